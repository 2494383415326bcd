package com.ralvavan.stitch.presentation.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.stitch.presentation.dao.interfaces.WidgetDaoInterface;
import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.stitch.presentation.entity.StitchWidget;
import com.ralvavan.stitch.presentation.entity.StitchWidgetContainer;
import com.ralvavan.stitch.presentation.service.SpecificWidgetsDivisor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a store model with its widget tree through the factory's DAOs: each widget, the children of
 * containers too, in the table of its kind (as SpecificWidgetsDivisor sorts them), and the tree set
 * back together on reading.
 */
public class StitchStorage {

    private final StitchKitDaoFactory _daoFactory;

    public StitchStorage(@NonNull StitchKitDaoFactory daoFactory) {
        _daoFactory = daoFactory;
    }

    /**
     * Replaces what is kept for the stitch's id by this stitch and these widgets (and their
     * children); the widgets must carry the stitch's id.
     */
    public void save(@NonNull Stitch stitch, @NonNull List<StitchWidget> widgets) {
        // Kept by id: a stitch with the same id is overwritten.
        _daoFactory.getStitchDao().save(stitch);
        // Every widget table is cleared for this stitch first, so widgets gone since the last save
        // do not linger. A kind left out of getWidgetDaoList would keep its old rows.
        for (WidgetDaoInterface<?> dao : _daoFactory.getWidgetDaoList()) {
            dao.deleteWidgets(stitch.getId());
        }
        // The divisor sorts the widgets by kind, container children included, so each list holds
        // one table's entities.
        SpecificWidgetsDivisor divisor = new SpecificWidgetsDivisor(widgets).divideWidgets();
        _daoFactory.getWidgetSubscriptionDao().save(divisor.getWidgetSubscriptions());
        _daoFactory.getWidgetBannerDao().save(divisor.getWidgetBanners());
        _daoFactory.getWidgetListDao().save(divisor.getWidgetLists());
        _daoFactory.getWidgetFeaturedItemDao().save(divisor.getWidgetPager());
        _daoFactory.getWidgetNativeViewDao().save(divisor.getWidgetNativeViews());
        _daoFactory.getWidgetVideoDao().save(divisor.getWidgetVideos());
        _daoFactory.getWidgetHtmlWebDao().save(divisor.getWidgetMediaBanner());
        _daoFactory.getWidgetGridDao().save(divisor.getWidgetGrids());
        _daoFactory.getWidgetCardDao().save(divisor.getWidgetCards());
        _daoFactory.getWidgetRichTextDao().save(divisor.getWidgetRichTexts());
    }

    @Nullable
    public Stitch getStitch(@NonNull String id) {
        return _daoFactory.getStitchDao().getStitch(id);
    }

    /**
     * @return the top-level widgets kept for the stitch, by order, each container holding its
     * children again; empty when none are kept
     */
    @NonNull
    public List<StitchWidget> getWidgets(@NonNull String stitchId) {
        // Ids must be unique across all tables; a later widget with the same id replaces the
        // earlier one here.
        Map<String, StitchWidget> widgetsById = new HashMap<>();
        for (WidgetDaoInterface<?> dao : _daoFactory.getWidgetDaoList()) {
            for (StitchWidget widget : dao.getWidgets(stitchId)) {
                widgetsById.put(widget.getId(), widget);
            }
        }

        Set<String> childIds = new HashSet<>();
        for (StitchWidget widget : widgetsById.values()) {
            // A container with no child ids keeps whatever widgets it holds.
            if (widget instanceof StitchWidgetContainer && ((StitchWidgetContainer) widget).getWidgetIds() != null) {
                List<StitchWidget> children = new ArrayList<>();
                for (String childId : ((StitchWidgetContainer) widget).getWidgetIds()) {
                    // Child ids with no kept widget are skipped, so a container may come back with
                    // fewer children than it lists.
                    if (widgetsById.containsKey(childId)) {
                        children.add(widgetsById.get(childId));
                        childIds.add(childId);
                    }
                }
                ((StitchWidgetContainer) widget).setWidgets(children);
            }
        }

        // Anything no container names as a child is top-level, which includes a child whose
        // container is gone.
        List<StitchWidget> topLevel = new ArrayList<>();
        for (StitchWidget widget : widgetsById.values()) {
            if (!childIds.contains(widget.getId())) {
                topLevel.add(widget);
            }
        }
        // Sorted by order only; HashMap iteration has no fixed order, so widgets with equal orders
        // come back in any order.
        Collections.sort(topLevel, new Comparator<StitchWidget>() {
            @Override
            public int compare(StitchWidget first, StitchWidget second) {
                return Integer.compare(first.getOrder(), second.getOrder());
            }
        });
        return topLevel;
    }
}
