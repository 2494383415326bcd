/*
 * A generic DAO for one widget table: the constructor creates an ORMLite DAO for the given entity
 * class, and the methods select or delete rows by the STITCH_ID_FIELD_NAME column, which
 * StitchStorage uses to clear, refill and read a stitch's widgets. Each SQLException is logged at
 * ERROR and not thrown.
 */
package com.ralvavan.stitch.presentation.dao.implement;

import androidx.annotation.NonNull;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.ralvavan.stitch.presentation.dao.interfaces.WidgetDaoInterface;
import com.ralvavan.stitch.presentation.entity.StitchWidget;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A widget DAO over ORMLite's own for one entity class; database errors are logged, not thrown.
 */
public class WidgetDaoImpl<T extends StitchWidget> implements WidgetDaoInterface<T> {

    private static final String LOG_TAG = "WidgetDaoImpl";

    private Dao<T, String> _dao;

    public WidgetDaoImpl(ConnectionSource connectionSource, Class<T> widgetClass) {
        try {
            _dao = DaoManager.createDao(connectionSource, widgetClass);
        } catch (SQLException e) {
            Logger.getInstance().log(LoggerInterface.Priority.ERROR, LOG_TAG, "Can not create the DAO of " + widgetClass.getSimpleName(), e);
        }
    }

    @Override
    public void save(@NonNull List<T> widgets) {
        // Each widget is saved in its own try, so a failing row is logged and the later ones are
        // still saved; createOrUpdate keeps one row per id.
        for (T widget : widgets) {
            try {
                _dao.createOrUpdate(widget);
            } catch (SQLException e) {
                Logger.getInstance().log(LoggerInterface.Priority.ERROR, LOG_TAG, "Can not save the widget " + widget.getId(), e);
            }
        }
    }

    @NonNull
    @Override
    public List<T> getWidgets(@NonNull String stitchId) {
        try {
            // The stitch id goes in as a SelectArg, a bound parameter, not spliced into the SQL
            // text; a failed query gives an empty list rather than null.
            return _dao.queryBuilder().where().eq(StitchWidget.STITCH_ID_FIELD_NAME, new SelectArg(stitchId)).query();
        } catch (SQLException e) {
            Logger.getInstance().log(LoggerInterface.Priority.ERROR, LOG_TAG, "Can not read the widgets of " + stitchId, e);
            return new ArrayList<>();
        }
    }

    @Override
    public void deleteWidgets(@NonNull String stitchId) {
        try {
            DeleteBuilder<T, String> deleteBuilder = _dao.deleteBuilder();
            // The where clause limits the delete to this stitch's rows; rows of other stitches
            // stay.
            deleteBuilder.where().eq(StitchWidget.STITCH_ID_FIELD_NAME, new SelectArg(stitchId));
            deleteBuilder.delete();
        } catch (SQLException e) {
            Logger.getInstance().log(LoggerInterface.Priority.ERROR, LOG_TAG, "Can not delete the widgets of " + stitchId, e);
        }
    }
}
