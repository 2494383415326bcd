package com.ralvavan.dp.connection.model;

/**
 * A source of an issue: one form of its content (the content the reader opens).
 */
public class SourceInfo {

    public enum SourceType {
        CONTENT
    }

    private final String _id;
    private final SourceType _type;

    /**
     * Neither value is checked, so a null id or type is kept as given.
     */
    public SourceInfo(String id, SourceType type) {
        _id = id;
        _type = type;
    }

    public String getId() {
        return _id;
    }

    public SourceType getType() {
        return _type;
    }
}
