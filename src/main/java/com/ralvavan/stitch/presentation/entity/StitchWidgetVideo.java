/*
 * Stores a video banner: every media banner column plus four playback flags, each settable only.
 * ORMLite reads the columns of the superclasses too, so the video table holds the banner and media
 * flags as well. Equality and hashing extend the media banner ones with the four flags.
 */
package com.ralvavan.stitch.presentation.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * ORMLite entity for a video banner and how it plays.
 */
@DatabaseTable(tableName = StitchWidgetVideo.DB_TABLE_NAME)
public class StitchWidgetVideo extends StitchWidgetMediaBanner {

    public static final String DB_TABLE_NAME = "WidgetVideo";

    private static final long serialVersionUID = -2929557036446306398L;

    /**
     * Whether the video comes from a public provider.
     */
    @DatabaseField(columnName = "providerPublic")
    private boolean _providerPublic;
    /**
     * Whether playback starts without a tap.
     */
    @DatabaseField(columnName = "autoPlay")
    private boolean _autoPlay;
    @DatabaseField(columnName = "loop")
    private boolean _loop;
    /**
     * Whether the player may change size.
     */
    @DatabaseField(columnName = "resizable")
    private boolean _resizable;

    /**
     * ORMLite needs a default empty constructor
     */
    public StitchWidgetVideo() {
        super();
    }

    public void setProviderPublic(boolean providerPublic) {
        _providerPublic = providerPublic;
    }

    public void setAutoPlay(boolean autoPlay) {
        _autoPlay = autoPlay;
    }

    public void setLoop(boolean loop) {
        _loop = loop;
    }

    public void setResizable(boolean resizable) {
        _resizable = resizable;
    }

    @Override
    public boolean equals(Object o) {
        // The ancestors' equals has already required the exact class and equal values for every
        // inherited column.
        if (!super.equals(o)) return false;

        StitchWidgetVideo that = (StitchWidgetVideo) o;

        return _providerPublic == that._providerPublic && _autoPlay == that._autoPlay && _loop == that._loop
                && _resizable == that._resizable;
    }

    @Override
    public int hashCode() {
        // Mixes the inherited hash with the four flags, the same fields that equals adds.
        return Objects.hash(super.hashCode(), _providerPublic, _autoPlay, _loop, _resizable);
    }
}
