/*
 * Builds backend image URLs from a list of image ids and a size. The provider returned by
 * getUrlProvider holds the ids and size set on it, and a URL uses only the first id. getImageUrl
 * gives null when no ids are set, and getCoverUrl pairs a height-only URL with the full one.
 */
package com.ralvavan.storekit.util;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;

import com.ralvavan.dp.connection.ConnectionManager;
import com.ralvavan.utils.service.CoverParams;
import com.ralvavan.utils.service.CoverUrl;
import com.ralvavan.utils.service.image.ImageServiceInterface;

import java.util.Collections;
import java.util.List;

/**
 * The app's image URLs: the backend's &lt;core URL&gt;image/&lt;image id&gt;?width=W&amp;height=H
 * (a size of 0 leaves it out). A cover's cached URL is its URL at its height alone, the one asked
 * for before its width is known.
 */
public class BackendImageService implements ImageServiceInterface {

    private final Context _context;

    public BackendImageService(Context context) {
        // Keeps the application context so the service does not hold on to an activity.
        _context = context.getApplicationContext();
    }

    @Override
    public UrlProvider getUrlProvider() {
        return new UrlProvider() {
            private List<String> _ids = Collections.emptyList();
            private Point _size = new Point();

            @Override
            public UrlProvider setIds(List<String> ids) {
                _ids = ids;
                return this;
            }

            @Override
            public UrlProvider setCoverParams(CoverParams coverParams) {
                return setIds(Collections.singletonList(coverParams.getCoverId()));
            }

            @Override
            public UrlProvider setSize(Point size) {
                _size = size;
                return this;
            }

            @Override
            public String getImageUrl() {
                return _ids.isEmpty() ? null : url(_size.x, _size.y);
            }

            @Override
            public CoverUrl getCoverUrl() {
                return new CoverUrl(url(0, _size.y), getImageUrl());
            }

            private String url(int width, int height) {
                // Uri.encode percent-encodes the id, so characters such as / or ? in an id cannot
                // break the path.
                String url = ConnectionManager.getInstance(_context).getCertificate().getCoreUrl() + "image/" + Uri.encode(_ids.get(0));
                // Each positive side adds its parameter. For example, width 300 and height 0 give
                // "&width=300", and dropping the leading & below gives "?width=300"; both 0 give
                // no query at all.
                String size = (width > 0 ? "&width=" + width : "") + (height > 0 ? "&height=" + height : "");
                return size.isEmpty() ? url : url + "?" + size.substring(1);
            }
        };
    }
}
