/*
 * Checks CipherUtils on Robolectric's JVM, where the global cipher turns out to be
 * NotCryptedFallbackCipher. Strings and byte arrays written to shared preferences through the
 * encrypting helpers must load back unchanged. A key that was never stored must load as null. The
 * Base64 helpers must round-trip a string.
 */
package com.ralvavan.framework.utils.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {

    @Test
    public void storedValuesLoadBackAndStringsRoundTripThroughTheFallbackCipher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Runs before any other CipherUtils call, so the cipher checked on the next line is the
        // one set up for this application context.
        CipherUtils.initGlobalCipher(context);
        // Conceal's native library can't load on the JVM: the code falls back to plain bytes.
        assertTrue(CipherUtils.getGlobalCipher() instanceof NotCryptedFallbackCipher);

        SharedPreferences prefs = context.getSharedPreferences("secure", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the loads below read these values without waiting.
        // Each helper returns an editor, which lets the commit be chained on the same line.
        CipherUtils.storeEncryptedSharedPrefString(prefs.edit(), "login", "ann@example.com").commit();
        CipherUtils.storeEncryptedSharedPref(prefs.edit(), "key", new byte[]{1, 2, 3}).commit();

        assertEquals("ann@example.com", CipherUtils.loadEncryptedSharedPrefString(prefs, "login"));
        assertArrayEquals(new byte[]{1, 2, 3}, CipherUtils.loadEncryptedSharedPref(prefs, "key"));
        assertNull(CipherUtils.loadEncryptedSharedPrefString(prefs, "absent"));

        String encoded = CipherUtils.encryptAndB64EncodeString("secret");
        // With the fallback cipher the bytes to encode are the plain UTF-8 bytes, so the result
        // must equal NO_WRAP Base64 of the string itself, with no line breaks.
        assertEquals(Base64.encodeToString("secret".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), encoded);
        assertEquals("secret", CipherUtils.decodeB64AndDecryptString(encoded));
    }
}
