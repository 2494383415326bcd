package com.ralvavan.utils.view;

import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;
import com.ralvavan.kiosk.R;

/**
 * The store's snackbars, in the kiosk's colour.
 */
public final class SKSnackbar {

    private SKSnackbar() {
    }

    public static Snackbar make(View view, String text, int duration, int color) {
        Snackbar snackbar = Snackbar.make(view, text, duration);
        // Only the snackbar's background takes the colour; its text keeps the theme's colour.
        snackbar.getView().setBackgroundColor(color);
        return snackbar;
    }

    /**
     * @param text the message, or null for the plain "no connection" one
     */
    public static Snackbar makeNoInternetSnackBar(View view, @Nullable String text, int color) {
        // Only null gets the default message; an empty text is shown as it is.
        return make(view, text != null ? text : view.getContext().getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG, color);
    }
}
