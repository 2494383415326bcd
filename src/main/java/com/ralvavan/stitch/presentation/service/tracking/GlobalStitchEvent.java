/*
 * Describes a tracking event as a mutable record of timestamp, current view name, integer type,
 * optional metadata and optional exception, whose setters return the event so calls can be
 * chained.
 */
package com.ralvavan.stitch.presentation.service.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface GlobalStitchEvent {

    /**
     * Type codes are plain int constants: values run 0 to 22 here and resume at 30 for the KS_
     * codes, and setType takes any int, so nothing limits it to these.
     */
    int TYPE_SM_BANNER_CLICK = 0;

    int TYPE_SM_LIST_MORE = 1;

    int TYPE_SM_GRID_MORE = 2;

    int TYPE_SM_NATIVEVIEW_CLICK = 3;

    int TYPE_SM_SPOTLIGHT_CLICK = 4;

    int TYPE_SM_FEATURE_ITEM_CLICK = 5;

    int TYPE_SM_LIST_ITEM_CLICK = 6;

    int TYPE_SM_GRID_ITEM_CLICK = 7;

    int TYPE_SM_VIDEO_START = 8;

    int TYPE_SM_LANGUAGE_SWITCH = 9;

    int TYPE_ISSUE_PURCHASE = 10;

    int TYPE_ISSUE_PURCHASE_SUCCESS = 11;

    int TYPE_ISSUE_PURCHASE_FAIL = 12;

    int TYPE_ISSUE_DOWNLOAD = 13;

    int TYPE_ISSUE_DOWNLOAD_FAIL = 14;

    int TYPE_ISSUE_DOWNLOAD_SUCCESS = 15;

    int TYPE_ISSUE_DOWNLOAD_CANCEL = 16;

    int TYPE_ISSUE_READ = 17;

    int TYPE_TITLE_SUBSCRIBE = 18;

    int TYPE_SEARCH_ICON_CLICK = 19;

    int TYPE_SEARCH_REQUEST = 20;

    int TYPE_SEARCH_RESULT_CLICK = 21;

    int TYPE_SHARE = 22;

    /** <p>Vouchers redeemed successfully.</p> */
    int KS_VOUCHERS_SUCCESS = 30;

    /** <p>Vouchers redeemed failed.</p> */
    int KS_VOUCHERS_FAIL = 31;

    int KS_DEEPLINK = 32;

    /** <p>Support email.</p> */
    int KS_MAIL_SUPPORT = 33;

    long getTimestamp();

    /**
     * Returns the event itself, so chains like setTimestamp(t).setType(TYPE_SHARE) work;
     * subinterfaces narrow the return type only on their own setters.
     */
    @NonNull
    GlobalStitchEvent setTimestamp(long timestamp);

    @NonNull
    String getCurrentViewName();

    @NonNull
    GlobalStitchEvent setCurrentViewName(String currentViewName);

    int getType();

    @NonNull
    GlobalStitchEvent setType(int type);

    @Nullable
    String getMetadata();

    @NonNull
    GlobalStitchEvent setMetadata(String metadata);

    @Nullable
    Exception getException();

    @NonNull
    GlobalStitchEvent setException(Exception exception);

}
