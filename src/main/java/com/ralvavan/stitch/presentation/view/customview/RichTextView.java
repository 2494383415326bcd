/*
 * Shows a model's HTML text in one child TextView that fills the widget's width, with small
 * padding on every side. Each updateModel call reuses the first child if it is a TextView.
 * Otherwise it clears the children and adds a new TextView with clickable blue links. It then
 * parses the model text as HTML with an HtmlTagHandler, and the Android version decides which
 * parsing overload is used.
 */
package com.ralvavan.stitch.presentation.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvavan.stitch.presentation.R;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetRichTextInterface;
import com.ralvavan.stitch.presentation.service.HtmlTagHandler;
import com.ralvavan.stitch.presentation.view.AbsWidgetView;

/**
 * Class representing a RichText
 */
public class RichTextView<T extends StitchWidgetRichTextInterface> extends AbsWidgetView<T> {

    /**
     * Each shorter constructor passes null attributes or zero style values down the chain, so all
     * setup runs once in the four-argument constructor.
     */
    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // getDimension returns pixels as a float, and the cast drops the fraction, so 8.75 becomes
        // 8.
        int paddingSmall = (int) getResources().getDimension(R.dimen.padding_small);
        setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
    }

    @Override
    public int getType() {
        return StitchWidgetType.richText.getTypeCode();
    }

    @Override
    public void updateModel(T model) {
        super.updateModel(model);

        TextView tv = null;
        View child = null;
        // Only the first child is checked, and the assignment inside the condition runs only when
        // at least one child exists.
        if (getChildCount() > 0 && (child = getChildAt(0)) instanceof TextView) {
            tv = (TextView) child;
        }

        // A first child that is not a TextView causes all children to be removed, so the new
        // TextView is not stacked over old views in this FrameLayout.
        if (getChildCount() > 0 && tv == null)
            removeAllViews();

        if (tv == null) {
            tv = new TextView(getContext());
            // A freshly built TextView usually has no layout params, so new FrameLayout params are
            // created; any existing params are set to full width and wrapped height instead.
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            if (lp == null)
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            tv.setLayoutParams(lp);

            // LinkMovementMethod makes the links parsed from the HTML respond to taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setLinkTextColor(Color.BLUE);
            addView(tv);
        }

        String text = model.getText();
        // From API 24 the compact parsing mode is used, and older versions use the
        // two-argument-flag-free overload; neither passes an image getter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            tv.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT, null, new HtmlTagHandler()));
        else
            tv.setText(Html.fromHtml(text, null, new HtmlTagHandler()));
    }

    @Override
    public boolean isElementHorizontallyScrollable() {
        return false;
    }

    /**
     * Does nothing, so this widget gets no movement animation inside a recycler view.
     */
    @Override
    public void animateItemInRecyclerView(int parentHeight, int originalTop, int destinationTop) {

    }
}
