/*
 * Checks that StoreKitIntentFactory targets the detail, see-all and store splash activities, and
 * that the splash intent carries the given error under "ERROR_KEY". It then opens
 * SplashscreenStoreKitActivity with that intent and expects it to start
 * NextGenKioskSplashscreenActivity with the same error and to finish itself.
 */
package com.ralvavan.storekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvavan.afdptemplatenextgen.activities.NextGenKioskSplashscreenActivity;
import com.ralvavan.storekit.activity.SeeAllActivity;
import com.ralvavan.storekit.activity.SplashscreenStoreKitActivity;
import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;
import com.ralvavan.storekit.util.factory.StoreKitIntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentsTest {

    /**
     * Robolectric's application context is enough here: the intents are only inspected, not
     * resolved against a real system.
     */
    private final Context _context = RuntimeEnvironment.getApplication();

    @Test
    public void eachScreenHasItsIntentAndThePlainSplashHandsOverToTheLauncherWithItsError() {
        StoreKitIntentFactory factory = new StoreKitIntentFactory();
        assertEquals(StoreKitDetailActivity.class.getName(), factory.getDetailActivityIntent(_context).getComponent().getClassName());
        assertEquals(SeeAllActivity.class.getName(), factory.getSeeAllActivityIntent(_context).getComponent().getClassName());
        // The second argument becomes the "ERROR_KEY" extra, as the next assertion checks.
        Intent splash = factory.getSplashscreenActivityIntent(_context, "Link refused");
        assertEquals(SplashscreenStoreKitActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("Link refused", splash.getStringExtra("ERROR_KEY"));

        // setup() runs create, start and resume, so the hand-over to the launcher splash must
        // already have happened when it returns.
        Activity opened = Robolectric.buildActivity(SplashscreenStoreKitActivity.class, splash).setup().get();
        // Robolectric records started activities instead of launching them; this pops the first
        // one recorded.
        Intent launcher = shadowOf(opened).getNextStartedActivity();
        assertEquals(NextGenKioskSplashscreenActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("Link refused", launcher.getStringExtra("ERROR_KEY"));
        // The splash must close itself after forwarding, so it does not stay on the back stack.
        assertTrue(opened.isFinishing());
    }
}
