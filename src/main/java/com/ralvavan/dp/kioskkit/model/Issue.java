package com.ralvavan.dp.kioskkit.model;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An issue of a title.
 */
public class Issue extends CatalogueEntity {

    private final String _name;
    private final String _titleBundleId;
    private final Date _publicationDate;
    private final List<String> _coverIdList;

    public Issue(@NonNull Map<String, Object> map) {
        super(map);
        _name = text(map, "name");
        // Read from "titleId": the id of the issue's title.
        _titleBundleId = text(map, "titleId");
        // Null when absent or not a number of milliseconds.
        _publicationDate = date(map, "publicationDate");
        // Never null: empty when "coverIds" is absent.
        _coverIdList = texts(map, "coverIds");
    }

    public String getName() {
        return _name;
    }

    /** @return the id of the issue's title. */
    public String getTitleBundleId() {
        return _titleBundleId;
    }

    public Date getPublicationDate() {
        return _publicationDate;
    }

    /** @return the image ids of the issue's covers, the front cover first. */
    public List<String> getCoverIdList() {
        return _coverIdList;
    }
}
