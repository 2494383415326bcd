/*
 * Adds an optional video URL, id and name to a stitch event, with setters returning VideoEvent so
 * they chain with one another.
 */
package com.ralvavan.stitch.presentation.service.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface VideoEvent extends StitchReferenceEvent{

    @Nullable
    String getVideoUrl();

    @NonNull
    VideoEvent setVideoUrl(String videoUrl);

    @Nullable
    String getVideoId();

    @NonNull
    VideoEvent setVideoId(String videoId);

    @Nullable
    String getVideoName();

    @NonNull
    VideoEvent setVideoName(String videoName);
}
