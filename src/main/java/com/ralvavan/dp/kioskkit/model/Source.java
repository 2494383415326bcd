package com.ralvavan.dp.kioskkit.model;

import androidx.annotation.NonNull;

import com.ralvavan.dp.connection.model.SourceInfo;

import java.util.Map;

/**
 * A source of an issue in the catalogue.
 */
public class Source extends SourceInfo {

    public Source(@NonNull Map<String, Object> map) {
        // valueOf throws IllegalArgumentException when "type" is absent (it reads "null") or does
        // not match a constant's name exactly, case included.
        super(String.valueOf(map.get("id")), SourceType.valueOf(String.valueOf(map.get("type"))));
    }
}
