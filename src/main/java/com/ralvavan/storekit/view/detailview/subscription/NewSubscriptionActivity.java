package com.ralvavan.storekit.view.detailview.subscription;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The store's subscription offers screen, as the store's intent factory names it; the store fills it.
 */
public class NewSubscriptionActivity extends AppCompatActivity {
}
