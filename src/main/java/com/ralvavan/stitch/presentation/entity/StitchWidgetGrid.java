/*
 * Persists a grid-style widget through ORMLite in the WidgetGrid table, adding a label, a see-all
 * flag, a minimum element count and an auto-fill flag to the fields inherited from StitchWidget.
 * ORMLite builds instances with the empty constructor and then fills the annotated fields, while
 * the other constructor copies every value from any StitchWidgetGridInterface. Equality and
 * hashing first defer to StitchWidget and then compare the four grid fields, so two grids match
 * only when both the inherited state and these values agree.
 */
package com.ralvavan.stitch.presentation.entity;

import androidx.annotation.Nullable;

import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetGridInterface;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = StitchWidgetGrid.DB_TABLE_NAME)
public class StitchWidgetGrid extends StitchWidget
        implements StitchWidgetGridInterface {

    public static final String DB_TABLE_NAME = "WidgetGrid";

    /**
     * Column names used by the DatabaseField annotations below; each constant decides the stored
     * column name for its field.
     */
    private static final String LABEL_FIELD_NAME = "label";
    private static final String SEE_ALL_FIELD_NAME = "hasSeeAllButton";
    private static final String MIN_NUMBER_OF_ELEMENT_FIELD_NAME = "minNumberOfElements";
    private static final String AUTOFILL_FIELD_NAME = "autoFill";

    private static final long serialVersionUID = 2343388718935789210L;

    @DatabaseField(columnName = LABEL_FIELD_NAME)
    private String _label;
    @DatabaseField(columnName = SEE_ALL_FIELD_NAME)
    private boolean _hasSeeAllButton;
    @DatabaseField(columnName = MIN_NUMBER_OF_ELEMENT_FIELD_NAME)
    private int _minNumberOfElements;
    @DatabaseField(columnName = AUTOFILL_FIELD_NAME)
    private boolean _autoFill;

    /**
     * ORMLite needs a default empty constructor
     */
    public StitchWidgetGrid() {
        super();
    }

    /**
     * Copies the base widget state through the super constructor, then the four grid values; swgi
     * must not be null because its getters are called directly.
     */
    public StitchWidgetGrid(StitchWidgetGridInterface swgi) {

        super(swgi);
        setLabel(swgi.getLabel());
        setHasSeeAllButton(swgi.hasSeeAllButton());
        setMinNumberOfElements(swgi.getMinNumberOfElements());
        setAutoFill(swgi.isAutoFill());
    }

    @Override
    public boolean hasSeeAllButton() {
        return _hasSeeAllButton;
    }

    public void setHasSeeAllButton(boolean hasSeeAllButton) {
        _hasSeeAllButton = hasSeeAllButton;
    }

    @Override
    public int getMinNumberOfElements() {
        return _minNumberOfElements;
    }

    public void setMinNumberOfElements(int minNumberOfElements) {
        this._minNumberOfElements = minNumberOfElements;
    }

    @Override
    public boolean isAutoFill() {
        return _autoFill;
    }

    public void setAutoFill(boolean autoFill) {
        this._autoFill = autoFill;
    }

    @Nullable
    @Override
    public String getLabel() {
        return _label;
    }

    /**
     * Declared final so the call from the copy constructor always reaches this implementation,
     * even in a subclass still under construction.
     */
    public final void setLabel(@Nullable String label) {
        _label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        StitchWidgetGrid that = (StitchWidgetGrid) o;

        if (_hasSeeAllButton != that._hasSeeAllButton) return false;
        if (_minNumberOfElements != that._minNumberOfElements) return false;
        if (_autoFill != that._autoFill) return false;
        // Null-safe label comparison: two null labels are equal, while a null and a non-null label
        // are not.
        return _label != null ? _label.equals(that._label) : that._label == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each field is folded in with the usual 31 multiplier; a null label contributes 0 and
        // booleans contribute 1 or 0, covering the same fields that equals compares.
        result = 31 * result + (_label != null ? _label.hashCode() : 0);
        result = 31 * result + (_hasSeeAllButton ? 1 : 0);
        result = 31 * result + _minNumberOfElements;
        result = 31 * result + (_autoFill ? 1 : 0);
        return result;
    }
}
