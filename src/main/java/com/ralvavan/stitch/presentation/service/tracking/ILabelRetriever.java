package com.ralvavan.stitch.presentation.service.tracking;

/**
 * Receives an analytics label once it is known.
 */
public interface ILabelRetriever {

    /**
     * StitchAnalyticsLabelService calls it before its request method returns.
     */
    void onLabelRetrieved(String label);
}
