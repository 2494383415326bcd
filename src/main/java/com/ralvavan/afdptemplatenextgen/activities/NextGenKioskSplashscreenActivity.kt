/*
 * Shows a splash screen that can display a Smart AdServer interstitial before moving on to the
 * home screen. Ads are used only when a boolean resource is set and four IDs are non-empty, with
 * the IDs chosen by whether the device is a phone. onCreate configures the SDK with the site ID
 * and target. When startHomeActivity is invoked, an ad is loaded, and the parent's navigation runs
 * only after the ad fails to load, fails to show or is dismissed. An atomic flag prevents
 * overlapping loads, and the manager is destroyed along with the activity.
 */
package com.ralvavan.afdptemplatenextgen.activities

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import androidx.annotation.RequiresApi

import com.ralvavan.afdptemplatemodule.splashscreen.ModuleSKSplashscreenActivity
import com.ralvavan.afdptemplatenextgen.R
import com.ralvavan.afdptemplatenextgen.factory.NextGenViewInitializer
import com.ralvavan.stitch.domain.utils.view.StitchUtils
import com.ralvavan.storekit.activity.StoreKitViewInitializer
import com.smartadserver.android.library.model.SASAdElement
import com.smartadserver.android.library.model.SASAdPlacement
import com.smartadserver.android.library.ui.SASInterstitialManager
import com.smartadserver.android.library.util.SASConfiguration

import java.util.concurrent.atomic.AtomicBoolean

open class NextGenKioskSplashscreenActivity : ModuleSKSplashscreenActivity() {

    /**
     * Created on each load in loadInterstitialAd and kept here so the listener can show it and
     * onDestroy can release it; it is null until a load starts.
     */
    private var interstitialManager: SASInterstitialManager? = null
    /**
     * True while a load is in progress; listener callbacks reset it to false.
     */
    private var isLoadingSmartAds = AtomicBoolean(false)

    data class SmartAdsSettings(val siteId: String,
                                val pageId: String,
                                val formatId: String,
                                val targetId: String)

    /**
     * Recomputed from string resources on every access; phones use the _phone resources and all
     * other devices use the plain ones.
     */
    private val smartAdsSettings: SmartAdsSettings
        get() {
            return if (StitchUtils.isSmartphone(this)) {
                SmartAdsSettings(
                        resources.getString(R.string.smartads_site_id_phone),
                        resources.getString(R.string.smartads_page_id_phone),
                        resources.getString(R.string.smartads_format_id_phone),
                        resources.getString(R.string.smartads_target_phone)
                )
            } else {
                SmartAdsSettings(
                        resources.getString(R.string.smartads_site_id),
                        resources.getString(R.string.smartads_page_id),
                        resources.getString(R.string.smartads_format_id),
                        resources.getString(R.string.smartads_target)
                )
            }
        }

    /**
     * The feature flag and all four IDs must be set; for example, a true flag with an empty page
     * ID disables ads, and startHomeActivity then falls back to the parent.
     */
    private val isSmartAdEnable: Boolean
        get() {
            return (resources.getBoolean(R.bool.app_enable_smartads)
                    && !TextUtils.isEmpty(smartAdsSettings.siteId)
                    && !TextUtils.isEmpty(smartAdsSettings.pageId)
                    && !TextUtils.isEmpty(smartAdsSettings.formatId)
                    && !TextUtils.isEmpty(smartAdsSettings.targetId)
                    )
        }

    public override val pushActivityClass: Class<*> get() = NextGenDetailActivity::class.java

    public override val homeActivityClass: Class<*> get() = NextGenKioskMainActivity::class.java

    public override fun createStoreKitViewInitializer(): StoreKitViewInitializer? {
        return NextGenViewInitializer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait, while other devices keep the default requested
        // orientation.
        if (StitchUtils.isSmartphone(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        if (isSmartAdEnable) {
            // The site ID is parsed as Int here and as Long in the placement, so the resource must
            // hold a decimal number; the format ID must also parse as Long.
            SASConfiguration.getSharedInstance().configure(applicationContext, smartAdsSettings.siteId.toInt(), smartAdsSettings.targetId)
        }
    }

    override fun startHomeActivity() {
        // With ads enabled, navigation is handed off to the interstitial listener instead of
        // happening here.
        if (isSmartAdEnable) {
            hideKeyboard()
            loadInterstitialAd()
        } else {
            super.startHomeActivity()
        }
    }

    override fun onDestroy() {
        // Releases the interstitial before teardown; this does nothing when no ad was requested.
        interstitialManager?.onDestroy()
        super.onDestroy()
    }

    private fun loadInterstitialAd() {
        // getAndSet reads and sets the flag atomically, so only a call made while it is false
        // starts a load; calls made during loading return immediately.
        if (!isLoadingSmartAds.getAndSet(true)) {
            val sasAdPlacement = SASAdPlacement(smartAdsSettings.siteId.toLong(), smartAdsSettings.pageId, smartAdsSettings.formatId.toLong(), smartAdsSettings.targetId)
            // Each load creates a new manager that replaces the previous reference, and it is
            // built with the application context.
            interstitialManager = SASInterstitialManager(applicationContext, sasAdPlacement)

            interstitialManager?.setInterstitialListener(object : SASInterstitialManager.InterstitialListener {
                override fun onInterstitialAdLoaded(sasInterstitialManager: SASInterstitialManager?, sasAdElement: SASAdElement?) {
                    isLoadingSmartAds.set(false)
                    // The ad is shown as soon as it loads; navigation still waits for it to be
                    // dismissed or fail to show.
                    interstitialManager?.show()
                }

                override fun onInterstitialAdFailedToLoad(sasInterstitialManager: SASInterstitialManager?, e: Exception?) {
                    isLoadingSmartAds.set(false)
                    // Calls the parent's startHomeActivity directly, skipping this class's
                    // override so the ad path is not entered again.
                    super@NextGenKioskSplashscreenActivity.startHomeActivity()
                }

                override fun onInterstitialAdShown(sasInterstitialManager: SASInterstitialManager?) {
                    // Being shown, like being clicked, only clears the flag; leaving the splash
                    // screen still waits for dismissal.
                    isLoadingSmartAds.set(false)
                }

                @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                override fun onInterstitialAdDismissed(sasInterstitialManager: SASInterstitialManager?) {
                    isLoadingSmartAds.set(false)
                    super@NextGenKioskSplashscreenActivity.startHomeActivity()
                }

                override fun onInterstitialAdClicked(sasInterstitialManager: SASInterstitialManager?) {
                    isLoadingSmartAds.set(false)
                }

                override fun onInterstitialAdFailedToShow(sasInterstitialManager: SASInterstitialManager?, e: Exception?) {
                    isLoadingSmartAds.set(false)
                    super@NextGenKioskSplashscreenActivity.startHomeActivity()
                }

                // Video events are ignored.
                override fun onInterstitialAdVideoEvent(sasInterstitialManager: SASInterstitialManager?, i: Int) {

                }
            })
            // Starts the asynchronous request, whose outcome arrives through the listener set
            // above.
            interstitialManager?.loadAd()
        }
    }
}
