/*
 * Builds widget views from render codes and owns the chain of action processors passed to banner
 * views. The chain is created lazily with a UrlAction head the first time a banner is built or a
 * processor is added, unless a head was set earlier. addActionProcessor appends to its tail, and
 * removeActionProcessor unlinks a node and may replace the head. Only the banner and rich text
 * codes produce real views; other codes get a placeholder that keeps its code, and the remaining
 * typed builders return null.
 */
package com.ralvavan.stitch.presentation.factory.impl;

import android.content.Context;

import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchDefaultActionProcessor;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetNativeInterface;
import com.ralvavan.stitch.presentation.view.AbsWidgetView;
import com.ralvavan.stitch.presentation.view.bannerview.generic.media.MediaBannerView;
import com.ralvavan.stitch.presentation.view.customview.RichTextView;

public class StitchWidgetFactoryImpl implements AbstractWidgetViewFactoryInterface {

    /**
     * Head of the action processor chain; null until set, or until first read through
     * getDefaultActionProcessor.
     */
    private StitchDefaultActionProcessor _defaultActionProcessor;

    public StitchWidgetFactoryImpl() {
    }

    private StitchDefaultActionProcessor getDefaultActionProcessor() {
        // add keep the initial default behavior
        if (_defaultActionProcessor == null) {
            // Lazy default: a lone UrlAction, so web, mail and phone references work with no
            // registration. If a removal or setDefaultActionProcessor(null) emptied the chain, the
            // next call here puts a fresh UrlAction back.
            _defaultActionProcessor = new UrlAction();
            // Please add new ActionProcessor here, or set your own default ActionProcessor
        }
        return _defaultActionProcessor;        }

    @Override
    public void setDefaultActionProcessor(StitchDefaultActionProcessor stitchDefaultActionProcessor) {
            // Replaces the whole chain head; any processors linked after the old head are no
            // longer reached from this factory.
            _defaultActionProcessor = stitchDefaultActionProcessor;
    }

    @Override
    public void addActionProcessor(StitchDefaultActionProcessor stitchDefaultActionProcessor) {
        // Goes through the getter so a head exists before appending: adding X to an empty factory
        // gives UrlAction then X, and UrlAction still runs first.
        StitchDefaultActionProcessor defaultActionProcessor = getDefaultActionProcessor();
        defaultActionProcessor.setLastAction(stitchDefaultActionProcessor);
        setDefaultActionProcessor(defaultActionProcessor);
    }

    @Override
    public void removeActionProcessor(StitchDefaultActionProcessor stitchDefaultActionProcessor) {
        // With no chain yet there is nothing to unlink, and no default UrlAction is created here.
        // removeAction returns the new head: removing the head of UrlAction then X leaves X as the
        // head.
        if (stitchDefaultActionProcessor != null && _defaultActionProcessor != null) {
            _defaultActionProcessor = _defaultActionProcessor.removeAction(stitchDefaultActionProcessor);
        }
    }

    //================
    // BUILDERS
    //================

    @Override
    public AbsWidgetView createWidgetView(Context context, int type) {
        // Placeholder built first, so unmatched codes such as Card (0) or Grid (4) still get a
        // non-null view reporting that code.
        AbsWidgetView itemView = new EmptyWidgetView(context, type);

        // Compares raw codes: 1 builds a banner view and 7 a rich text view.
        if (type == StitchWidgetRender.Banner.getTypeCode()) {
            itemView = createWidgetBannerView(context);
        } else if (type == StitchWidgetRender.RichText.getTypeCode()) {
            itemView = createWidgetRichTextView(context);
        }

        return itemView;
    }

    @Override
    public AbsWidgetView createWidgetBannerView(Context context) {
        // Each banner view receives the current chain head, creating the UrlAction default here if
        // none is set yet.
        return new MediaBannerView<>(context, getDefaultActionProcessor());
    }

    @Override
    public AbsWidgetView createWidgetRichTextView(Context context) {
        return new RichTextView<>(context);
    }

    @Override
    public AbsWidgetView createWidgetCardView(Context context) {
        // The card, grid, list, native, pager and subscription builders return null;
        // createWidgetView never calls them, so those codes get the placeholder instead.
        return null;
    }

    @Override
    public AbsWidgetView createWidgetGridView(Context context) {
        return null;
    }

    @Override
    public AbsWidgetView createWidgetListView(Context context) {
        return null;
    }

    @Override
    public AbsWidgetView<StitchWidgetNativeInterface> createWidgetNativeView(Context context) {
        return null;
    }

    @Override
    public AbsWidgetView createWidgetPagerView(Context context) {
        return null;
    }

    @Override
    public AbsWidgetView createWidgetSubscriptionView(Context context) {
        return null;
    }

    //================
    // Items
    //================

    private static class EmptyWidgetView extends AbsWidgetView {

        /**
         * Render code reported by getType, copied from the code that was requested.
         */
        private final int _viewType;

        public EmptyWidgetView(Context context, int type) {
            super(context);
            _viewType = type;
        }

        /**
         * Ignores any model, so binding data to a placeholder has no visible effect.
         */
        @Override
        public void updateModel(Object model) {
        }

        @Override
        public int getType() {
            return _viewType;
        }

        /**
         * No animation and no horizontal scrolling, so the placeholder stays static in the list.
         */
        @Override
        public void animateItemInRecyclerView(int parentHeight, int originalTop, int destinationTop) {

        }

        @Override
        public boolean isElementHorizontallyScrollable() {
            return false;
        }
    }
}
