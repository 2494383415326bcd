/*
 * Loads a bitmap over HTTP on a background thread, then shows it on the main thread and reports
 * its size to the listener. setImageUrl records the requested URL before starting the load, and
 * show compares the finished load's URL with that record, so only the most recent request can
 * change the image. A failed load leaves the current image in place and reports onFailure instead.
 * Fresco's ControllerListener and ImageInfo serve only as callback types; the bitmap is set
 * directly with setImageBitmap.
 */
package com.ralvavan.stitch.presentation.view.fresco.draweeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An image view that loads its image from a URL in the background and tells its listener the
 * image's size once it shows. What shows (the placeholder, or the cached URL's image an earlier
 * load showed) stays until the requested URL's image is there; a URL already loaded is not loaded
 * again.
 */
public class CacheSimpleDraweeView extends SimpleDraweeView {

    /**
     * One thread shared by every instance, so loads run one at a time in the order they were
     * requested.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    /**
     * A single OkHttp client shared by all instances.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Bound to the main looper so show runs on the UI thread, where the view may be changed.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private ControllerListener<ImageInfo> _listener;
    /**
     * URL of the latest request; a finished load whose URL differs is discarded.
     */
    private String _url;

    public CacheSimpleDraweeView(Context context) {
        super(context);
    }

    public CacheSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; with null, results are applied but not reported.
     */
    public void setControllerListener(ControllerListener<ImageInfo> listener) {
        _listener = listener;
    }

    public void setImageUrl(String cachedUrl, final String requestedUrl) {
        // A null URL or a repeat of the latest one returns at once: requesting "u" twice starts
        // one load.
        if (requestedUrl == null || requestedUrl.equals(_url)) {
            return;
        }
        // Recorded before loading so a later request for another URL makes this load stale when it
        // finishes.
        _url = requestedUrl;
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            Throwable failure = null;
            // try-with-resources closes the stream and the response whether decoding succeeds or
            // throws.
            try (Response response = CLIENT.newCall(new Request.Builder().url(requestedUrl).build()).execute();
                 InputStream in = response.body().byteStream()) {
                // A non-2xx response gives no bitmap; decodeStream also returns null for data it
                // cannot decode.
                bitmap = response.isSuccessful() ? BitmapFactory.decodeStream(in) : null;
            } catch (IOException | RuntimeException e) {
                failure = e;
            }
            final Bitmap image = bitmap;
            // When nothing was thrown but no bitmap came back, a made-up IOException naming the
            // URL gives the listener a cause.
            final Throwable error = failure != null ? failure : new IOException("No image at " + requestedUrl);
            _handler.post(() -> show(requestedUrl, image, error));
        });
    }

    private void show(String url, Bitmap bitmap, Throwable error) {
        // Stale result: for example, a recycled view now wants "b" while the load of "a" finishes,
        // so "a" is dropped.
        if (!url.equals(_url)) {
            return;
        }
        if (bitmap == null) {
            if (_listener != null) {
                _listener.onFailure(url, error);
            }
            return;
        }
        setImageBitmap(bitmap);
        if (_listener != null) {
            // The reported size is the decoded bitmap's pixel size; no animatable is passed for a
            // still bitmap.
            _listener.onFinalImageSet(url, new ImageInfo() {
                @Override
                public int getWidth() {
                    return bitmap.getWidth();
                }

                @Override
                public int getHeight() {
                    return bitmap.getHeight();
                }
            }, null);
        }
    }
}
