package com.ralvavan.stitch.presentation.entity;

import com.j256.ormlite.table.DatabaseTable;
import com.ralvavan.stitch.presentation.entity.interfaces.StitchWidgetNativeInterface;

/**
 * ORMLite entity for a native view: only the common widget columns.
 */
@DatabaseTable(tableName = StitchWidgetNative.DB_TABLE_NAME)
public class StitchWidgetNative extends StitchWidget implements StitchWidgetNativeInterface {

    /**
     * Adds no columns, so the inherited equals and hashCode cover it. Their class check still
     * keeps it apart from other widgets.
     */
    public static final String DB_TABLE_NAME = "WidgetNative";

    private static final long serialVersionUID = 1726385921847398274L;

    /**
     * ORMLite needs a default empty constructor
     */
    public StitchWidgetNative() {
        super();
    }
}
