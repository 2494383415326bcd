package com.ralvavan.storekit.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The store's splash screen, as the store's intent factory names it; the store fills it.
 */
public class SplashscreenStoreKitActivity extends AppCompatActivity {
}
