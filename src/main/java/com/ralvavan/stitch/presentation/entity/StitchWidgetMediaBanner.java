/*
 * Stores a web banner: every banner column plus the cache and user-interaction flags. The flags
 * can only be written through their setters. They still take part in equality and hashing, so two
 * banners that differ only in a flag are not equal.
 */
package com.ralvavan.stitch.presentation.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite entity for a web (HTML) banner: whether its page may be cached and whether it takes
 * touches.
 */
@DatabaseTable(tableName = StitchWidgetMediaBanner.DB_TABLE_NAME)
public class StitchWidgetMediaBanner extends StitchWidgetBanner {

    public static final String DB_TABLE_NAME = "WidgetMediaBanner";

    private static final long serialVersionUID = 4530924880934772291L;

    /**
     * Whether the banner's page may be cached.
     */
    @DatabaseField(columnName = "cacheEnable")
    private boolean _cacheEnable;
    /**
     * Whether the banner takes touches.
     */
    @DatabaseField(columnName = "userInteractionEnable")
    private boolean _userInteractionEnable;

    /**
     * ORMLite needs a default empty constructor
     */
    public StitchWidgetMediaBanner() {
        super();
    }

    public void setCacheEnable(boolean cacheEnable) {
        _cacheEnable = cacheEnable;
    }

    public void setUserInteractionEnable(boolean userInteractionEnable) {
        _userInteractionEnable = userInteractionEnable;
    }

    @Override
    public boolean equals(Object o) {
        // The base checks require the exact class and equal banner columns before the cast below.
        if (!super.equals(o)) return false;

        StitchWidgetMediaBanner that = (StitchWidgetMediaBanner) o;

        return _cacheEnable == that._cacheEnable && _userInteractionEnable == that._userInteractionEnable;
    }

    @Override
    public int hashCode() {
        // Folds each flag in as 1 or 0. For example, a base hash h with caching on and touches off
        // gives 31 * (31 * h + 1) + 0.
        return 31 * (31 * super.hashCode() + (_cacheEnable ? 1 : 0)) + (_userInteractionEnable ? 1 : 0);
    }
}
