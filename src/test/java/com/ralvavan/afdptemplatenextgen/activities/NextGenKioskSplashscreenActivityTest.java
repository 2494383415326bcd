/*
 * Checks the splash screen's two paths to home with Robolectric alone, without the backend base
 * class. On a phone it locks portrait and goes straight to home. On an sw600dp tablet it shows an
 * interstitial first and moves on when the ad is dismissed or fails to load. Each path is
 * confirmed from the started-activity list, the finishing flag and the log lines under the
 * "SASInterstitialManager" tag.
 */
package com.ralvavan.afdptemplatenextgen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NextGenKioskSplashscreenActivityTest {

    private NextGenKioskSplashscreenActivity launch() {
        // setup() runs create, start and resume; the move to home may still be queued on the main
        // looper, hence the idle calls in the tests.
        return Robolectric.buildActivity(NextGenKioskSplashscreenActivity.class).setup().get();
    }

    private void assertHomeOpenedOnce(NextGenKioskSplashscreenActivity splash) {
        // Home must be the only activity started, so a second getNextStartedActivity must return
        // null.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NextGenKioskMainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    private boolean logged(String message) {
        // Matches by prefix, so a log message may carry more text after these words.
        return ShadowLog.getLogsForTag("SASInterstitialManager").stream().anyMatch(l -> l.msg.startsWith(message));
    }

    @Test
    public void phoneWithoutAdIdsLocksPortraitAndOpensHome() {
        NextGenKioskSplashscreenActivity splash = launch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
        shadowOf(Looper.getMainLooper()).idle();
        assertHomeOpenedOnce(splash);
        // On a phone the interstitial manager logs nothing at all.
        assertTrue(ShadowLog.getLogsForTag("SASInterstitialManager").isEmpty());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsTheInterstitialThenOpensHomeWhenDismissed() {
        NextGenKioskSplashscreenActivity splash = launch();
        assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());
        shadowOf(Looper.getMainLooper()).idle();
        // Both log lines are expected within one idle: the ad is shown and dismissed before home
        // starts.
        assertTrue(logged("interstitial shown"));
        assertTrue(logged("interstitial dismissed"));
        assertHomeOpenedOnce(splash);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletOpensHomeWhenTheInterstitialFailsToLoad() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the interstitial cannot load, and home must still open exactly
        // once.
        shadowOf(cm).setActiveNetworkInfo(null);
        NextGenKioskSplashscreenActivity splash = launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("interstitial failed to load"));
        assertHomeOpenedOnce(splash);
    }
}
