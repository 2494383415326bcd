package com.ralvavan.stitch.presentation.entity;

import androidx.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralvavan.stitch.domain.model.info.StitchInfo;

import java.io.Serializable;
import java.util.Objects;

/**
 * A store model (a stitch page) kept in the local database; its widgets point at it through their
 * stitchId.
 */
@DatabaseTable(tableName = Stitch.DB_TABLE_NAME)
public class Stitch implements Serializable {

    /**
     * The table annotation uses this name, so changing it points the entity at a different table.
     */
    public static final String DB_TABLE_NAME = "Stitch";

    private static final long serialVersionUID = -6315627101342870175L;

    /**
     * The id is the primary key, so a second save with the same id replaces the row.
     */
    @DatabaseField(id = true, columnName = "id")
    private String _id;
    @DatabaseField(columnName = "locale")
    private String _locale;
    @DatabaseField(columnName = "name")
    private String _name;

    /**
     * ORMLite needs a default empty constructor
     */
    public Stitch() {
    }

    /**
     * @param id the key the model is kept under: the one it was asked for, which its served id may
     *           not be
     */
    public Stitch(@NonNull String id, @NonNull StitchInfo stitchInfo) {
        _id = id;
        _locale = stitchInfo.getLocale();
        _name = stitchInfo.getName();
    }

    public String getId() {
        return _id;
    }

    public String getLocale() {
        return _locale;
    }

    public String getName() {
        return _name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Stitch that = (Stitch) o;

        // All three persisted columns are compared, so two loads of the same row are equal.
        return Objects.equals(_id, that._id) && Objects.equals(_locale, that._locale) && Objects.equals(_name, that._name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_id, _locale, _name);
    }
}
