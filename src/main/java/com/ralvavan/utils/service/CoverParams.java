package com.ralvavan.utils.service;

/**
 * What a cover image is asked for by: its image id.
 */
public class CoverParams {

    private final String _coverId;

    /**
     * Null is not refused; getCoverId returns whatever was passed.
     */
    public CoverParams(String coverId) {
        _coverId = coverId;
    }

    public String getCoverId() {
        return _coverId;
    }
}
