package com.ralvavan.stitch.presentation.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for a pager of featured items: only the common widget columns.
 */
@DatabaseTable(tableName = StitchWidgetPager.DB_TABLE_NAME)
public class StitchWidgetPager extends StitchWidget {

    /**
     * No extra columns. equals and hashCode come from StitchWidget, which also checks the exact
     * class.
     */
    public static final String DB_TABLE_NAME = "WidgetPager";

    private static final long serialVersionUID = -4452146381404364702L;

    /**
     * ORMLite needs a default empty constructor
     */
    public StitchWidgetPager() {
        super();
    }
}
