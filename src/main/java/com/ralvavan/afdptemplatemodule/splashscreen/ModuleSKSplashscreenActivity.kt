package com.ralvavan.afdptemplatemodule.splashscreen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.ralvavan.storekit.activity.StoreKitViewInitializer

/**
 * The module's splash screen: once created, it opens the app's home screen.
 */
abstract class ModuleSKSplashscreenActivity : AppCompatActivity() {

    /** The screen a push notification opens. */
    abstract val pushActivityClass: Class<*>

    /** The screen opened when the splash is done. */
    abstract val homeActivityClass: Class<*>

    open fun createStoreKitViewInitializer(): StoreKitViewInitializer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once onCreate has finished, so subclasses complete their own set-up first.
        Handler(Looper.getMainLooper()).post {
            if (!isFinishing) {
                startHomeActivity()
            }
        }
    }

    open fun startHomeActivity() {
        startActivity(Intent(this, homeActivityClass))
        finish()
    }

    protected fun hideKeyboard() {
        val focus = currentFocus ?: return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(focus.windowToken, 0)
    }
}
