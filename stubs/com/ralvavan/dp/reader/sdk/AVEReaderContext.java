// Stand-in for the reader SDK (not rebuildable): what hosts the reader and hands out its services.
package com.ralvavan.dp.reader.sdk;

public interface AVEReaderContext {

    /** The id of the {@link DocumentService}. */
    int DOCUMENT_SERVICE = 8;

    /**
     * @return the service of that id, null when the host has none.
     */
    Object getReaderService(int aServiceId);
}
