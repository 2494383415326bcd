/*
 * Flattens a widget tree into one list per concrete widget kind, choosing the list from each
 * widget's render value and, for banners and containers, also its type. A caller builds the object
 * around a source list, calls divideWidgets, then reads the getters; the lists only exist after
 * that call. Containers are walked recursively, so widgets nested at any depth land in the same
 * lists as top-level ones.
 */
package com.ralvavan.stitch.presentation.service;

import com.ralvavan.stitch.presentation.entity.StitchWidget;
import com.ralvavan.stitch.presentation.entity.StitchWidgetBanner;
import com.ralvavan.stitch.presentation.entity.StitchWidgetCard;
import com.ralvavan.stitch.presentation.entity.StitchWidgetContainer;
import com.ralvavan.stitch.presentation.entity.StitchWidgetGrid;
import com.ralvavan.stitch.presentation.entity.StitchWidgetList;
import com.ralvavan.stitch.presentation.entity.StitchWidgetMediaBanner;
import com.ralvavan.stitch.presentation.entity.StitchWidgetNative;
import com.ralvavan.stitch.presentation.entity.StitchWidgetPager;
import com.ralvavan.stitch.presentation.entity.StitchWidgetRichText;
import com.ralvavan.stitch.presentation.entity.StitchWidgetSubscription;
import com.ralvavan.stitch.presentation.entity.StitchWidgetVideo;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType;

import java.util.ArrayList;
import java.util.List;

public class SpecificWidgetsDivisor {
    private List<StitchWidgetList> _widgetLists;
    private List<StitchWidgetBanner> _widgetBanners;
    private List<StitchWidgetGrid> _widgetGrids;
    private List<StitchWidgetCard> _widgetCards;
    private List<StitchWidgetPager> _widgetPager;
    private List<StitchWidgetNative> _widgetNativeViews;
    private List<StitchWidgetVideo> _widgetVideos;
    private List<StitchWidgetMediaBanner> _widgetMediaBanner;
    private List<StitchWidgetSubscription> _widgetSubscriptions;
    private List<StitchWidgetRichText> _widgetRichTexts;
    /**
     * Source list as passed in; the constructor keeps this reference and does no sorting until
     * divideWidgets runs.
     */
    private final List<StitchWidget> _stitchWidgets;

    public SpecificWidgetsDivisor(final List<StitchWidget> stitchWidgets) {
        _stitchWidgets = stitchWidgets;
    }

    /**
     * Like every getter here, returns null before divideWidgets has run, and afterwards the list
     * built by the latest call.
     */
    public List<StitchWidgetGrid> getWidgetGrids() {
        return _widgetGrids;
    }

    public List<StitchWidgetBanner> getWidgetBanners() {
        return _widgetBanners;
    }

    public List<StitchWidgetList> getWidgetLists() {
        return _widgetLists;
    }

    public List<StitchWidgetPager> getWidgetPager() {
        return _widgetPager;
    }

    public List<StitchWidgetNative> getWidgetNativeViews() {
        return _widgetNativeViews;
    }

    public List<StitchWidgetVideo> getWidgetVideos() {
        return _widgetVideos;
    }

    public List<StitchWidgetMediaBanner> getWidgetMediaBanner() {
        return _widgetMediaBanner;
    }

    public List<StitchWidgetCard> getWidgetCards() {
        return _widgetCards;
    }

    public List<StitchWidgetSubscription> getWidgetSubscriptions() {
        return _widgetSubscriptions;
    }

    public List<StitchWidgetRichText> getWidgetRichTexts() {
        return _widgetRichTexts;
    }

    /**
     * Allocating fresh lists on every call means a second call rebuilds the split from the source
     * instead of appending duplicates. Returning this allows new
     * SpecificWidgetsDivisor(widgets).divideWidgets().getWidgetCards() in one expression.
     */
    public SpecificWidgetsDivisor divideWidgets() {
        this._widgetBanners = new ArrayList<>();
        this._widgetLists = new ArrayList<>();
        this._widgetPager = new ArrayList<>();
        this._widgetNativeViews = new ArrayList<>();
        this._widgetVideos = new ArrayList<>();
        this._widgetMediaBanner = new ArrayList<>();
        this._widgetGrids = new ArrayList<>();
        this._widgetCards = new ArrayList<>();
        this._widgetSubscriptions = new ArrayList<>();
        this._widgetRichTexts = new ArrayList<>();

        addWidgetsInSpecificList(_stitchWidgets);
        return this;
    }

    /**
     * Walks depth first, adding a container's children in place, so for [banner A, container{grid
     * B}, grid C] the grid list becomes [B, C]. Each cast assumes the widget's class matches its
     * render, and a container's child list must be non-null because the for-each loop dereferences
     * it.
     */
    private void addWidgetsInSpecificList(final List<StitchWidget> stitchWidgets) {
        for (StitchWidget widget : stitchWidgets) {
            // The web and video cases must be tested before the bare Banner check, or every
            // Banner-render widget would fall into _widgetBanners; for example, render Banner with
            // type video lands in _widgetVideos.
            if (StitchWidgetRender.Banner.equals(widget.getRender()) && StitchWidgetType.web.equals(widget.getType())) {
                _widgetMediaBanner.add((StitchWidgetMediaBanner) widget);
            } else if (StitchWidgetRender.Banner.equals(widget.getRender()) && StitchWidgetType.video.equals(widget.getType())) {
                _widgetVideos.add((StitchWidgetVideo) widget);
            } else if (StitchWidgetRender.Banner.equals(widget.getRender())) {
                _widgetBanners.add((StitchWidgetBanner) widget);
            } else if (StitchWidgetRender.Grid.equals(widget.getRender())) {
                _widgetGrids.add((StitchWidgetGrid) widget);
            } else if (StitchWidgetRender.Card.equals(widget.getRender())) {
                _widgetCards.add((StitchWidgetCard) widget);
            } else if (StitchWidgetRender.List.equals(widget.getRender())) {
                _widgetLists.add((StitchWidgetList) widget);
            } else if (StitchWidgetRender.Pager.equals(widget.getRender())) {
                _widgetPager.add((StitchWidgetPager) widget);
            } else if (StitchWidgetRender.Native.equals(widget.getRender())) {
                _widgetNativeViews.add((StitchWidgetNative) widget);
            } else if (StitchWidgetRender.RichText.equals(widget.getRender())) {
                _widgetRichTexts.add((StitchWidgetRichText) widget);
            } else if (StitchWidgetRender.Container.equals(widget.getRender())) {
                // A subscription is listed itself and still has its children walked; other
                // containers are kept in no list, only their children are. Widgets whose render
                // matches no branch are skipped.
                if (StitchWidgetType.SUBSCRIPTION.equals(widget.getType())) {
                    _widgetSubscriptions.add((StitchWidgetSubscription) widget);
                }
                StitchWidgetContainer container = (StitchWidgetContainer) widget;
                addWidgetsInSpecificList(container.getWidgets());
            }
        }
    }
}
