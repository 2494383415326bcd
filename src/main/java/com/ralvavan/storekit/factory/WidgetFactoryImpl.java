/*
 * Builds stitch widget views by render type and owns the action processors handed to them. The
 * action chain is built lazily on first use, with a DeepLinkAction head, then a
 * SubscriptionAction, then the shared DetailAction. The setter, add and remove methods can
 * replace, extend or trim that chain. Banner views receive the chain head, list views only the
 * shared DetailAction, and grid views a new SeeAllAction each.
 */
package com.ralvavan.storekit.factory;

import android.content.Context;

import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetNativeInterface;
import com.ralvavan.stitch.presentation.factory.impl.AbstractWidgetViewFactoryInterface;
import com.ralvavan.stitch.presentation.view.AbsWidgetView;
import com.ralvavan.stitch.presentation.view.bannerview.generic.media.MediaBannerView;
import com.ralvavan.stitch.presentation.view.customview.RichTextView;
import com.ralvavan.storekit.presenter.DeepLinkAction;
import com.ralvavan.storekit.presenter.DetailAction;
import com.ralvavan.storekit.presenter.SeeAllAction;
import com.ralvavan.storekit.presenter.SubscriptionAction;
import com.ralvavan.storekit.view.cardview.WidgetCardView;
import com.ralvavan.storekit.view.containerview.WidgetSubscriptionView;
import com.ralvavan.storekit.view.featureditem.WidgetFeaturedItemView;
import com.ralvavan.storekit.view.gridview.WidgetGridView;
import com.ralvavan.storekit.view.listview.WidgetListView;

public class WidgetFactoryImpl implements AbstractWidgetViewFactoryInterface {

    /**
     * Head of the action chain; it is null until getDefaultActionProcessor builds it or a caller
     * sets one.
     */
    protected StitchDefaultActionProcessor _defaultActionProcessor = null;

    /**
     * Created once and shared by the default chain and every list view.
     */
    protected DetailAction _detailActionProcessor = null;

    public WidgetFactoryImpl() {

    }

    /**
     * Rebuilds the default chain whenever the field is null, including after
     * setDefaultActionProcessor(null); a chain set from outside is returned as it is.
     */
    public StitchDefaultActionProcessor getDefaultActionProcessor() {
        if (_defaultActionProcessor == null){

            DeepLinkAction deepLinkAction = new DeepLinkAction();

            SubscriptionAction subscriptionAction = new SubscriptionAction();
            // Linking the subscription step to the shared detail processor means the default chain
            // and list views use the same DetailAction instance.
            subscriptionAction.setNextAction(getDefaultDetailActionProcessor());

            deepLinkAction.setNextAction(subscriptionAction);

            _defaultActionProcessor = deepLinkAction;
        }
        return _defaultActionProcessor;
    }

    @Override
    public AbsWidgetView createWidgetView(Context context, final int viewType) {
        // Fallback returned when viewType matches no render code: it reports the requested type,
        // ignores models, never scrolls horizontally and does nothing when asked to animate.
        AbsWidgetView view = new AbsWidgetView(context) {
            @Override
            public int getType() {
                return viewType;
            }

            @Override
            public void updateModel(Object model) {
            }

            @Override
            public boolean isElementHorizontallyScrollable() {
                return false;
            }

            @Override
            public void animateItemInRecyclerView(int parentHeight, int originalTop, int destinationTop) {

            }
        };

        // Each render's type code is compared in turn. For example, the Grid code yields a
        // WidgetGridView with a new SeeAllAction, while the Native code yields whatever
        // createWidgetNativeView returns, which is null in this class.
        if (viewType == StitchWidgetRender.Banner.getTypeCode()){
            view = createWidgetBannerView(context);
        }
        else if (viewType == StitchWidgetRender.Grid.getTypeCode()){
            view = createWidgetGridView(context);
        }
        else if (viewType == StitchWidgetRender.List.getTypeCode()){
            view = createWidgetListView(context);
        }
        else if (viewType == StitchWidgetRender.Native.getTypeCode()){
            view = createWidgetNativeView(context);
        }
        else if (viewType == StitchWidgetRender.Pager.getTypeCode()){
            view = createWidgetPagerView(context);
        }
        else if (viewType == StitchWidgetRender.Card.getTypeCode()){
            view = createWidgetCardView(context);
        }
        else if (viewType == StitchWidgetRender.Container.getTypeCode()){
            view = createWidgetSubscriptionView(context);
        } else if (viewType == StitchWidgetRender.RichText.getTypeCode()){
            view = createWidgetRichTextView(context);
        }
        return view;
    }

    @Override
    public void setDefaultActionProcessor(StitchDefaultActionProcessor configuredActionProcessor) {
        _defaultActionProcessor = configuredActionProcessor;
    }

    @Override
    public void addActionProcessor(StitchDefaultActionProcessor actionProcessor) {
        // Forces the default chain into existence first, so adding to a fresh factory extends the
        // DeepLink, Subscription, Detail chain rather than starting a new one.
        StitchDefaultActionProcessor defaultActionProcessor = getDefaultActionProcessor();

        defaultActionProcessor.setLastAction(actionProcessor);
        setDefaultActionProcessor(defaultActionProcessor);
    }

    @Override
    public void removeActionProcessor(StitchDefaultActionProcessor actionProcessor) {
        if (actionProcessor == null || _defaultActionProcessor==null){
            return;
        }

        // removeAction returns the chain's new root (another one when the head is removed).
        _defaultActionProcessor = _defaultActionProcessor.removeAction(actionProcessor);
    }

    public DetailAction getDefaultDetailActionProcessor() {
        if (_detailActionProcessor == null) {
            _detailActionProcessor = new DetailAction();
        }
        return _detailActionProcessor;
    }

    @Override
    public AbsWidgetView createWidgetPagerView(Context context) {
        return new WidgetFeaturedItemView(context);
    }

    /**
     * Receives only the shared DetailAction rather than the chain head.
     */
    @Override
    public AbsWidgetView createWidgetListView(Context context) {
        return new WidgetListView(context, getDefaultDetailActionProcessor());
    }

    @Override
    public AbsWidgetView createWidgetBannerView(Context context) {
        return new MediaBannerView(context, getDefaultActionProcessor());
    }

    @Override
    public AbsWidgetView createWidgetCardView(Context context) {
        return new WidgetCardView(context);
    }

    /**
     * Each grid view gets its own SeeAllAction, unrelated to the configured chain.
     */
    @Override
    public AbsWidgetView createWidgetGridView(Context context) {
        return new WidgetGridView(context, new SeeAllAction());
    }

    @Override
    public AbsWidgetView createWidgetSubscriptionView(Context context) {
        return new WidgetSubscriptionView(context);
    }

    @Override
    public AbsWidgetView createWidgetRichTextView(Context context) {
        return new RichTextView(context);
    }

    @Override
    public AbsWidgetView<StitchWidgetNativeInterface> createWidgetNativeView(Context context) {
        return null;
    }
}
