/*
 * Checks the store model database on Robolectric's SQLite. DatabaseHelper creates eleven tables at
 * version 10, and its upgrade rebuilds them empty. StitchStorage, built on the DAOs from
 * StitchKitDaoFactory, saves a stitch with its widget tree and reads back equal objects. Both
 * tests take their data from StoreModelData. The first test counts rows through the helper's
 * connection after saving through a separate factory, so both must reach the same database for the
 * application context.
 */
package com.ralvavan.stitch.presentation.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ralvavan.stitch.StoreModelData;
import com.ralvavan.stitch.domain.model.info.StitchInfo;
import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.stitch.presentation.entity.StitchWidget;
import com.ralvavan.stitch.presentation.entity.StitchWidgetSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class StitchDatabaseTest {

    /**
     * A sorted set, so comparison with the queried names ignores order. It holds one table for the
     * stitch plus ten widget tables, matching the ten DAOs checked in the second test.
     */
    private static final Set<String> TABLES = new TreeSet<>(Arrays.asList("Stitch", "WidgetBanner", "WidgetList",
            "WidgetPager", "WidgetNative", "WidgetVideo", "WidgetMediaBanner", "WidgetGrid", "WidgetCard",
            "WidgetSubscription", "WidgetRichText"));

    private final Context _context = RuntimeEnvironment.getApplication();

    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> tables = new TreeSet<>();
        // Bound parameters select tables only and skip names ending in metadata, such as the
        // android_metadata table Android adds. The try-with-resources closes the cursor.
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ?",
                new String[]{"table", "%metadata"})) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        return tables;
    }

    private static long rows(SQLiteDatabase db, String table) {
        return DatabaseUtils.queryNumEntries(db, table);
    }

    @Test
    public void openingCreatesTheElevenTablesAndAnUpgradeRecreatesThemEmpty() {
        DatabaseHelper helper = new DatabaseHelper(_context);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(TABLES, tables(db));
        // getVersion reports the version the helper opened the database at. The upgrade below is
        // then called by hand from 10 to 11.
        assertEquals(10, db.getVersion());

        StitchInfo info = StoreModelData.stitchInfo();
        Stitch stitch = new Stitch(info.getId(), info);
        new StitchStorage(new StitchKitDaoFactory(_context)).save(stitch, StoreModelData.widgets(stitch, info));
        assertEquals(1, rows(db, "Stitch"));
        // Three banner rows, the same number of banners the divisor finds in this tree in the
        // factory test.
        assertEquals(3, rows(db, "WidgetBanner"));

        // Called directly with the helper's own connection source. Per the asserts, it drops all
        // data and recreates the same table set.
        helper.onUpgrade(db, helper.getConnectionSource(), 10, 11);
        assertEquals(TABLES, tables(db));
        for (String table : TABLES) {
            assertEquals(0, rows(db, table));
        }
        helper.close();
    }

    @Test
    public void aStoreModelAndItsWidgetTreeSavedThroughTheDaosReadBackEqual() {
        StitchKitDaoFactory daoFactory = new StitchKitDaoFactory(_context);
        // Ten widget DAOs, one per widget table, with the rich-text DAO at the last index.
        assertEquals(10, daoFactory.getWidgetDaoList().size());
        assertEquals(daoFactory.getWidgetRichTextDao(), daoFactory.getWidgetDaoList().get(9));
        StitchStorage storage = new StitchStorage(daoFactory);
        StitchInfo info = StoreModelData.stitchInfo();
        Stitch stitch = new Stitch(info.getId(), info);
        List<StitchWidget> widgets = StoreModelData.widgets(stitch, info);

        // Saving a partial list and then the full list checks that a second save of the same
        // stitch leaves exactly the full tree. Duplicates or leftovers from the first save would
        // break the equality below.
        storage.save(stitch, widgets.subList(0, 3));
        storage.save(stitch, widgets);

        assertEquals(stitch, storage.getStitch("home"));
        List<StitchWidget> read = storage.getWidgets("home");
        assertEquals(widgets, read);
        // The container's children are compared on their own, so the nested level is checked
        // explicitly as well as the top-level list.
        assertEquals(((StitchWidgetSubscription) widgets.get(9)).getWidgets(),
                ((StitchWidgetSubscription) read.get(9)).getWidgets());
        // References and extra fields survive storage, and the extra fields print back as compact
        // JSON.
        assertEquals(Arrays.asList("a", "b"), read.get(2).getReferences());
        assertEquals("{\"k\":1}", read.get(1).getExtraFields().toString());
        // An unknown stitch id yields an empty list, not null.
        assertTrue(storage.getWidgets("other").isEmpty());
    }
}
