/*
 * Encrypts and decrypts bytes and strings with a single process-wide SimpleCipher and stores the
 * results as Base64 text, mainly in SharedPreferences. initGlobalCipher must run before any other
 * method; until then sGlobal is null and each encrypt or decrypt call throws a
 * NullPointerException. Storing turns a string into UTF-8 bytes, encrypts them and then
 * Base64-encodes them without line wrapping. Loading undoes the same steps in reverse order.
 */
package com.ralvavan.framework.utils.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvavan.utils.Logger;
import com.ralvavan.utils.LoggerInterface;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

public class CipherUtils {

    /**
     * Set only by initGlobalCipher, to a ConcealCipher or, if building that fails, to the fallback
     * cipher.
     */
    private static SimpleCipher sGlobal;
    private static final String UTF_8 = "UTF-8";

    public static void initGlobalCipher(Context context) {
        try {
            // Any exception from the constructor lands in the catch below, including the
            // RuntimeException it throws when native crypto is unavailable.
            sGlobal = new ConcealCipher(context);
        }
        catch (Exception e) {
            Logger.getInstance().log(LoggerInterface.Priority.ERROR, "Conceal", "Couldn't initialise the cipher, a not crypted fallback will be used.", e);
            sGlobal = new NotCryptedFallbackCipher();
        }
    }

    public static SimpleCipher getGlobalCipher() {
        return sGlobal;
    }

    public static SharedPreferences.Editor storeEncryptedSharedPref(@NonNull SharedPreferences.Editor editor, @NonNull String key, @NonNull byte[] data) throws Exception {
        byte[] encrypted = sGlobal.encrypt(data);
        // NO_WRAP keeps the value on one line without newlines. The caller still has to commit or
        // apply the returned editor for the value to be saved.
        return editor.putString(key, Base64.encodeToString(encrypted, Base64.NO_WRAP));
    }

    @Nullable
    @SuppressFBWarnings(
            value = "PZLA_PREFER_ZERO_LENGTH_ARRAYS",
            justification = "Prefer to avoid problems on a working code instead of refactor...")
    public static byte[] loadEncryptedSharedPref(@NonNull SharedPreferences pref, @NonNull String key) throws Exception {
        // A missing key gives null rather than an exception. A value that was not written by
        // storeEncryptedSharedPref fails in decode or decrypt.
        String encoded = pref.getString(key, null);
        if (encoded == null) {
            return null;
        }
        else {
            // Base64.decode throws IllegalArgumentException when the stored text is not valid
            // Base64.
            byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
            return sGlobal.decrypt(data);
        }
    }

    public static SharedPreferences.Editor storeEncryptedSharedPrefString(@NonNull SharedPreferences.Editor editor, @NonNull String key, @NonNull String data) throws Exception {
        // getBytes with a charset name can throw UnsupportedEncodingException; the method passes
        // it on through its throws clause.
        byte[] bytes = data.getBytes(UTF_8);
        return storeEncryptedSharedPref(editor, key, bytes);
    }

    @Nullable
    public static String loadEncryptedSharedPrefString(@NonNull SharedPreferences pref, @NonNull String key) throws Exception {
        byte[] bytes = loadEncryptedSharedPref(pref, key);
        if (bytes == null) {
            return null;
        }
        else {
            return new String(bytes, UTF_8);
        }
    }

    public static String encryptAndB64EncodeString(@NonNull String data) throws Exception {
        byte[] dataArray = data.getBytes(UTF_8);

        byte[] encrypted = sGlobal.encrypt(dataArray);
        // This uses the same encoding as storeEncryptedSharedPrefString. A string produced here
        // and stored as-is in preferences can therefore be read back with
        // loadEncryptedSharedPrefString.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decodeB64AndDecryptString(@NonNull String data) throws Exception {
        byte[] b64decoded = Base64.decode(data, Base64.NO_WRAP);

        byte[] decrypted = sGlobal.decrypt(b64decoded);
        return new String(decrypted, UTF_8);
    }
}
