/*
 * Holds the columns shared by every widget table and converts between what the database keeps and
 * what the interface returns. Type and render are kept as integer codes and turned back into enums
 * on each read. The reference list, image id list and extra fields are kept as strings. Each of
 * them also has a cached parsed value that its public setter fills together with the string, and
 * that its string setter clears so the next getter parses it again. The parent Stitch is only an
 * in-memory link; the stitchId column ties a widget to its page.
 */
package com.ralvavan.stitch.presentation.entity;

import androidx.annotation.Nullable;

import com.j256.ormlite.field.DatabaseField;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetRender;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetTarget;
import com.ralvavan.stitch.presentation.entity.enums.StitchWidgetType;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Base of the persisted widgets: the columns every widget table has. Lists and extra fields are
 * kept as JSON strings in their columns and rebuilt from them on first read after a load; type and
 * render are stored as their codes. The parent stitch is not a column, its id is.
 */
public abstract class StitchWidget implements StitchWidgetInterface, Serializable {

    /**
     * Column name of the parent's id, kept public so a query can name the column the widgets of
     * one stitch are found by.
     */
    public static final String STITCH_ID_FIELD_NAME = "stitchId";

    private static final long serialVersionUID = 3517294660851839403L;

    /**
     * Primary key. Saving a widget whose id already exists replaces that row.
     */
    @DatabaseField(id = true, columnName = "id")
    private String _id;
    @DatabaseField(columnName = STITCH_ID_FIELD_NAME)
    private String _stitchId;
    @DatabaseField(columnName = "type")
    private Integer _typeCode;
    @DatabaseField(columnName = "render")
    private Integer _renderCode;
    @DatabaseField(columnName = "reference")
    private String _reference;
    /**
     * JSON array text of the references; it is the value that is stored and compared.
     */
    @DatabaseField(columnName = "references")
    private String _referencesString;
    @DatabaseField(columnName = "target")
    private StitchWidgetTarget _target;
    @DatabaseField(columnName = "height")
    private int _height;
    @DatabaseField(columnName = "hasBackgroundColor")
    private boolean _hasBackgroundColor;
    @DatabaseField(columnName = "backgroundColor")
    private String _backgroundColor;
    @DatabaseField(columnName = "sticky")
    private boolean _sticky;
    @DatabaseField(columnName = "hidden")
    private boolean _hidden;
    /**
     * Kept as given; nothing in this class sorts by it.
     */
    @DatabaseField(columnName = "order")
    private int _order;
    @DatabaseField(columnName = "contentWidth")
    private int _contentWidth;
    @DatabaseField(columnName = "contentHeight")
    private int _contentHeight;
    /**
     * JSON text of the extra fields; getExtraFields rebuilds the value from it.
     */
    @DatabaseField(columnName = "extraFields")
    private String _extraFieldsString;
    @DatabaseField(columnName = "imageIds")
    private String _imageIdsString;

    private Stitch _stitch;
    /**
     * Parsed cache of _referencesString; null means it has not been parsed yet.
     */
    private List<String> _references;
    private List<String> _imageIdList;
    /**
     * Transient, so Java serialization keeps only _extraFieldsString, and the first getExtraFields
     * call after deserializing parses it again.
     */
    private transient Object _extraFields;

    /**
     * ORMLite needs a default empty constructor
     */
    public StitchWidget() {
    }

    /**
     * Copies every value the interface shows.
     */
    public StitchWidget(StitchWidgetInterface widget) {
        // Each setter that has a string column fills the column too, so the copy is ready to save.
        setId(widget.getId());
        setType(widget.getType());
        setRender(widget.getRender());
        setReference(widget.getReference());
        setReferences(widget.getReferences());
        setTarget(widget.getTarget());
        setHeight(widget.getHeight());
        setHasBackgroundColor(widget.hasBackgroundColor());
        setBackgroundColor(widget.getBackgroundColor());
        setSticky(widget.isSticky());
        setHidden(widget.isHidden());
        setOrder(widget.getOrder());
        // A null content arrives here as 0 x 0.
        setContent(widget.getContent());
        setExtraFields(widget.getExtraFields());
        setImageIdList(widget.getImageIdList());
        setStitch(widget.getStitch());
        // The stitch id comes from the linked Stitch, so a source widget with no stitch gives a
        // widget with no stitchId column value.
        setStitchId(widget.getStitch() != null ? widget.getStitch().getId() : null);
    }

