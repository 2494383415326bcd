/*
 * Builds presentation widgets from domain widget infos. createStitchWidgetFromInfo picks a
 * concrete widget class from the info's render value and its runtime class, then hands both to a
 * copier. Each specialised copier first calls the copier for its parent type and then sets its own
 * fields, so a video passes through the video, media, banner and common copiers in turn.
 * Subscription containers call back into createStitchWidgetFromInfo for each child, so one call
 * converts a whole nested tree, with every node tied to the same parent Stitch.
 */
package com.ralvavan.stitch.presentation.service;

import com.ralvavan.stitch.domain.model.info.WidgetBannerInfo;
import com.ralvavan.stitch.domain.model.info.WidgetCardInfo;
import com.ralvavan.stitch.domain.model.info.WidgetContainerInfo;
import com.ralvavan.stitch.domain.model.info.WidgetGridInfo;
import com.ralvavan.stitch.domain.model.info.WidgetInfo;
import com.ralvavan.stitch.domain.model.info.WidgetListInfo;
import com.ralvavan.stitch.domain.model.info.WidgetMediaInfo;
import com.ralvavan.stitch.domain.model.info.WidgetNativeInfo;
import com.ralvavan.stitch.domain.model.info.WidgetPagerInfo;
import com.ralvavan.stitch.domain.model.info.WidgetRichTextInfo;
import com.ralvavan.stitch.domain.model.info.WidgetSubscriptionInfo;
import com.ralvavan.stitch.domain.model.info.WidgetVideoInfo;
import com.ralvavan.stitch.presentation.entity.Stitch;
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
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetTarget;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class StitchWidgetFactory {

    /**
     * The factory holds no fields, so one instance can convert any number of infos.
     */
    public StitchWidgetFactory() {
    }

    /**
     * Convert a Stitch domain model WidgetInfo to a StitchWidget.
     *
     * @param parentStitch     The stitch the widget belongs to.
     * @param stitchWidgetInfo The received stitch domain model.
     * @return The StitchWidget, or null if the render and info type don't match any widget.
     */
    public StitchWidget createStitchWidgetFromInfo(final Stitch parentStitch, final WidgetInfo stitchWidgetInfo) {
        // Stays null when no branch matches, for example a Container render whose info is not a
        // subscription, or a Banner render whose info is none of the three banner classes.
        StitchWidget stitchWidget = null;

        // The Banner branch checks the class alone, while every other branch needs render and
        // class to agree; a List render carrying a grid info falls through every branch and
        // returns null.
        if (stitchWidgetInfo.getRender() == WidgetInfo.WidgetRender.Banner) {
            // The copiers pass a video info where a media info is expected and a media info where
            // a banner info is expected, so each is a subclass of the next; testing the most
            // derived class first keeps a video from being caught by the media or banner branch.
            if (stitchWidgetInfo instanceof WidgetVideoInfo) {
                stitchWidget = new StitchWidgetVideo();
                addAttributesFromWidgetVideoInfoToWidgetVideo(parentStitch, (WidgetVideoInfo) stitchWidgetInfo, (StitchWidgetVideo) stitchWidget);
            } else if (stitchWidgetInfo instanceof WidgetMediaInfo) {
                stitchWidget = new StitchWidgetMediaBanner();
                addAttributesFromWidgetMediaInfoToWidgetMedia(parentStitch, (WidgetMediaInfo) stitchWidgetInfo, (StitchWidgetMediaBanner) stitchWidget);
            } else if (stitchWidgetInfo instanceof WidgetBannerInfo) {
                stitchWidget = new StitchWidgetBanner();
                addAttributesFromWidgetBannerInfoToWidgetBanner(parentStitch, (WidgetBannerInfo) stitchWidgetInfo, (StitchWidgetBanner) stitchWidget);
            }
        } else if (stitchWidgetInfo.getRender() == WidgetInfo.WidgetRender.List && stitchWidgetInfo instanceof WidgetListInfo) {
            stitchWidget = new StitchWidgetList();
            addAttributesFromWidgetListInfoToWidgetList(parentStitch, (WidgetListInfo) stitchWidgetInfo, (StitchWidgetList) stitchWidget);
        } else if (stitchWidgetInfo.getRender() == WidgetInfo.WidgetRender.Card && stitchWidgetInfo instanceof WidgetCardInfo) {
            stitchWidget = new StitchWidgetCard();
            addAttributesFromWidgetCardInfoToWidgetCard(parentStitch, (WidgetCardInfo) stitchWidgetInfo, (StitchWidgetCard) stitchWidget);
        } else if (stitchWidgetInfo.getRender() == WidgetInfo.WidgetRender.Grid && stitchWidgetInfo instanceof WidgetGridInfo) {
            stitchWidget = new StitchWidgetGrid();
            addAttributesFromWidgetGridInfoToWidgetGrid(parentStitch, (WidgetGridInfo) stitchWidgetInfo, (StitchWidgetGrid) stitchWidget);
        } else if (stitchWidgetInfo.getRender() == WidgetInfo.WidgetRender.Native && stitchWidgetInfo instanceof WidgetNativeInfo) {
            stitchWidget = new StitchWidgetNative();
            addAttributesFromWidgetNativeInfoToWidgetNative(parentStitch, (WidgetNativeInfo) stitchWidgetInfo, (StitchWidgetNative) stitchWidget);
        } else if (stitchWidgetInfo.getRender() == WidgetInfo.WidgetRender.Pager && stitchWidgetInfo instanceof WidgetPagerInfo) {
            stitchWidget = new StitchWidgetPager();
            addAttributesFromWidgetPagerInfoToWidgetPager(parentStitch, (WidgetPagerInfo) stitchWidgetInfo, (StitchWidgetPager) stitchWidget);
        } else if (stitchWidgetInfo.getRender() == WidgetInfo.WidgetRender.Container && stitchWidgetInfo instanceof WidgetSubscriptionInfo) {
            stitchWidget = new StitchWidgetSubscription();
            addAttributesFromWidgetSubscriptionInfoToWidgetSubscription(parentStitch, (WidgetSubscriptionInfo) stitchWidgetInfo, (StitchWidgetSubscription) stitchWidget);
        } else if (stitchWidgetInfo.getRender() == WidgetInfo.WidgetRender.RichText && stitchWidgetInfo instanceof WidgetRichTextInfo) {
            stitchWidget = new StitchWidgetRichText();
            addAttributesFromWidgetRichTextInfoToWidgetRichText(parentStitch, (WidgetRichTextInfo) stitchWidgetInfo, (StitchWidgetRichText) stitchWidget);
        }

        return stitchWidget;
    }

    /**
     * Sets the common fields first and then the list's limit, see-all and label values; the null
     * guard makes it do nothing if either argument is null.
     */
    private void addAttributesFromWidgetListInfoToWidgetList(final Stitch parentStitch, final WidgetListInfo widgetListInfo, final StitchWidgetList stitchWidgetList) {
        if (stitchWidgetList != null && widgetListInfo != null) {
            addAttributesFromWidgetInfoToWidget(parentStitch, widgetListInfo, stitchWidgetList);

            stitchWidgetList.setHasLimit(widgetListInfo.hasLimit());
            stitchWidgetList.setLimit(widgetListInfo.getLimit());
            stitchWidgetList.setHasSeeAllButton(widgetListInfo.hasSeeAllButton());
            stitchWidgetList.setLabel(widgetListInfo.getLabel());
        }
    }

    /**
     * Card widgets add only a label to the common fields.
     */
    private void addAttributesFromWidgetCardInfoToWidgetCard(final Stitch parentStitch, final WidgetCardInfo widgetCardInfo, final StitchWidgetCard stitchWidgetCard) {
        if (stitchWidgetCard != null && widgetCardInfo != null) {
            addAttributesFromWidgetInfoToWidget(parentStitch, widgetCardInfo, stitchWidgetCard);

            stitchWidgetCard.setLabel(widgetCardInfo.getLabel());
        }
    }

    /**
     * Copies the common fields, then the grid's label, autofill flag, minimum element count and
     * see-all flag.
     */
    private void addAttributesFromWidgetGridInfoToWidgetGrid(final Stitch parentStitch, final WidgetGridInfo widgetGridInfo, final StitchWidgetGrid stitchWidgetGrid) {
        if (stitchWidgetGrid != null && widgetGridInfo != null) {
            addAttributesFromWidgetInfoToWidget(parentStitch, widgetGridInfo, stitchWidgetGrid);

            stitchWidgetGrid.setLabel(widgetGridInfo.getLabel());
            stitchWidgetGrid.setAutoFill(widgetGridInfo.isAutofill());
            stitchWidgetGrid.setMinNumberOfElements(widgetGridInfo.getMinNumberOfElements());
            stitchWidgetGrid.setHasSeeAllButton(widgetGridInfo.hasSeeAllButton());
        }
    }

    /**
     * Pager widgets carry no fields beyond the common ones, so this copier only delegates.
     */
    private void addAttributesFromWidgetPagerInfoToWidgetPager(final Stitch parentStitch, final WidgetPagerInfo widgetPagerInfo, final StitchWidgetPager stitchWidgetPager) {
        if (stitchWidgetPager != null && widgetPagerInfo != null) {
            addAttributesFromWidgetInfoToWidget(parentStitch, widgetPagerInfo, stitchWidgetPager);
        }
    }

    /**
     * Same as the pager copier: only the common fields are set.
     */
    private void addAttributesFromWidgetNativeInfoToWidgetNative(final Stitch parentStitch, final WidgetNativeInfo widgetNativeInfo, final StitchWidgetNative stitchWidgetNative) {
        if (stitchWidgetNative != null && widgetNativeInfo != null) {
            addAttributesFromWidgetInfoToWidget(parentStitch, widgetNativeInfo, stitchWidgetNative);
        }
    }

    /**
     * Also reached from the media and video copiers, so media banners and videos carry the
     * parallax settings too. The parallax ids are stored both as a string and as a list, each
     * taken as the info provides it.
     */
    private void addAttributesFromWidgetBannerInfoToWidgetBanner(final Stitch parentStitch, final WidgetBannerInfo widgetBannerInfo, final StitchWidgetBanner stitchWidgetBanner) {
        if (stitchWidgetBanner != null && widgetBannerInfo != null) {
            addAttributesFromWidgetInfoToWidget(parentStitch, widgetBannerInfo, stitchWidgetBanner);

            stitchWidgetBanner.setHasParallax(widgetBannerInfo.hasParallax());
            stitchWidgetBanner.setParallaxElementIdsString(widgetBannerInfo.getParallaxedElementIdsString());
            stitchWidgetBanner.setParallaxElementIdList(widgetBannerInfo.getParallaxedElementIds());
            stitchWidgetBanner.setParallaxElementHtml(widgetBannerInfo.getParallaxedElementHtml());
        }
    }

    /**
     * Banner fields come first through the banner copier; the info's cache and active flags then
     * become the widget's cache and user interaction settings.
     */
    private void addAttributesFromWidgetMediaInfoToWidgetMedia(final Stitch parentStitch, final WidgetMediaInfo widgetMediaInfo, final StitchWidgetMediaBanner stitchWidgetMediaBanner) {
        if (stitchWidgetMediaBanner != null && widgetMediaInfo != null) {
            addAttributesFromWidgetBannerInfoToWidgetBanner(parentStitch, widgetMediaInfo, stitchWidgetMediaBanner);

            stitchWidgetMediaBanner.setCacheEnable(widgetMediaInfo.isCache());
            stitchWidgetMediaBanner.setUserInteractionEnable(widgetMediaInfo.isActive());
        }
    }

    /**
     * Fills the media and banner layers before the four playback flags, so a video ends up with
     * every field those copiers set.
     */
    private void addAttributesFromWidgetVideoInfoToWidgetVideo(final Stitch parentStitch, final WidgetVideoInfo widgetVideoInfo, final StitchWidgetVideo stitchWidgetVideo) {
        if (stitchWidgetVideo != null && widgetVideoInfo != null) {
            addAttributesFromWidgetMediaInfoToWidgetMedia(parentStitch, widgetVideoInfo, stitchWidgetVideo);

            stitchWidgetVideo.setProviderPublic(widgetVideoInfo.isProviderPublic());
            stitchWidgetVideo.setAutoPlay(widgetVideoInfo.isAutoplay());
            stitchWidgetVideo.setLoop(widgetVideoInfo.isLoop());
            stitchWidgetVideo.setResizable(widgetVideoInfo.isResizable());
        }
    }

    /**
     * Converts each child info in list order with the same parent Stitch, recording its id at the
     * same index as the built widget. A child that matches no branch is stored as a null entry,
     * which keeps the two lists aligned. With no children both lists stay empty rather than null.
     */
    private void addAttributesFromWidgetContainerInfoToWidgetContainer(final Stitch parentStitch, final WidgetContainerInfo widgetContainerInfo, final StitchWidgetContainer stitchWidgetContainer) {
        if (stitchWidgetContainer != null && widgetContainerInfo != null) {
            addAttributesFromWidgetInfoToWidget(parentStitch, widgetContainerInfo, stitchWidgetContainer);

            List<StitchWidget> containsWidgets = new ArrayList<>();
            List<String> widgetIds = new ArrayList<>();
            if (widgetContainerInfo.getWidgetInfos() != null && !widgetContainerInfo.getWidgetInfos().isEmpty()) {
                for (WidgetInfo info : widgetContainerInfo.getWidgetInfos()) {
                    widgetIds.add(info.getId());
                    // The child may itself be a subscription, so nesting can go to any depth.
                    containsWidgets.add(createStitchWidgetFromInfo(parentStitch, info));
                }
            }
            // The ids are also kept as JSON text: ids a and b give ["a","b"], and no children give
            // [].
            stitchWidgetContainer.setWidgetIDsString(new JSONArray(widgetIds).toString());
            stitchWidgetContainer.setWidgetIds(widgetIds);
            stitchWidgetContainer.setWidgets(containsWidgets);
        }
    }

    private void addAttributesFromWidgetSubscriptionInfoToWidgetSubscription(final Stitch parentStitch, final WidgetSubscriptionInfo widgetSubscriptionInfo, final StitchWidgetSubscription stitchWidgetSubscription) {
        if (stitchWidgetSubscription != null && widgetSubscriptionInfo != null) {
            // The container copier runs first, filling the common fields, ids and children before
            // the subscription flags are set.
            addAttributesFromWidgetContainerInfoToWidgetContainer(parentStitch, widgetSubscriptionInfo, stitchWidgetSubscription);

            stitchWidgetSubscription.setHideSubscription(widgetSubscriptionInfo.hideSubscription());

            // Automatic is true exactly when the info lists no child widgets, whether null or
            // empty; a subscription with two child infos gets false.
            stitchWidgetSubscription.setAutomatic(widgetSubscriptionInfo.getWidgetInfos() == null || widgetSubscriptionInfo.getWidgetInfos().isEmpty());
        }
    }

    /**
     * Shared by every copier chain. Enum fields are converted by constant name, so each domain
     * type, target and render name must exist in the matching presentation enum or valueOf throws
     * IllegalArgumentException. The type, target, render and content values and parentStitch must
     * be non-null, because each is dereferenced here.
     */
    private void addAttributesFromWidgetInfoToWidget(final Stitch parentStitch, final WidgetInfo widgetInfo, final StitchWidget stitchWidget) {
        if (stitchWidget != null && widgetInfo != null) {
            stitchWidget.setStitch(parentStitch);
            stitchWidget.setId(widgetInfo.getId());
            stitchWidget.setType(StitchWidgetType.valueOf(widgetInfo.getType().name()));
            stitchWidget.setReference(widgetInfo.getReference());
            stitchWidget.setReferencesString(widgetInfo.getReferencesString());
            stitchWidget.setReferences(widgetInfo.getReferences());
            stitchWidget.setTarget(StitchWidgetTarget.valueOf(widgetInfo.getTarget().name()));
            stitchWidget.setHeight(widgetInfo.getHeight());
            stitchWidget.setHasBackgroundColor(widgetInfo.hasBackgroundColor());
            stitchWidget.setBackgroundColor(widgetInfo.getBackgroundColor());
            stitchWidget.setSticky(widgetInfo.isSticky());
            stitchWidget.setHidden(widgetInfo.isHidden());
            stitchWidget.setOrder(widgetInfo.getOrder());
            stitchWidget.setRender(StitchWidgetRender.valueOf(widgetInfo.getRender().name()));
            // Content is rebuilt from the info's width and height rather than reusing the info's
            // content object.
            stitchWidget.setContent(new StitchWidget.Content(widgetInfo.getContent().getWidth(), widgetInfo.getContent().getHeight()));
            stitchWidget.setExtraFieldsString(widgetInfo.getExtraFieldsString());
            stitchWidget.setExtraFields(widgetInfo.getExtraFields());
            stitchWidget.setImageIdList(widgetInfo.getImages());
            stitchWidget.setImageIdsString(widgetInfo.getImagesString());
            // The stitch id is stored alongside the Stitch reference set at the top, and both come
            // from the same parent.
            stitchWidget.setStitchId(parentStitch.getId());
        }
    }

    /**
     * Common fields first, then the info's text string becomes the widget's text.
     */
    private void addAttributesFromWidgetRichTextInfoToWidgetRichText(final Stitch parentStitch, final WidgetRichTextInfo widgetRichTextInfo, final StitchWidgetRichText stitchWidgetRichText) {
        if (stitchWidgetRichText != null && widgetRichTextInfo != null) {
            addAttributesFromWidgetInfoToWidget(parentStitch, widgetRichTextInfo, stitchWidgetRichText);
            stitchWidgetRichText.setText(widgetRichTextInfo.getTextString());
        }
    }
}
