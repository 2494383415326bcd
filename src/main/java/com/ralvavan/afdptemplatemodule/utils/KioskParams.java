package com.ralvavan.afdptemplatemodule.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralvavan.afdptemplatemodule.R;
import com.ralvavan.framework.utils.view.AQViewUtils;

/**
 * The kiosk's settings (resources of the app).
 */
public final class KioskParams {

    private KioskParams() {
    }

    /**
     * @return how a forgotten password is reset: -1 not at all, 0 by a mail the backend sends, 1 on
     * the web page of afsmt_forgot_password_url
     */
    public static int getResetPasswordMode(Context context) {
        return context.getResources().getInteger(R.integer.kiosk_reset_password_mode);
    }

    public static boolean canResetPasswordByURL(Context context) {
        // Only mode 1. Modes -1 and 0 give false.
        return getResetPasswordMode(context) == 1;
    }

    /**
     * @return whether users may create their account from the app
     */
    public static boolean canCreateAccount(Context context) {
        // Read from resources on each call, so an app resource of the same name sets the value.
        return context.getResources().getBoolean(R.bool.kiosk_can_create_account);
    }

    /**
     * @return the issues the library shows: "acquired" (all the user may read) or "downloaded"
     */
    public static String getLibraryFilter(Context context) {
        // Returned as written, with no check that it is one of the two values.
        return context.getString(R.string.kiosk_library_filter);
    }

    /**
     * @return whether the library groups its issues by title (when the user has several)
     */
    public static boolean isFilterByTitle(Context context) {
        // Read from resources on each call, like the other settings.
        return context.getResources().getBoolean(R.bool.kiosk_library_filter_by_title);
    }

    /**
     * @return whether covers are taller than wide (else the default cover height is used)
     */
    public static boolean isIssueViewCoverVertical(Context context) {
        return context.getResources().getBoolean(R.bool.kiosk_issue_cover_vertical);
    }

    public static Drawable getClippingItemCheckedIcon(Context context) {
        // Looked up on each call, so each caller gets its own lookup.
        return AQViewUtils.getDrawable(context, R.drawable.kiosk_clipping_item_checked);
    }

    public static Drawable getClippingItemBackground(Context context) {
        return AQViewUtils.getDrawable(context, R.drawable.kiosk_clipping_item_background);
    }
}
