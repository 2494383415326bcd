package com.ralvavan.stitch.domain.service.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.stitch.domain.model.info.StitchInfo;
import com.ralvavan.utils.service.error.ConnectionError;

import java.util.List;

/**
 * Receives the store models fetched from the backend; on a failure the model is null and the error
 * says why.
 */
public interface StitchInfoListener {

    /**
     * @param request what the request was made for; may be null
     */
    void onStitchInfoRetrieved(@Nullable StitchInfo stitchInfo, @Nullable Object request, @NonNull ConnectionError error);

    /**
     * Same contract as a single model: the list is null on failure, and an error object is always
     * passed.
     */
    void onStitchInfoListRetrieved(@Nullable List<StitchInfo> stitchInfos, @Nullable Object request, @NonNull ConnectionError error);
}
