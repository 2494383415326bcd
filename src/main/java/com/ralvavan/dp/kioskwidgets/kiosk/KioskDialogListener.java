package com.ralvavan.dp.kioskwidgets.kiosk;

import com.ralvavan.utils.DialogUtils;

/**
 * The screen that asks the user a controller's yes/no questions.
 */
public interface KioskDialogListener {

    /**
     * Shows the question; the answer (or the dismissal) goes to the listener.
     *
     * @param iconId the dialog's icon
     */
    void showInfoDialog(int iconId, String title, String message, DialogUtils.SimpleQuestionListener listener);
}
