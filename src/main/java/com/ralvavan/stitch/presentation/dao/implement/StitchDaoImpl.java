/*
 * Wraps an ORMLite DAO for Stitch rows keyed by a String id: the constructor creates it from the
 * connection source, save writes one row and getStitch reads one by id; each SQLException is
 * logged at ERROR and never reaches the caller.
 */
package com.ralvavan.stitch.presentation.dao.implement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.ralvavan.stitch.presentation.dao.interfaces.StitchDaoInterface;
import com.ralvavan.stitch.presentation.entity.Stitch;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;

import java.sql.SQLException;

/**
 * The store model DAO over ORMLite's own; database errors are logged, not thrown.
 */
public class StitchDaoImpl implements StitchDaoInterface {

    private static final String LOG_TAG = "StitchDaoImpl";

    private Dao<Stitch, String> _dao;

    public StitchDaoImpl(ConnectionSource connectionSource) {
        try {
            _dao = DaoManager.createDao(connectionSource, Stitch.class);
        } catch (SQLException e) {
            Logger.getInstance().log(LoggerInterface.Priority.ERROR, LOG_TAG, "Can not create the Stitch DAO", e);
        }
    }

    @Override
    public void save(@NonNull Stitch stitch) {
        try {
            // Inserts when no row has the stitch's id and updates that row otherwise, so saving
            // the same stitch twice keeps one row.
            _dao.createOrUpdate(stitch);
        } catch (SQLException e) {
            Logger.getInstance().log(LoggerInterface.Priority.ERROR, LOG_TAG, "Can not save the Stitch " + stitch.getId(), e);
        }
    }

    @Nullable
    @Override
    public Stitch getStitch(@NonNull String id) {
        try {
            // queryForId gives null when no row has the id, so a null result means either not
            // found or a logged read error.
            return _dao.queryForId(id);
        } catch (SQLException e) {
            Logger.getInstance().log(LoggerInterface.Priority.ERROR, LOG_TAG, "Can not read the Stitch " + id, e);
            return null;
        }
    }
}
