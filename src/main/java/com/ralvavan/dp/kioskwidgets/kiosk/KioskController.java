package com.ralvavan.dp.kioskwidgets.kiosk;

import android.content.Context;

import com.ralvavan.dp.kioskkit.KioskKitController;
import com.ralvavan.utils.DialogUtils;

/**
 * Base of the kiosk's UI controllers: the context, the kiosk kit, the lifecycle of the screen
 * using the controller, and the yes/no questions asked through the screen's dialog listener.
 */
public abstract class KioskController {

    /**
     * Set by the constructor; every controller works under the caller's context.
     */
    protected Context _context;
    protected KioskKitController _kkController;
    protected KioskDialogListener _kioskDialogListener;

    public KioskController(Context context) {
        _context = context;
        // Every controller of a context shares the kiosk kit's single instance for it.
        _kkController = KioskKitController.getInstance(context);
    }

    /**
     * Passing null makes the controller ask with its own dialog again.
     */
    public void setKioskDialogListener(KioskDialogListener kioskDialogListener) {
        _kioskDialogListener = kioskDialogListener;
    }

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onPause();

    /**
     * Asks through the dialog listener, or with the controller's own dialog when none is set.
     */
    protected void performShowInfoDialog(int iconId, String title, String message, DialogUtils.SimpleQuestionListener listener) {
        // A screen's listener, when set, takes the question over the controller's own dialog.
        if (_kioskDialogListener != null) {
            _kioskDialogListener.showInfoDialog(iconId, title, message, listener);
        } else {
            showInfoDialog(iconId, title, message, listener);
        }
    }

    protected abstract void showInfoDialog(int iconId, String title, String message, DialogUtils.SimpleQuestionListener listener);
}
