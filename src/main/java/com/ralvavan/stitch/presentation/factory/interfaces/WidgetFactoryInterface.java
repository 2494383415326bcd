package com.ralvavan.stitch.presentation.factory.interfaces;

import android.content.Context;
import android.view.View;

import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;

/**
 * Contract for building widget views of type T and managing the action processor chain they use.
 */
public interface WidgetFactoryInterface<T extends View> {

    /**
     * Method called to change the {@link StitchDefaultActionProcessor} for the factory.
     * It will be used through {@link StitchDefaultActionProcessor#execute}.
     *
     * @param stitchDefaultActionProcessor New default action processor
     */
    void setDefaultActionProcessor(StitchDefaultActionProcessor stitchDefaultActionProcessor);

    /**
     * Method called to add the provided {@link StitchDefaultActionProcessor} to the last {@link StitchDefaultActionProcessor}.
     * You can chain your custom action processor(s) through this method.
     *
     * @param stitchDefaultActionProcessor Action to add to the last registered.
     */
    void addActionProcessor(StitchDefaultActionProcessor stitchDefaultActionProcessor);

    /**
     * Remove the provided action from the actions chain.
     *
     * @param stitchDefaultActionProcessor {@link StitchDefaultActionProcessor} the processor to remove from the actions chain.
     */
    void removeActionProcessor(StitchDefaultActionProcessor stitchDefaultActionProcessor);

    /**
     * Create the widget view
     *
     * @param context The context to use for our views
     * @param type    The widget render type code
     * @return the new view
     */
    T createWidgetView(Context context, int type);

    /**
     * Each render builder may return null when that render is not supported.
     */
    T createWidgetBannerView(Context context);

    T createWidgetRichTextView(Context context);

    T createWidgetCardView(Context context);

    T createWidgetGridView(Context context);

    T createWidgetListView(Context context);

    T createWidgetNativeView(Context context);

    T createWidgetPagerView(Context context);

    T createWidgetSubscriptionView(Context context);
}
