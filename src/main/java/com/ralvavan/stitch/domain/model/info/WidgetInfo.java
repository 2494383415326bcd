package com.ralvavan.stitch.domain.model.info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.stitch.domain.model.Content;
import com.ralvavan.stitch.domain.model.WidgetTarget;
import com.ralvavan.stitch.domain.model.WidgetType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget of a store model as the backend serves it, read from its JSON object: "id", "type" (a
 * WidgetType name), "render" (a WidgetRender name), "reference", "references", "target", "height",
 * "hasBackgroundColor", "backgroundColor", "sticky", "hidden", "order", "content" {"width",
 * "height"}, "extraFields" {...}, "images"; the subclasses read the values of their render.
 */
public class WidgetInfo {

    /**
     * How a widget is drawn; the names match StitchWidgetRender's.
     */
    public enum WidgetRender {
        /**
         * Enum.valueOf matches these names exactly and by case, so "banner" in the JSON is not
         * Banner.
         */
        Banner, List, Card, Grid, Native, Pager, Container, RichText
    }

    /**
     * Height of a widget that gives none: as tall as its content (a layout's WRAP_CONTENT).
     */
    private static final int WRAP_CONTENT = -2;

    private final String _id;
    private final WidgetType _type;
    private final WidgetRender _render;
    private final String _reference;
    private final List<String> _references;
    private final WidgetTarget _target;
    private final int _height;
    private final boolean _hasBackgroundColor;
    private final String _backgroundColor;
    private final boolean _sticky;
    private final boolean _hidden;
    private final int _order;
    private final Content _content;
    private final JSONObject _extraFields;
    private final List<String> _images;

    /**
     * @param position the widget's place among its siblings, its order when the JSON gives none
     */
    WidgetInfo(@NonNull JSONObject json, int position) {
        _id = json.optString("id");
        // A missing or unknown type gives UNKNOWN, never null.
        _type = enumValue(WidgetType.class, json.optString("type"), WidgetType.UNKNOWN);
        // This is null only for a widget built without fromJson, which drops unknown renders.
        _render = enumValue(WidgetRender.class, json.optString("render"), null);
        _reference = json.optString("reference");
        _references = strings(json.optJSONArray("references"));
        _target = enumValue(WidgetTarget.class, json.optString("target"), WidgetTarget._self);
        // A missing height gives WRAP_CONTENT (-2); an explicit 0 stays 0.
        _height = json.optInt("height", WRAP_CONTENT);
        _backgroundColor = json.optString("backgroundColor");
        // backgroundColor is read first so its presence gives the default. For example, "#fff"
        // with no flag gives true, while an explicit false still wins.
        _hasBackgroundColor = json.optBoolean("hasBackgroundColor", !_backgroundColor.isEmpty());
        _sticky = json.optBoolean("sticky");
        _hidden = json.optBoolean("hidden");
        // For example, the third element of its array gets order 2 unless "order" is given.
        _order = json.optInt("order", position);
        JSONObject content = json.optJSONObject("content");
        // A missing object gives 0x0, and a missing width or height inside it reads 0.
        _content = content == null ? new Content(0, 0) : new Content(content.optInt("width"), content.optInt("height"));
        JSONObject extraFields = json.optJSONObject("extraFields");
        // This is never null, so getExtraFieldsString gives at least "{}".
        _extraFields = extraFields == null ? new JSONObject() : extraFields;
        _images = strings(json.optJSONArray("images"));
    }

    /**
     * Builds the info of the widget's render (and, for banners and containers, of its type: a web
     * banner is a WidgetMediaInfo, a video banner a WidgetVideoInfo, a SUBSCRIPTION container a
     * WidgetSubscriptionInfo).
     *
     * @return null for a widget without a known render, which is left out
     */
    @Nullable
    public static WidgetInfo fromJson(@NonNull JSONObject json, int position) {
        // The render is checked first: a widget without a known render is dropped before any
        // subclass reads it.
        WidgetRender render = enumValue(WidgetRender.class, json.optString("render"), null);
        if (render == null) {
            return null;
        }
        WidgetType type = enumValue(WidgetType.class, json.optString("type"), WidgetType.UNKNOWN);
        switch (render) {
            case Banner:
                if (type == WidgetType.video) {
                    return new WidgetVideoInfo(json, position);
                }
                return type == WidgetType.web ? new WidgetMediaInfo(json, position) : new WidgetBannerInfo(json, position);
            case List:
                return new WidgetListInfo(json, position);
            case Card:
                return new WidgetCardInfo(json, position);
            case Grid:
                return new WidgetGridInfo(json, position);
            case Native:
                return new WidgetNativeInfo(json, position);
            case Pager:
                return new WidgetPagerInfo(json, position);
            case Container:
                return type == WidgetType.SUBSCRIPTION ? new WidgetSubscriptionInfo(json, position) : new WidgetContainerInfo(json, position);
            // Only RichText reaches this branch now; a new render constant would land here too
            // unless it gets its own case.
            default:
                return new WidgetRichTextInfo(json, position);
        }
    }

    /**
     * The widgets of a JSON array, in its order, less those without a known render.
     */
    @NonNull
    static List<WidgetInfo> widgets(@Nullable JSONArray array) {
        List<WidgetInfo> widgets = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Elements that are not objects are skipped, but the index still advances, so later
            // siblings keep their served position.
            WidgetInfo widget = json == null ? null : fromJson(json, i);
            if (widget != null) {
                widgets.add(widget);
            }
        }
        return widgets;
    }

    @NonNull
    static List<String> strings(@Nullable JSONArray array) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString turns non-string elements into text, e.g. 5 gives "5".
            strings.add(array.optString(i));
        }
        return strings;
    }

    /**
     * A missing key reaches here as "", which valueOf rejects, so it also gets the fallback.
     */
    private static <E extends Enum<E>> E enumValue(Class<E> enumClass, String name, E fallback) {
        try {
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public String getId() {
        return _id;
    }

    public WidgetType getType() {
        return _type;
    }

    public WidgetRender getRender() {
        return _render;
    }

    public String getReference() {
        return _reference;
    }

    public List<String> getReferences() {
        return _references;
    }

    /**
     * The references as a JSON array.
     */
    public String getReferencesString() {
        // For example, ["a","b"]; an empty list gives [].
        return new JSONArray(_references).toString();
    }

    public WidgetTarget getTarget() {
        return _target;
    }

    public int getHeight() {
        return _height;
    }

    public boolean hasBackgroundColor() {
        return _hasBackgroundColor;
    }

    public String getBackgroundColor() {
        return _backgroundColor;
    }

    public boolean isSticky() {
        return _sticky;
    }

    public boolean isHidden() {
        return _hidden;
    }

    public int getOrder() {
        return _order;
    }

    public Content getContent() {
        return _content;
    }

    public JSONObject getExtraFields() {
        // This returns the held object itself, so changes made by a caller alter this widget.
        return _extraFields;
    }

    public String getExtraFieldsString() {
        return _extraFields.toString();
    }

    public List<String> getImages() {
        return _images;
    }

    /**
     * The image ids as a JSON array.
     */
    public String getImagesString() {
        return new JSONArray(_images).toString();
    }
}
