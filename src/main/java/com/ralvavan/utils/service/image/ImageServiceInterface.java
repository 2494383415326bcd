package com.ralvavan.utils.service.image;

import android.graphics.Point;

import com.ralvavan.utils.service.CoverParams;
import com.ralvavan.utils.service.CoverUrl;

import java.util.List;

/**
 * Gives the URLs of the catalogue's images (the app registers one in the ServiceLocator).
 */
public interface ImageServiceInterface {

    /**
     * @return a new builder of image URLs
     */
    UrlProvider getUrlProvider();

    /**
     * Builds the URL of an image at a size (0: the image's own).
     */
    interface UrlProvider {

        /** The images, the first one being the one asked for. */
        UrlProvider setIds(List<String> ids);

        UrlProvider setCoverParams(CoverParams coverParams);

        /**
         * Each setter returns a UrlProvider, so the calls can chain before a URL is asked for.
         */
        UrlProvider setSize(Point size);

        String getImageUrl();

        CoverUrl getCoverUrl();
    }
}
