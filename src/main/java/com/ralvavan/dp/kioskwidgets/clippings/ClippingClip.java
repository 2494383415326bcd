package com.ralvavan.dp.kioskwidgets.clippings;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A clip cut from an issue's page: its image file, and beside it a sidecar named after it with
 * ".json" added, {"issueId": ..., "location": {"page": ...}, "date": milliseconds}.
 */
public class ClippingClip implements Serializable {

    static final String SIDECAR_SUFFIX = ".json";
    private static final Gson GSON = new Gson();

    @SerializedName("issueId")
    private String _issueId;
    @SerializedName("location")
    private HashMap<String, String> _location;
    @SerializedName("date")
    private long _date;
    private String _imagePath;

    /**
     * @return the clip described by that sidecar, or null when it is unreadable or its image is gone
     */
    @Nullable
    static ClippingClip read(File sidecar) {
        String path = sidecar.getPath();
        // The sidecar's name must end in SIDECAR_SUFFIX: "a/clip.png.json" gives the image
        // "a/clip.png".
        File image = new File(path.substring(0, path.length() - SIDECAR_SUFFIX.length()));
        try {
            ClippingClip clip = GSON.fromJson(new String(Files.readAllBytes(sidecar.toPath()), StandardCharsets.UTF_8), ClippingClip.class);
            // An empty sidecar parses to null, and the NullPointerException here is caught below
            // like any parse error. The path is set after parsing, so the sidecar's contents never
            // decide it.
            clip._imagePath = image.getPath();
            // A clip without issueId cannot be opened, so it is dropped like one whose image is
            // gone.
            return image.isFile() && clip._issueId != null ? clip : null;
        } catch (IOException | RuntimeException e) {
            Logger.getInstance().log(LoggerInterface.Priority.WARN, "ClippingClip", "Unreadable clip " + sidecar, e);
            return null;
        }
    }

    public String getIssueId() {
        return _issueId;
    }

    /**
     * @return where the clip is in the issue, as the reader takes it ("page")
     */
    public Map<String, String> getLocationMap() {
        return _location;
    }

    File getImageFile() {
        return new File(_imagePath);
    }

    File getSidecarFile() {
        return new File(_imagePath + SIDECAR_SUFFIX);
    }

    long getDate() {
        return _date;
    }

    String getDateText() {
        // Medium date with short time, in the default locale.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(_date));
    }
}
