package com.ralvavan.stitch.presentation.entity;

import com.j256.ormlite.field.DatabaseField;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetContainerInterface;

import java.util.List;
import java.util.Objects;

/**
 * Base of the widgets holding child widgets. Only the children's ids are a column (a JSON array
 * string); the children themselves are kept in their own tables and set back after a load.
 */
public abstract class StitchWidgetContainer extends StitchWidgetBanner implements StitchWidgetContainerInterface {

    private static final long serialVersionUID = 6622591094734616350L;

    /**
     * The only column for the children: their ids as JSON array text.
     */
    @DatabaseField(columnName = "widgetIds")
    private String _widgetIDsString;

    private List<String> _widgetIds;

    /**
     * Not a column. It is null after a load until it is set with the children read from their own
     * tables.
     */
    protected List<StitchWidget> _widgets;

    @Override
    public List<StitchWidget> getWidgets() {
        return _widgets;
    }

    public void setWidgets(List<StitchWidget> widgets) {
        _widgets = widgets;
    }

    public List<String> getWidgetIds() {
        if (_widgetIds == null) {
            _widgetIds = toList(_widgetIDsString);
        }
        return _widgetIds;
    }

    public void setWidgetIds(List<String> widgetIds) {
        _widgetIds = widgetIds;
        _widgetIDsString = toJson(widgetIds);
    }

    public void setWidgetIDsString(String widgetIDsString) {
        _widgetIDsString = widgetIDsString;
        _widgetIds = null;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the child ids only, not the child widgets themselves.
        return super.equals(o) && Objects.equals(_widgetIDsString, ((StitchWidgetContainer) o)._widgetIDsString);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(_widgetIDsString);
    }
}
