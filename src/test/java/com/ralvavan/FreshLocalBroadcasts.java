package com.ralvavan;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each test's app gets its own LocalBroadcastManager: Robolectric keeps the static one from test
 * to test, with the receivers every earlier test's app registered on it (e.g. NextGen's for an
 * ended session). Found by Robolectric through META-INF/services.
 */
public class FreshLocalBroadcasts implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // The static singleton field; the name must match the library's field, or every test's
            // set-up fails.
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // The target is null because the field is static; the next getInstance then builds a
            // new manager.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
