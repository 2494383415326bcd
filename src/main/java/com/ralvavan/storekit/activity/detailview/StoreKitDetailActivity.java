package com.ralvavan.storekit.activity.detailview;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The store's detail screen (an issue or a title), as the store's intent factory names it; the store fills it.
 */
public class StoreKitDetailActivity extends AppCompatActivity {
}