    /**
     * Turns a JSON array column back into a list. Null stays null, and text that is not an array
     * gives an empty list rather than null. For example, ["a","b"] gives [a, b], while abc gives
     * []. If an element fails to read, the items read before it are kept.
     */
    @Nullable
    static List<String> toList(@Nullable String json) {
        if (json == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Not a JSON array: read as empty.
        }
        return list;
    }

    /**
     * Null stays null, so the column is left empty; [a, b] becomes ["a","b"].
     */
    @Nullable
    static String toJson(@Nullable List<String> list) {
        return list == null ? null : new JSONArray(list).toString();
    }

    @Override
    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getStitchId() {
        return _stitchId;
    }

    public void setStitchId(String stitchId) {
        _stitchId = stitchId;
    }

    @Override
    public Stitch getStitch() {
        return _stitch;
    }

    public void setStitch(Stitch stitch) {
        _stitch = stitch;
    }

    @Override
    public StitchWidgetType getType() {
        // A null code column reads as a null type; any other code goes through
        // StitchWidgetType.valueOf on every call.
        return _typeCode == null ? null : StitchWidgetType.valueOf(_typeCode);
    }

    public void setType(StitchWidgetType type) {
        // Only the code is stored, so a type read back is rebuilt from it.
        _typeCode = type == null ? null : type.getTypeCode();
    }

    @Override
    public StitchWidgetRender getRender() {
        return _renderCode == null ? null : StitchWidgetRender.valueOf(_renderCode);
    }

    public void setRender(StitchWidgetRender render) {
        _renderCode = render == null ? null : render.getTypeCode();
    }

    @Override
    public String getReference() {
        return _reference;
    }

    public void setReference(String reference) {
        _reference = reference;
    }

    @Override
    public List<String> getReferences() {
        // Parses on the first read and caches the list. Changing the returned list does not update
        // the column; call setReferences to do that.
        if (_references == null) {
            _references = toList(_referencesString);
        }
        return _references;
    }

    @Override
    public void setReferences(List<String> references) {
        // Sets both values at once so that equals and the database see the change.
        _references = references;
        _referencesString = toJson(references);
    }

    public void setReferencesString(String referencesString) {
        _referencesString = referencesString;
        // Clears the cache so the next getReferences call parses the new text.
        _references = null;
    }

    @Override
    public StitchWidgetTarget getTarget() {
        return _target;
    }

    public void setTarget(StitchWidgetTarget target) {
        _target = target;
    }

    @Override
    public int getHeight() {
        return _height;
    }

    public void setHeight(int height) {
        _height = height;
    }

    @Override
    public boolean hasBackgroundColor() {
        return _hasBackgroundColor;
    }

    public void setHasBackgroundColor(boolean hasBackgroundColor) {
        _hasBackgroundColor = hasBackgroundColor;
    }

    @Override
    public String getBackgroundColor() {
        return _backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        _backgroundColor = backgroundColor;
    }

    @Override
    public boolean isSticky() {
        return _sticky;
    }

    public void setSticky(boolean sticky) {
        _sticky = sticky;
    }

    @Override
    public boolean isHidden() {
        return _hidden;
    }

    public void setHidden(boolean hidden) {
        _hidden = hidden;
    }

    @Override
    public int getOrder() {
        return _order;
    }

    public void setOrder(int order) {
        _order = order;
    }

    @Override
    public Content getContent() {
        // Builds a new Content from the two int columns on every call.
        return new Content(_contentWidth, _contentHeight);
    }

