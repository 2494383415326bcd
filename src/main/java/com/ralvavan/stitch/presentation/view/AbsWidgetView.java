/*
 * Base FrameLayout showing one stitch widget model: updateModel stores the widget, sizes the view
 * to its height and paints its background, while subclasses supply getType and the parallax hook.
 * Each constructor path fetches the analytics label service and creates a sticky-header gesture
 * dispatcher, which touch handling consults only for sticky widgets. The analytics label is cached
 * per view and dropped on every update. Touch methods read the widget, so updateModel must run
 * first.
 */
package com.ralvavan.stitch.presentation.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralvavan.stitch.presentation.R;
import com.ralvavan.stitch.presentation.controller.interfaces.parallax.WidgetItemParallaxed;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;
import com.ralvavan.stitch.presentation.service.tracking.AnalyticsLabelServiceInterface;
import com.ralvavan.stitch.presentation.service.tracking.ILabelRetriever;
import com.ralvavan.stitch.presentation.view.generic.GenericItemObserverInterface;
import com.ralvavan.stitch.presentation.view.itemdecoration.sticky.StickyHeaderGestureDispatcher;
import com.ralvavan.stitch.presentation.view.recyclerview.RecyclerViewVertical;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;
import com.ralvavan.utils.ServiceLocator;

/**
 * Generic UI which display a Widget. This class match 1 Widget model instance to 1 different UI.
 */
public abstract class AbsWidgetView<M extends StitchWidgetInterface> extends FrameLayout implements GenericItemObserverInterface<M>, RecyclerViewVertical.HorizontalScrollableElementInterface, WidgetItemParallaxed {

    /**
     * Widget to display
     */
    protected M _widget;

    /**
     * Service used to retrieve Widget's analytics label
     */
    protected AnalyticsLabelServiceInterface _analyticsLabelService;

    /**
     * Entire widget view analytics label
     */
    protected String _analyticsLabel = null;

    protected StickyHeaderGestureDispatcher _stickyHeaderGestureDispatcher;


    public AbsWidgetView(Context context) {
        this(context, null);
    }

    public AbsWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        buildUi();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence TargetApi; it also
     * runs buildUi, so no construction path skips the services.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsWidgetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        buildUi();
    }

    private void buildUi() {
        _analyticsLabelService = ServiceLocator.getInstance().getService(AnalyticsLabelServiceInterface.class);

        _stickyHeaderGestureDispatcher = new StickyHeaderGestureDispatcher();
    }

    @Override
    public void updateModel(M item) {

        /* Reset analytics label based on the item on update */
        _analyticsLabel = null;

        // Store the widget before resizing and recoloring, because both read _widget rather than
        // the passed item.
        this._widget = item;
        updateWidgetViewSize();

        updateBackgroundColor();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only a changed layout with a parent triggers the animation, starting from the parent's
        // height with zero original and destination tops.
        if (getParent() != null && changed) {
            animateItemInRecyclerView(((View) getParent()).getHeight(), 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;

        // Throws if no model is set yet; non-sticky widgets skip the dispatcher, leaving consumed
        // false.
        if (_widget.isSticky() && _stickyHeaderGestureDispatcher != null) {
            consumed = _stickyHeaderGestureDispatcher.onTouch(this, event);
        }

        // Returns true when the dispatcher consumed the event, otherwise defers to the FrameLayout
        // handling.
        return consumed ? consumed : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean interceptTouch = false;

        if (_widget.isSticky() && _stickyHeaderGestureDispatcher != null) {
            interceptTouch = _stickyHeaderGestureDispatcher.onInterceptTouchEvent(this, event);
        }

        // Unlike onTouchEvent this never falls back to super, so non-sticky widgets never
        // intercept their children's touches.
        return interceptTouch;
    }

    public void updateBackgroundColor() {
        // A colour is applied only when the widget flags one and the string is non-empty;
        // "#FF0000" gives opaque red, while an unparseable string makes Color.parseColor throw,
        // which is logged and replaced by the default grey.
        if (_widget.hasBackgroundColor() && !TextUtils.isEmpty(_widget.getBackgroundColor())) {
            try {
                setBackgroundColor(Color.parseColor(_widget.getBackgroundColor()));
            } catch (Exception e) {
                Logger.getInstance().log(LoggerInterface.Priority.ERROR, "AbsWidgetView", "Set Widget Background Color", e);
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.stitch_grey_fafafa));
            }
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.stitch_grey_fafafa));
        }
    }

    protected void updateWidgetViewSize() {
        // The widget's height goes unchanged into the layout height, so it counts as pixels; -1
        // would act as MATCH_PARENT and -2 as WRAP_CONTENT.
        resizeWidget(_widget.getHeight());
    }

    public abstract int getType();

    public M getModel() {
        return _widget;
    }

    protected void resizeWidget(int height) {
        // Existing params are edited and set again, keeping their other fields and requesting a
        // relayout; without params, a height of 300 yields MATCH_PARENT by 300.
        if (getLayoutParams() != null) {
            getLayoutParams().height = height;
            setLayoutParams(getLayoutParams());
        } else {
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    public StickyHeaderGestureDispatcher getStickyHeaderGestureDispatcher() {
        return _stickyHeaderGestureDispatcher;
    }

    /**
     * Trying to retrieved widget's analytics label
     *
     * @param widget    Widget to retrieved analytics label for
     * @param listener  Listener to call when label retrieved
     */
    protected void getLabel(final StitchWidgetInterface widget, @NonNull final ILabelRetriever listener) {
        // The cached label answers directly unless it is null or empty. The service's result is
        // stored before being passed on, and the cache ignores which widget is asked about until
        // updateModel clears it. An empty label is stored but looked up again on the next call.
        if (TextUtils.isEmpty(_analyticsLabel)) {
            _analyticsLabelService.getWidgetLabel(widget, new ILabelRetriever() {
                @Override
                public void onLabelRetrieved(String label) {
                    _analyticsLabel = label;
                    listener.onLabelRetrieved(_analyticsLabel);
                }
            });
        } else {
            listener.onLabelRetrieved(_analyticsLabel);
        }
    }

    /**
     * Empty by default, so a subclass must override it for any effect.
     */
    public void animateItemInRecyclerView(int parentHeight, int originalTop, int destinationTop, float ratio) {
        //Nothing to do by default
    }
}
