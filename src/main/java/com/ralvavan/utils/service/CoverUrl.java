package com.ralvavan.utils.service;

/**
 * The URLs of a cover: the one likely cached already (shown first) and the one asked for.
 */
public class CoverUrl {

    private final String _cachedUrl;
    private final String _requestedUrl;

    /**
     * Both URLs are kept as given, null included; nothing checks that they differ.
     */
    public CoverUrl(String cachedUrl, String requestedUrl) {
        _cachedUrl = cachedUrl;
        _requestedUrl = requestedUrl;
    }

    public String getCachedUrl() {
        return _cachedUrl;
    }

    public String getRequestedUrl() {
        return _requestedUrl;
    }
}
