// Stand-in for the reader's document model (not rebuildable): a reading mode of a document.
package com.ralvavan.dp.reader.model;

public class Reader {

    private final String _id;

    public Reader(String aId) {
        _id = aId;
    }

    public String getId() {
        return _id;
    }
}
