/*
 * A catalogue category built from the backend's map, keeping its id and its "name" value as text,
 * or null when absent.
 */
package com.ralvavan.dp.kioskkit.model;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * A category of the catalogue (news, sport...).
 */
public class Category extends CatalogueEntity {

    private final String _name;

    public Category(@NonNull Map<String, Object> map) {
        super(map);
        _name = text(map, "name");
    }

    public String getName() {
        return _name;
    }
}
