package com.ralvavan.framework.utils.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.framework.utils.io.IOUtils;
import com.ralvavan.framework.utils.net.exceptions.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

/**
 * Downloads a file: the subclass opens the stream, this class writes it to disk, informs the
 * progress listeners and checks the MD5 checksum when one is given.
 */
public abstract class BaseHttpFileDownloader {

    /**
     * Informed as the bytes of a download arrive (total is 0 when the length is unknown).
     */
    public interface DownloadProgressListener {
        void onDownloadProgress(long aLoadedBytes, long aTotalBytes);
    }

    private static final int BUFFER_SIZE = 8192;

    /**
     * Subclasses must set it before listeners are added or a download runs; it is walked after
     * every chunk.
     */
    protected List<DownloadProgressListener> _progressListeners;
    /**
     * downloadFile counts on from its current value and never resets it.
     */
    protected long _totalLoadedBytes;
    /**
     * 0 means unknown.
     */
    protected long _lengthOfFile;

    public void addProgressListener(DownloadProgressListener aListener) {
        _progressListeners.add(aListener);
    }

    public void removeProgressListener(DownloadProgressListener aListener) {
        _progressListeners.remove(aListener);
    }

    public abstract InputStream openInputStream(@NonNull String fileUrl) throws HttpException, IOException;

    /**
     * Saves what the URL answers at the path; with a checksum, a file whose MD5 differs is deleted
     * and an IOException thrown.
     */
    public void downloadFile(@NonNull String fileUrl, @NonNull String path, @Nullable String checksum) throws Exception {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are created first, so the output stream can open the file.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        // Reset before openInputStream, so a length the subclass sets while opening is kept.
        _lengthOfFile = 0;
        InputStream input = openInputStream(fileUrl);
        MessageDigest digest = MessageDigest.getInstance("MD5");
        OutputStream output = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                // The digest is fed the same bytes as the file, so the checksum needs no second
                // read.
                digest.update(buffer, 0, read);
                _totalLoadedBytes += read;
                for (DownloadProgressListener listener : _progressListeners) {
                    // Listeners are called on the downloading thread after each chunk of up to
                    // 8192 bytes.
                    listener.onDownloadProgress(_totalLoadedBytes, _lengthOfFile);
                }
            }
        }
        finally {
            // Both streams are closed even when reading or writing fails. The output is closed
            // before the checksum check may delete the file.
            IOUtils.closeQuietly(output);
            IOUtils.closeQuietly(input);
        }
        if (checksum != null) {
            // %032x pads with leading zeros, so a digest starting with zero bytes still gives 32
            // hex digits. Signum 1 keeps the number positive.
            String md5 = String.format("%032x", new BigInteger(1, digest.digest()));
            // Hex case in the given checksum doesn't matter.
            if (!md5.equalsIgnoreCase(checksum)) {
                // The file is removed before throwing, so a wrong download isn't left at the path.
                file.delete();
                throw new IOException("Checksum mismatch for " + fileUrl);
            }
        }
    }
}
