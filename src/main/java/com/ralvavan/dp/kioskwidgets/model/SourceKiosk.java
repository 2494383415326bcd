package com.ralvavan.dp.kioskwidgets.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.storekit.StoreKit;

import java.io.File;
import java.util.Map;

/**
 * A source of an issue, and whether it is on the device: it is downloaded once its descriptor
 * (the file the reader opens) is in {@link #getDescriptorFile(Context)}; whoever fetches it writes
 * it there (and its parts next to it), deleting the file undoes it.
 */
public class SourceKiosk extends Source {

    private final String _issueId;

    public SourceKiosk(@NonNull Map<String, Object> map, String issueId) {
        super(map);
        // The issue's id is part of the source's path on the device.
        _issueId = issueId;
    }

    /**
     * @return &lt;files dir&gt;/issues/&lt;issue id&gt;/&lt;source id&gt;/descriptor.json
     */
    public File getDescriptorFile(Context context) {
        // E.g. issue "a1", source "s2": <files dir>/issues/a1/s2/descriptor.json.
        return new File(new File(new File(context.getFilesDir(), "issues"), _issueId), getId() + "/descriptor.json");
    }

    public boolean isDownloaded() {
        // Only a file counts; a folder of that name is not a download.
        return getDescriptorFile(StoreKit.getInstance()).isFile();
    }
}