    /**
     * A null content is kept as 0 x 0.
     */
    public void setContent(@Nullable Content content) {
        _contentWidth = content == null ? 0 : content.getWidth();
        _contentHeight = content == null ? 0 : content.getHeight();
    }

    /**
     * @return the extra fields as a JSON value (a JSONObject as served), or null
     */
    @Override
    public Object getExtraFields() {
        // Parses only when nothing is cached and there is text. Text that fails to parse leaves
        // the value null, so the parse is tried again on the next call.
        if (_extraFields == null && _extraFieldsString != null) {
            try {
                // nextValue can give an object, an array or a bare JSON value, which is why the
                // return type is Object.
                _extraFields = new JSONTokener(_extraFieldsString).nextValue();
            } catch (JSONException e) {
                // Not JSON: no extra fields.
            }
        }
        return _extraFields;
    }

    /**
     * Takes a JSON value, or a map or list that is turned into one.
     */
    public void setExtraFields(@Nullable Object extraFields) {
        // Wraps maps and lists into JSON values, then stores their text in the column so both stay
        // in step.
        _extraFields = JSONObject.wrap(extraFields);
        _extraFieldsString = _extraFields == null ? null : _extraFields.toString();
    }

    public void setExtraFieldsString(String extraFieldsString) {
        _extraFieldsString = extraFieldsString;
        // Clears the parsed value so getExtraFields rebuilds it from the new text.
        _extraFields = null;
    }

    @Override
    public List<String> getImageIdList() {
        if (_imageIdList == null) {
            // Same lazy parse and cache as getReferences, over the imageIds column.
            _imageIdList = toList(_imageIdsString);
        }
        return _imageIdList;
    }

    public void setImageIdList(List<String> imageIdList) {
        _imageIdList = imageIdList;
        // Fills the column from the list so the two stay in step.
        _imageIdsString = toJson(imageIdList);
    }

    public void setImageIdsString(String imageIdsString) {
        _imageIdsString = imageIdsString;
        // Clears the cached list so the next read parses the new text.
        _imageIdList = null;
    }

    /**
     * Compares the persisted values (lists and extra fields through their JSON columns) of widgets
     * of the same class.
     */
    @Override
    public boolean equals(Object o) {
        // Compares only column fields; the cached lists and the linked Stitch are not compared.
        // The exact class must match, so a banner never equals a media banner that holds the same
        // values.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StitchWidget that = (StitchWidget) o;

        // Lists and extra fields are compared as their JSON text; for example, ["a","b"] and
        // ["b","a"] count as different.
        return _height == that._height
                && _hasBackgroundColor == that._hasBackgroundColor
                && _sticky == that._sticky
                && _hidden == that._hidden
                && _order == that._order
                && _contentWidth == that._contentWidth
                && _contentHeight == that._contentHeight
                && Objects.equals(_id, that._id)
                && Objects.equals(_stitchId, that._stitchId)
                && Objects.equals(_typeCode, that._typeCode)
                && Objects.equals(_renderCode, that._renderCode)
                && Objects.equals(_reference, that._reference)
                && Objects.equals(_referencesString, that._referencesString)
                && _target == that._target
                && Objects.equals(_backgroundColor, that._backgroundColor)
                && Objects.equals(_extraFieldsString, that._extraFieldsString)
                && Objects.equals(_imageIdsString, that._imageIdsString);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal widgets always have equal hashes.
        return Objects.hash(_id, _stitchId, _typeCode, _renderCode, _reference, _referencesString, _target, _height,
                _hasBackgroundColor, _backgroundColor, _sticky, _hidden, _order, _contentWidth, _contentHeight,
                _extraFieldsString, _imageIdsString);
    }

    /**
     * The size of a widget's content.
     */
    public static class Content implements Serializable {

        /**
         * Immutable pair: the ints are set once and a change needs a new Content.
         */
        private static final long serialVersionUID = 8081913357614245519L;

        private final int _width;
        private final int _height;

        public Content(int width, int height) {
            _width = width;
            _height = height;
        }

        public int getWidth() {
            return _width;
        }

        public int getHeight() {
            return _height;
        }
    }
}
