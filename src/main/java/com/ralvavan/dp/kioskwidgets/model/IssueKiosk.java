package com.ralvavan.dp.kioskwidgets.model;

import androidx.annotation.NonNull;

import com.ralvavan.dp.kioskkit.model.Issue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An issue as the kiosk shows it: with its sources and whether the user may read it (bought, or in
 * a subscription the user holds).
 */
public class IssueKiosk extends Issue {

    private final boolean _acquired;
    private final List<SourceKiosk> _sources = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public IssueKiosk(@NonNull Map<String, Object> map) {
        super(map);
        // Only a Boolean true counts; a missing value or any other type is false.
        _acquired = Boolean.TRUE.equals(map.get("acquired"));
        // No sources, or a value that is no list, leaves the list empty.
        if (map.get("sources") instanceof List) {
            for (Object source : (List<?>) map.get("sources")) {
                // Each element must be a map; the source keeps the issue's id to find its folder
                // on the device.
                _sources.add(new SourceKiosk((Map<String, Object>) source, getId()));
            }
        }
    }

    public boolean isAcquired() {
        return _acquired;
    }

    public List<SourceKiosk> getSources() {
        // The list held, not a copy.
        return _sources;
    }
}
