package com.ralvavan.utils.web.stream;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.ralvavan.dp.reader.sdk.DocumentService;
import com.ralvavan.framework.utils.net.OkHttpDownloadUtils;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;
import com.ralvavan.utils.SafeHandler;
import com.ralvavan.utils.web.stream.exception.NotInitializedException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Streams the parts of the document being read: downloads, one after the other in the background,
 * the parts not yet on disk, and reports the share done to the document service on the main
 * thread (1 once every part is in). One document is streamed at a time.
 */
public final class ZaveStreamManager {

    /**
     * Built with the class, so every caller shares the one document streamed at a time.
     */
    private static final ZaveStreamManager sInstance = new ZaveStreamManager();

    private final Handler _handler = SafeHandler.getInstance().createHandler();
    /** The document streamed, null when none. */
    private volatile DocumentService _service;
    // the last progress reported (main thread)
    private float _progress;
    private DocumentService.DocPart _part;

    private ZaveStreamManager() {
    }

    public static ZaveStreamManager getInstance() {
        return sInstance;
    }

    /**
     * Starts streaming the service's parts, in place of the document streamed so far.
     */
    public void stream(@NonNull final DocumentService aService) {
        // Set before the thread starts, so the new loop sees its service, while an earlier loop
        // sees another one and stops after its current part.
        _service = aService;
        // Cleared so that notifyProgress reports nothing of the earlier document until a part of
        // this one is reported.
        _part = null;
        new Thread(() -> download(aService), "ZaveStream").start();
    }

    /**
     * Stops streaming the service's parts (the part on its way is finished).
     */
    public void stop(DocumentService aService) {
        // Compared by identity, so stopping a document already replaced leaves the new stream
        // running.
        if (_service == aService) {
            _service = null;
        }
    }

    /**
     * Reports the last progress again (to listeners added since).
     *
     * @throws NotInitializedException when no document is streamed
     */
    public void notifyProgress() throws NotInitializedException {
        DocumentService service = _service;
        if (service == null) {
            throw new NotInitializedException("No document is streamed");
        }
        if (_part != null) {
            service.notifyMultipartProgress(_progress, _part);
        }
    }

    private void download(DocumentService aService) {
        List<DocumentService.DocPart> parts = aService.getParts();
        // With no parts the loop does nothing and no progress is reported, not even 1.
        final int count = parts.size();
        // _service is read before each part, so a stop or a new stream ends the loop between
        // parts, never during a download.
        for (int i = 0; i < count && _service == aService; i++) {
            final DocumentService.DocPart part = parts.get(i);
            final int done = i;
            File file = part.getFile();
            if (!file.exists()) {
                OkHttpDownloadUtils downloader = new OkHttpDownloadUtils();
                downloader.addProgressListener((loaded, total) -> {
                    // A total of 0 or less is an unknown length; skipping it avoids an infinite or
                    // NaN share.
                    if (total > 0) {
                        // Four parts with half of the third (done 2) loaded: (2 + 0.5) / 4 =
                        // 0.625.
                        report(aService, (done + (float) loaded / total) / count, part);
                    }
                });
                // the part gets its name once whole, so a broken download is taken up again
                File partial = new File(file.getPath() + ".download");
                try {
                    downloader.downloadFile(part.getUrl(), partial.getPath(), null);
                    // A failed rename goes to the same catch as a failed download and leaves the
                    // partial file in place.
                    if (!partial.renameTo(file)) {
                        throw new IOException("Cannot rename " + partial);
                    }
                }
                catch (Exception e) {
                    Logger.getInstance().log(LoggerInterface.Priority.ERROR, getClass().getName(), "Part " + part.getUrl() + " not downloaded", e);
                    // Any failure ends the whole stream: later parts are not tried and 1 is never
                    // reported.
                    return;
                }
            }
            // Also reached for parts already on disk. With three parts this gives 1/3, 2/3, then
            // 1.
            report(aService, (float) (i + 1) / count, part);
        }
    }

    private void report(final DocumentService aService, final float aProgress, final DocumentService.DocPart aPart) {
        _handler.post(() -> {
            // Checked again on the handler's thread, so a report posted before a stop or a new
            // stream is dropped.
            if (_service == aService) {
                _progress = aProgress;
                _part = aPart;
                aService.notifyMultipartProgress(aProgress, aPart);
            }
        });
    }
}
