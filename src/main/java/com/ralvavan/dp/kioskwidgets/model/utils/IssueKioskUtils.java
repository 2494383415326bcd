package com.ralvavan.dp.kioskwidgets.model.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralvavan.dp.connection.model.SourceInfo;
import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.dp.kioskwidgets.model.SourceKiosk;

/**
 * Helpers on kiosk issues.
 */
public final class IssueKioskUtils {

    /**
     * Helpers only; no instance.
     */
    private IssueKioskUtils() {
    }

    /**
     * @return the issue's source of that type to read: one on the device if any, else the first;
     * null when the issue has none of that type.
     */
    @Nullable
    public static SourceKiosk getBestSource(Context context, IssueKiosk issue, SourceInfo.SourceType type) {
        // The first source of the type, in the issue's order, kept for when none is on the device.
        SourceKiosk best = null;
        for (SourceKiosk source : issue.getSources()) {
            if (source.getType() == type) {
                // A source on the device wins at once, even over an earlier one that is not.
                if (source.getDescriptorFile(context).isFile()) {
                    return source;
                }
                if (best == null) {
                    best = source;
                }
            }
        }
        return best;
    }
}
