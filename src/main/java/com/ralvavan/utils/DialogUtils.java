package com.ralvavan.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public final class DialogUtils {

    /**
     * The answer to a yes/no question; userData is what the question was asked with.
     */
    public interface SimpleQuestionListener {
        /**
         * Called when yes or no is tapped.
         */
        void dialogResponse(boolean response, Object userData);

        /**
         * Called when the dialog is cancelled without a button, for example by the back key;
         * dialogResponse is not called then.
         */
        void dialogCancelled(Object userData);
    }

    private DialogUtils() {
    }

    /**
     * Asks a yes/no question in a dialog of the given style, with the given icon.
     */
    public static void showSimpleQuestionDialog(Context context, int styleRes, int iconRes, String title, String message,
                                              String yes, String no, final SimpleQuestionListener listener,
                                              final Object userData) {
        // userData is handed back unchanged to whichever listener method runs.
        new AlertDialog.Builder(context, styleRes)
                .setIcon(iconRes)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, (dialog, which) -> listener.dialogResponse(true, userData))
                .setNegativeButton(no, (dialog, which) -> listener.dialogResponse(false, userData))
                .setOnCancelListener(dialog -> listener.dialogCancelled(userData))
                .show();
    }
}
