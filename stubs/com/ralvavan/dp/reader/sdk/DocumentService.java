// Stand-in for the reader SDK (not rebuildable): the document's parts and the progress of their
// download (the download itself is ZaveStreamManager's).
package com.ralvavan.dp.reader.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DocumentService {

    public interface MultipartDownloadListener {
        /**
         * @param progress the share of the parts downloaded, 1 when all are in
         * @param part     the part being downloaded
         */
        void onMultipartProgressChanged(float progress, @NonNull DocPart part);
    }

    /**
     * A part of the document: where it is downloaded from and where it is kept.
     */
    public static class DocPart {
        private final String _url;
        private final File _file;

        public DocPart(String aUrl, File aFile) {
            _url = aUrl;
            _file = aFile;
        }

        public String getUrl() {
            return _url;
        }

        public File getFile() {
            return _file;
        }
    }

    private final List<DocPart> _parts;
    private final List<MultipartDownloadListener> _listeners = new CopyOnWriteArrayList<>();

    public DocumentService(@Nullable List<DocPart> aParts) {
        _parts = aParts;
    }

    /**
     * @return the parts, null when the document comes whole.
     */
    @Nullable
    public List<DocPart> getParts() {
        return _parts;
    }

    public void addMultipartDownloadListener(MultipartDownloadListener aListener) {
        _listeners.add(aListener);
    }

    /**
     * Removes the listener; one never added is ignored.
     */
    public void removeMultipartDownloadListener(MultipartDownloadListener aListener) {
        _listeners.remove(aListener);
    }

    public void notifyMultipartProgress(float aProgress, @NonNull DocPart aPart) {
        for (MultipartDownloadListener listener : _listeners) {
            listener.onMultipartProgressChanged(aProgress, aPart);
        }
    }
}
