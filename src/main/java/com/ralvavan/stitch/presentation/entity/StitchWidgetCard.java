/*
 * Stores a card widget: the common widget columns plus one label column, which is also added to
 * equality and hashing.
 */
package com.ralvavan.stitch.presentation.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetCardInterface;

import java.util.Objects;

/**
 * ORMLite entity for a card and its label.
 */
@DatabaseTable(tableName = StitchWidgetCard.DB_TABLE_NAME)
public class StitchWidgetCard extends StitchWidget implements StitchWidgetCardInterface {

    public static final String DB_TABLE_NAME = "WidgetCard";

    private static final long serialVersionUID = 7283306318420153484L;

    /**
     * The only column a card adds to the base ones.
     */
    @DatabaseField(columnName = "label")
    private String _label;

    /**
     * ORMLite needs a default empty constructor
     */
    public StitchWidgetCard() {
        super();
    }

    @Override
    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
    }

    @Override
    public boolean equals(Object o) {
        // && stops once super.equals has confirmed the same class, so the cast is reached only for
        // a StitchWidgetCard.
        return super.equals(o) && Objects.equals(_label, ((StitchWidgetCard) o)._label);
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with the label's hash, which is 0 for a null label.
        return 31 * super.hashCode() + Objects.hashCode(_label);
    }
}
