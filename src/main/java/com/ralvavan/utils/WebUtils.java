package com.ralvavan.utils;

import android.util.Patterns;

public final class WebUtils {

    private WebUtils() {
    }

    /**
     * @return true when the text has the form of an e-mail address.
     */
    public static boolean validateEmail(String aMail) {
        // The null or empty check comes first, so the matcher is never handed null.
        return !StringUtils.isNullOrEmpty(aMail) && Patterns.EMAIL_ADDRESS.matcher(aMail).matches();
    }
}
