/*
 * Checks how StitchWidgetFactory turns served store model JSON into presentation entities. Each
 * top-level widget of the shared fixture must become the class in KINDS at its position, carrying
 * the model id, its order and its typed fields. The container must hold its children.
 * SpecificWidgetsDivisor then groups the tree by kind. A second test drives
 * StitchWidgetSubscription's choice of child for subscribers and non-subscribers from small JSON
 * snippets. A third checks the code mapping of StitchWidgetType and StitchWidgetRender, including
 * fallbacks for unknown codes.
 */
package com.ralvavan.stitch.presentation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ralvavan.stitch.StoreModelData;
import com.ralvavan.stitch.domain.model.info.StitchInfo;
import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.stitch.presentation.entity.StitchWidget;
import com.ralvavan.stitch.presentation.entity.StitchWidgetBanner;
import com.ralvavan.stitch.presentation.entity.StitchWidgetCard;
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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StitchWidgetFactoryTest {

    /**
     * Expected entity class for each fixture widget, in the fixture's order. It lists ten classes
     * for eleven served widgets, with no slot for the carousel banner.
     */
    private static final List<Class<?>> KINDS = Arrays.asList(StitchWidgetBanner.class, StitchWidgetRichText.class,
            StitchWidgetMediaBanner.class, StitchWidgetVideo.class, StitchWidgetList.class, StitchWidgetGrid.class,
            StitchWidgetCard.class, StitchWidgetPager.class, StitchWidgetNative.class, StitchWidgetSubscription.class);

    /**
     * Wraps one widget's JSON in a minimal model with id m and returns the first built entity. The
     * cast fails if the snippet does not build a subscription container.
     */
    private static StitchWidgetSubscription subscription(String json) throws Exception {
        StitchInfo info = new StitchInfo(new JSONObject("{'id':'m','widgets':[" + json + "]}"));
        return (StitchWidgetSubscription) StoreModelData.widgets(new Stitch(info.getId(), info), info).get(0);
    }

    @Test
    public void eachServedWidgetBecomesTheEntityOfItsKindWithContainerChildren() {
        StitchInfo info = StoreModelData.stitchInfo();
        List<StitchWidget> widgets = StoreModelData.widgets(new Stitch(info.getId(), info), info);

        assertEquals(KINDS.size(), widgets.size());
        // Order is the widget's index among the top-level widgets, counting from 0, and every
        // entity carries the model id home.
        for (int i = 0; i < KINDS.size(); i++) {
            assertSame(KINDS.get(i), widgets.get(i).getClass());
            assertEquals("home", widgets.get(i).getStitchId());
            assertEquals(i, widgets.get(i).getOrder());
        }
        StitchWidgetRichText text = (StitchWidgetRichText) widgets.get(1);
        assertEquals(StitchWidgetType.richText, text.getType());
        assertEquals(StitchWidgetRender.RichText, text.getRender());
        assertEquals("<p>Hi <a href=\"https://example.org\">there</a></p>", text.getText());
        // extraFields keeps the served object and prints it compactly.
        assertEquals("{\"k\":1}", text.getExtraFields().toString());
        assertEquals(Arrays.asList("a", "b"), widgets.get(2).getReferences());
        assertEquals(StitchWidgetTarget._blank, widgets.get(6).getTarget());
        // Pager content keeps the width of 3 from the served content object.
        assertEquals(3, widgets.get(7).getContent().getWidth());

        StitchWidgetSubscription container = (StitchWidgetSubscription) widgets.get(9);
        // Child ids keep their served order. Each child becomes an entity of its render kind, so a
        // Banner render gives a StitchWidgetBanner.
        assertEquals(Arrays.asList("sub0", "sub1"), container.getWidgetIds());
        assertEquals("sub1", container.getWidgets().get(1).getId());
        assertSame(StitchWidgetBanner.class, container.getWidgets().get(0).getClass());
        // With children given, this container is not automatic; the childless one at the end of
        // the next test is.
        assertFalse(container.isAutomatic());

        // The divisor sorts the tree by kind: the banners' classes follow their type.
        SpecificWidgetsDivisor divisor = new SpecificWidgetsDivisor(widgets).divideWidgets();
        // Three entries go to the banner group, while w1 and v1, both rendered as Banner, land in
        // the media banner and video groups.
        assertEquals(3, divisor.getWidgetBanners().size());
        assertSame(widgets.get(2), divisor.getWidgetMediaBanner().get(0));
        assertSame(widgets.get(3), divisor.getWidgetVideos().get(0));
        assertSame(container, divisor.getWidgetSubscriptions().get(0));
    }

    @Test
    public void subscriptionPicksItsChildrenByOrderAndPointsThemAtItsOffer() throws Exception {
        // Cuts the container's JSON out of the fixture, from its opening brace up to the comma
        // before x1.
        StitchWidgetSubscription container = subscription(StoreModelData.JSON.substring(StoreModelData.JSON.indexOf("{'id':'sub'"),
                StoreModelData.JSON.indexOf(",{'id':'x1'")));

        // sub0 serves non-subscribers and sub1 subscribers. The non-subscriber child is rewritten:
        // its type becomes SUBSCRIPTION, it takes the container's references, and its reference
        // cat becomes empty.
        StitchWidget forNonSubscribers = container.getNoSubscribedWidget();
        assertEquals("sub0", forNonSubscribers.getId());
        assertEquals(StitchWidgetType.SUBSCRIPTION, forNonSubscribers.getType());
        assertEquals(Collections.singletonList("offer"), forNonSubscribers.getReferences());
        assertEquals("", forNonSubscribers.getReference());
        assertEquals("sub1", container.getSubscribedWidget().getId());
        assertEquals(StitchWidgetType.SUBSCRIPTION, container.getSubscribedWidget().getType());

        // Orders swapped: the second child is for non-subscribers; a web child keeps its link.
        container = subscription("{'id':'s','type':'SUBSCRIPTION','render':'Container','hideSubscription':true,'widgets':["
                + "{'id':'a','type':'ISSUE','render':'Banner','order':1},"
                + "{'id':'b','type':'web','render':'Banner','order':0,'reference':'https://example.org'}]}");
        // With orders 1 and 0, b comes first and serves non-subscribers. Being a web widget, it
        // keeps its type and its reference instead of being rewritten.
        assertEquals("b", container.getNoSubscribedWidget().getId());
        assertEquals("https://example.org", container.getNoSubscribedWidget().getReference());
        assertEquals(StitchWidgetType.web, container.getNoSubscribedWidget().getType());
        // In this case, with hideSubscription set, there is no subscribed child.
        assertNull(container.getSubscribedWidget());

        // A container served with no widgets array is automatic and has no non-subscriber child.
        container = subscription("{'id':'e','type':'SUBSCRIPTION','render':'Container'}");
        assertEquals(true, container.isAutomatic());
        assertNull(container.getNoSubscribedWidget());
    }

    @Test
    public void enumCodesMapBothWaysAndUnknownCodesFallBack() {
        // getTypeCode and valueOf(int) must invert each other for every constant, so codes must
        // stay unique in both enums.
        for (StitchWidgetType type : StitchWidgetType.values()) {
            assertSame(type, StitchWidgetType.valueOf(type.getTypeCode()));
        }
        for (StitchWidgetRender render : StitchWidgetRender.values()) {
            assertSame(render, StitchWidgetRender.valueOf(render.getTypeCode()));
        }
        assertEquals(11, StitchWidgetType.richText.getTypeCode());
        assertEquals(7, StitchWidgetRender.RichText.getTypeCode());
        // Unknown codes fall back rather than throw: 12 gives UNKNOWN for types, and -1 gives
        // Banner for renders.
        assertSame(StitchWidgetType.UNKNOWN, StitchWidgetType.valueOf(12));
        assertSame(StitchWidgetRender.Banner, StitchWidgetRender.valueOf(-1));
    }
}
