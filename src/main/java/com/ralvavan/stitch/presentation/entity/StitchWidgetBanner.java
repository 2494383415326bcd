/*
 * Stores a banner widget: the common widget columns plus the parallax flag, the parallax HTML, and
 * the parallax element ids. The element ids work like the base lists: the JSON string is the
 * column, a parsed list is cached, and each setter keeps the two in step or clears the cache.
 * equals and hashCode extend the base ones with these columns, and subclasses build on them in
 * turn.
 */
package com.ralvavan.stitch.presentation.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetBannerInterface;

import java.util.List;
import java.util.Objects;

/**
 * ORMLite entity for a banner; the parallax element ids are kept as a JSON array string.
 */
@DatabaseTable(tableName = StitchWidgetBanner.DB_TABLE_NAME)
public class StitchWidgetBanner extends StitchWidget implements StitchWidgetBannerInterface {

    /**
     * Table name. The subclasses that declare their own tables inherit these columns.
     */
    public static final String DB_TABLE_NAME = "WidgetBanner";

    private static final long serialVersionUID = -1837467211416389617L;

    @DatabaseField(columnName = "hasParallax")
    private boolean _hasParallax;
    /**
     * JSON array text of the parallax element ids; it is the value that is stored and compared.
     */
    @DatabaseField(columnName = "parallaxElementIds")
    private String _parallaxElementIdsString;
    @DatabaseField(columnName = "parallaxElementHtml")
    private String _parallaxElementHtml;

    /**
     * Parsed cache of the element ids; null means not yet parsed.
     */
    private List<String> _parallaxElementIdList;

    /**
     * ORMLite needs a default empty constructor
     */
    public StitchWidgetBanner() {
        super();
    }

    @Override
    public boolean hasParallax() {
        return _hasParallax;
    }

    public void setHasParallax(boolean hasParallax) {
        _hasParallax = hasParallax;
    }

    @Override
    public List<String> getParallaxElementIdList() {
        // Parses on the first read through the base toList. Text that is not an array gives an
        // empty list.
        if (_parallaxElementIdList == null) {
            _parallaxElementIdList = toList(_parallaxElementIdsString);
        }
        return _parallaxElementIdList;
    }

    public void setParallaxElementIdList(List<String> parallaxElementIdList) {
        _parallaxElementIdList = parallaxElementIdList;
        // Fills the column from the list so the two stay in step.
        _parallaxElementIdsString = toJson(parallaxElementIdList);
    }

    public void setParallaxElementIdsString(String parallaxElementIdsString) {
        _parallaxElementIdsString = parallaxElementIdsString;
        // Clears the cached list so the next read parses the new text.
        _parallaxElementIdList = null;
    }

    @Override
    public String getParallaxElementHtml() {
        return _parallaxElementHtml;
    }

    public void setParallaxElementHtml(String parallaxElementHtml) {
        _parallaxElementHtml = parallaxElementHtml;
    }

    @Override
    public boolean equals(Object o) {
        // The base check also requires the exact same class, so the cast below cannot fail.
        if (!super.equals(o)) return false;

        StitchWidgetBanner that = (StitchWidgetBanner) o;

        // The ids are compared through their JSON text, not through the cached list.
        return _hasParallax == that._hasParallax
                && Objects.equals(_parallaxElementIdsString, that._parallaxElementIdsString)
                && Objects.equals(_parallaxElementHtml, that._parallaxElementHtml);
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with the same three columns that equals adds.
        return Objects.hash(super.hashCode(), _hasParallax, _parallaxElementIdsString, _parallaxElementHtml);
    }
}
