package com.ralvavan.storekit.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The store's screen listing all the items of a widget, as the store's intent factory names it; the store fills it.
 */
public class SeeAllActivity extends AppCompatActivity {
}
