/*
 * Persists a list-style widget through ORMLite in the WidgetList table, extending StitchWidget
 * with a label, a see-all flag, and an item limit paired with a flag saying whether that limit
 * applies. ORMLite uses the empty constructor and fills the annotated fields, and the other
 * constructor copies all values from any StitchWidgetListInterface. equals and hashCode build on
 * StitchWidget's versions and add the four list fields.
 */
package com.ralvavan.stitch.presentation.entity;

import androidx.annotation.Nullable;

import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetListInterface;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = StitchWidgetList.DB_TABLE_NAME)
public class StitchWidgetList extends StitchWidget
        implements StitchWidgetListInterface {

    public static final String DB_TABLE_NAME = "WidgetList";

    private static final String HAS_LIMIT_FIELD_NAME = "hasLimit";
    private static final String LIST_LIMIT_FIELD_NAME = "limit";
    private static final String LABEL_FIELD_NAME = "label";
    private static final String HAS_SEE_ALL_FIELD_NAME = "hasSeeAllButton";

    private static final long serialVersionUID = 5957301685954673954L;

    /**
     * The limit and its flag are stored independently; this class never checks one against the
     * other, so a limit value is kept even when the flag is false.
     */
    @DatabaseField(columnName = HAS_LIMIT_FIELD_NAME)
    private boolean _hasLimit;
    @DatabaseField(columnName = LIST_LIMIT_FIELD_NAME)
    private int _limit;
    @DatabaseField(columnName = LABEL_FIELD_NAME)
    private String _label;
    @DatabaseField(columnName = HAS_SEE_ALL_FIELD_NAME)
    private boolean _hasSeeAllButton;

    /**
     * ORMLite needs a default empty constructor
     */
    public StitchWidgetList() {
        super();
    }

    /**
     * Base state is copied first by StitchWidget, then label, limit, limit flag and see-all flag;
     * swli must not be null.
     */
    public StitchWidgetList(StitchWidgetListInterface swli) {
        super(swli);
        setLabel(swli.getLabel());
        setLimit(swli.getLimit());
        setHasLimit(swli.hasLimit());
        setHasSeeAllButton(swli.hasSeeAllButton());
    }

    @Override
    public boolean hasLimit() {
        return _hasLimit;
    }

    public void setHasLimit(boolean hasLimit) {
        _hasLimit = hasLimit;
    }

    @Override
    public int getLimit() {
        return _limit;
    }

    public void setLimit(int limit) {
        _limit = limit;
    }

    @Nullable
    @Override
    public String getLabel() {
        return _label;
    }

    /**
     * Final so the constructor call above always reaches this implementation rather than a
     * subclass override.
     */
    public final void setLabel(@Nullable String label) {
        this._label = label;
    }

    @Override
    public boolean hasSeeAllButton() {
        return _hasSeeAllButton;
    }

    public void setHasSeeAllButton(boolean hasSeeAllButton) {
        _hasSeeAllButton = hasSeeAllButton;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        StitchWidgetList that = (StitchWidgetList) o;

        // Fields are compared only after the class check and super.equals, so the cast above
        // cannot fail.
        if (_limit != that._limit) return false;
        if (_hasLimit != that._hasLimit) return false;
        if (_hasSeeAllButton != that._hasSeeAllButton) return false;
        return _label != null ? _label.equals(that._label) : that._label == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Same fields as equals, combined with the 31 multiplier; a null label adds 0 and each
        // boolean adds 1 or 0.
        result = 31 * result + (_label != null ? _label.hashCode() : 0);
        result = 31 * result + _limit;
        result = 31 * result + (_hasLimit ? 1 : 0);
        result = 31 * result + (_hasSeeAllButton ? 1 : 0);
        return result;
    }

}
