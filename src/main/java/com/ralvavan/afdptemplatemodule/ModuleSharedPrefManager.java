package com.ralvavan.afdptemplatemodule;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences.
 */
public class ModuleSharedPrefManager {

    private static final String PREFERENCES = "module_preferences";
    /**
     * Whether the user accepted analytics; absent until the user chose.
     */
    private static final String ANALYTICS_OPTION = "analyticsOption";

    private final SharedPreferences _preferences;

    public ModuleSharedPrefManager(Context context) {
        // Every instance reads and writes the same private preferences file.
        _preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * @return whether the user's analytics choice has been stored
     */
    public boolean isAnalyticsOptionInitialized() {
        // True even when the stored choice is a refusal. It tells whether a choice exists, not
        // which one.
        return _preferences.contains(ANALYTICS_OPTION);
    }
}
