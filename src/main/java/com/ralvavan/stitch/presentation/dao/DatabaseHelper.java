/*
 * Opens a local SQLite database through ORMLite and builds one table per stitch entity class. The
 * first time the database is created it makes all eleven tables, and on any version change it
 * drops them all and recreates them, so stored rows are thrown away. Any SQLException is logged
 * and swallowed, so callers are not told when tables are missing.
 */
package com.ralvavan.stitch.presentation.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.stitch.presentation.entity.StitchWidgetBanner;
import com.ralvavan.stitch.presentation.entity.StitchWidgetCard;
import com.ralvavan.stitch.presentation.entity.StitchWidgetGrid;
import com.ralvavan.stitch.presentation.entity.StitchWidgetList;
import com.ralvavan.stitch.presentation.entity.StitchWidgetMediaBanner;
import com.ralvavan.stitch.presentation.entity.StitchWidgetNative;
import com.ralvavan.stitch.presentation.entity.StitchWidgetPager;
import com.ralvavan.stitch.presentation.entity.StitchWidgetRichText;
import com.ralvavan.stitch.presentation.entity.StitchWidgetSubscription;
import com.ralvavan.stitch.presentation.entity.StitchWidgetVideo;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    private static final String LOG_TAG = "DatabaseHelper";
    /**
     * Changing the file name starts a separate database, and the data in the old file is no longer
     * read.
     */
    private static final String DATABASE_NAME = "store_model.db";
    /**
     * Raising this number makes the helper call onUpgrade on existing installs, which wipes every
     * table and rebuilds it empty.
     */
    private static final int DATABASE_VERSION = 10;

    public DatabaseHelper(final Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        // One try block covers every call, so if one table fails, the tables after it in the list
        // are not created.
        try
        {
            // The Stitch table is created first and dropped last in onUpgrade, which keeps the two
            // lists as mirror images.
            TableUtils.createTable(connectionSource, Stitch.class);
            TableUtils.createTable(connectionSource, StitchWidgetBanner.class);
            TableUtils.createTable(connectionSource, StitchWidgetList.class);
            TableUtils.createTable(connectionSource, StitchWidgetPager.class);
            TableUtils.createTable(connectionSource, StitchWidgetNative.class);
            TableUtils.createTable(connectionSource, StitchWidgetVideo.class);
            TableUtils.createTable(connectionSource, StitchWidgetMediaBanner.class);
            TableUtils.createTable(connectionSource, StitchWidgetGrid.class);
            TableUtils.createTable(connectionSource, StitchWidgetCard.class);
            TableUtils.createTable(connectionSource, StitchWidgetSubscription.class);
            TableUtils.createTable(connectionSource, StitchWidgetRichText.class);
        }
        catch (SQLException e)
        {
            // The error is only logged, so the helper still opens and later queries on a missing
            // table fail at the DAO level.
            Logger.getInstance().log(LoggerInterface.Priority.ERROR, LOG_TAG, "Can not create the Stitch database", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        try
        {
            // Passing true ignores errors for tables that do not exist, so an upgrade from a
            // version that lacked some widget table still goes on.
            TableUtils.dropTable(connectionSource, StitchWidgetRichText.class, true);
            TableUtils.dropTable(connectionSource, StitchWidgetSubscription.class, true);
            TableUtils.dropTable(connectionSource, StitchWidgetBanner.class, true);
            TableUtils.dropTable(connectionSource, StitchWidgetList.class, true);
            TableUtils.dropTable(connectionSource, StitchWidgetPager.class, true);
            TableUtils.dropTable(connectionSource, StitchWidgetNative.class, true);
            TableUtils.dropTable(connectionSource, StitchWidgetVideo.class, true);
            TableUtils.dropTable(connectionSource, StitchWidgetMediaBanner.class, true);
            TableUtils.dropTable(connectionSource, StitchWidgetGrid.class, true);
            TableUtils.dropTable(connectionSource, StitchWidgetCard.class, true);
            // The oldVersion and newVersion arguments are not checked, so every upgrade path drops
            // and recreates everything.
            TableUtils.dropTable(connectionSource, Stitch.class, true);
            // This calls the helper's one-argument onCreate, which gets a connection source and
            // then runs the table creation above.
            onCreate(database);
        }
        catch (SQLException e)
        {
            // A failure here can leave some tables dropped and not recreated, and it is only
            // logged.
            Logger.getInstance().log(LoggerInterface.Priority.ERROR, LOG_TAG, "Can not upgrade the Stitch database", e);
        }
    }
}
