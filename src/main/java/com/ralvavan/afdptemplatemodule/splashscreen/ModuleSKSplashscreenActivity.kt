package com.ralvavan.afdptemplatemodule.splashscreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.ralvavan.afdptemplatemodule.ModuleKiosk
import com.ralvavan.afdptemplatemodule.account.AccountDialogFragment
import com.ralvavan.dp.connection.ConnectionManager
import com.ralvavan.framework.interfaces.OnForceLoginRequired
import com.ralvavan.storekit.activity.StoreKitViewInitializer
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity.PUSH_INTENT_KEY
import com.ralvavan.storekit.util.StoreKitParams

/**
 * The module's splash screen: once created, it opens the app's home screen. When login is forced,
 * a user who is not connected signs in here first, and a connected user whose saved login the
 * backend refuses later (e.g. its password changed) is brought back here.
 */
abstract class ModuleSKSplashscreenActivity : AppCompatActivity(), AccountDialogFragment.OnAccountDialogListener,
        OnForceLoginRequired {

    /** The screen a push notification opens. */
    abstract val pushActivityClass: Class<*>

    /** The screen opened when the splash is done. */
    abstract val homeActivityClass: Class<*>

    open fun createStoreKitViewInitializer(): StoreKitViewInitializer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val module = ModuleKiosk.getInstance()
        // Checked only at creation. A user connected here goes straight home.
        if (StoreKitParams.isLoginForced(this) && !module.kioskControllerFactory.accountController.isUserConnected) {
            // The account screen waits for the session, whose answer names the app's identity
            // provider (if any); offline, it shows so. A login refused here stays on its page.
            ConnectionManager.getInstance(this).setForceLoginRedirection(null)
            // Home is not opened here. It opens from onAccountLinked or onAccountCreated.
            module.kioskKitServiceFactory.accountService.connect { showAccountScreen() }
            return
        }
        // Set before home opens, so a later refusal brings the user back here.
        requireLoginWhenRefused()
        // Runs once onCreate has finished, so subclasses complete their own set-up first.
        Handler(Looper.getMainLooper()).post {
            // Skipped when the activity was finished before the post ran.
            if (!isFinishing) {
                startHomeActivity()
            }
        }
    }

    /** With login forced, the connected user's saved login refused brings the user back here. */
    private fun requireLoginWhenRefused() {
        if (StoreKitParams.isLoginForced(this)) {
            ConnectionManager.getInstance(this).setForceLoginRedirection { onForceLoginRequired() }
        }
    }

    override fun onForceLoginRequired() {
        // May run after this splash has finished, hence the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        val intent = ModuleKiosk.getInstance().intentFactory.getSplashscreenActivityIntent(applicationContext)
        // The splash alone, so that Back does not return to the signed-out screens.
        applicationContext.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    private fun showAccountScreen() {
        // A re-created splash has its account screen back already.
        if (!isFinishing && supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, AccountDialogFragment.newInstance(true))
                    .commitAllowingStateLoss()
        }
    }

    /**
     * Opens home; a push notification's intent (PUSH_INTENT_KEY) opens pushActivityClass over it,
     * with the notification's extras.
     */
    open fun startHomeActivity() {
        // Home starts first, so the push screen sits on top and Back returns to home.
        startActivity(Intent(this, homeActivityClass))
        if (intent.getBooleanExtra(PUSH_INTENT_KEY, false)) {
            // Copies all of the splash intent's extras, PUSH_INTENT_KEY included.
            startActivity(Intent(this, pushActivityClass).putExtras(intent))
        }
        // Finished so that Back never returns to the splash.
        finish()
    }

    protected fun hideKeyboard() {
        // Nothing to hide when no view has focus.
        val focus = currentFocus ?: return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(focus.windowToken, 0)
    }

    override fun onDismiss(bundle: Bundle?) {
    }

    override fun onAccountLinked() {
        // Set only now: onCreate cleared it so that a refusal during sign-in stays on its page.
        requireLoginWhenRefused()
        startHomeActivity()
    }

    override fun onAccountUnlinked() {
    }

    override fun onAccountCreated() {
        // Set only now, as after a sign-in.
        requireLoginWhenRefused()
        startHomeActivity()
    }
}
