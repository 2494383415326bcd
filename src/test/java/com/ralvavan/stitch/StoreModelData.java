/*
 * Shared fixture for the store-model tests. It is one JSON document holding a widget of each kind,
 * plus a container with two children and an extra carousel banner. The JSON is parsed into a
 * StitchInfo and turned into widget entities through StitchWidgetFactory, one top-level info at a
 * time. Other tests index the resulting list by position, so the widget order in the JSON matters.
 */
package com.ralvavan.stitch;

import com.ralvavan.stitch.domain.model.info.StitchInfo;
import com.ralvavan.stitch.domain.model.info.WidgetInfo;
import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.stitch.presentation.entity.StitchWidget;
import com.ralvavan.stitch.presentation.service.StitchWidgetFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A store model as the backend serves it, one widget of each kind, and its widgets built the way
 * the store screen builds them.
 */
public final class StoreModelData {

    /**
     * Single-quoted JSON, which org.json's parser accepts. It serves eleven top-level widgets, but
     * the factory test expects ten entities, with no slot for the last Carousel banner. The
     * factory test also cuts the container out by searching for its opening text and for the comma
     * before x1, so that stretch must keep its exact spelling.
     */
    public static final String JSON = "{'id':'home','locale':'en','name':'Home','widgets':["
            + "{'id':'s1','type':'banner','render':'Banner','sticky':true,'height':50,'reference':'https://example.org/s'},"
            + "{'id':'t1','type':'richText','render':'RichText','text':'<p>Hi <a href=\"https://example.org\">there</a></p>','extraFields':{'k':1}},"
            + "{'id':'w1','type':'web','render':'Banner','reference':'https://example.org/w','cache':true,'references':['a','b'],'images':['i1']},"
            + "{'id':'v1','type':'video','render':'Banner','autoplay':true,'backgroundColor':'#FF0000'},"
            + "{'id':'l1','type':'TITLE','render':'List','label':'Titles','hasLimit':true,'limit':5},"
            + "{'id':'g1','type':'CATEGORY','render':'Grid','label':'Grid','autofill':true,'minNumberOfElements':4},"
            + "{'id':'c1','type':'ISSUE','render':'Card','label':'Card','target':'_blank'},"
            + "{'id':'p1','type':'FEATURED_ITEM','render':'Pager','content':{'width':3,'height':2}},"
            + "{'id':'n1','type':'VIEW','render':'Native'},"
            + "{'id':'sub','type':'SUBSCRIPTION','render':'Container','references':['offer'],'widgets':["
            + "  {'id':'sub0','type':'CATEGORY','render':'Banner','reference':'cat'},"
            + "  {'id':'sub1','type':'CATEGORY','render':'Banner'}]},"
            + "{'id':'x1','type':'banner','render':'Carousel'}]}";

    /**
     * Private constructor: the class only offers static members.
     */
    private StoreModelData() {
    }

    /**
     * Malformed JSON would be a fixture bug, so the checked JSONException is rethrown as an
     * AssertionError that fails the calling test.
     */
    public static StitchInfo stitchInfo() {
        try {
            return new StitchInfo(new JSONObject(JSON));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Uses a new factory per call and keeps the order of the infos. Container children are not
     * visited here; the factory test shows the container entity already holds them.
     */
    public static List<StitchWidget> widgets(Stitch stitch, StitchInfo info) {
        List<StitchWidget> widgets = new ArrayList<>();
        StitchWidgetFactory factory = new StitchWidgetFactory();
        for (WidgetInfo widgetInfo : info.getWidgetInfos()) {
            widgets.add(factory.createStitchWidgetFromInfo(stitch, widgetInfo));
        }
        return widgets;
    }
}
