package com.ralvavan.afdptemplatenextgen.activities;

import com.ralvavan.storekit.activity.detailview.StoreKitDetailActivity;

/**
 * The screen a push notification opens: the detail of the issue its intent names
 * (PUSH_INTENT_ISSUE_ID_KEY).
 */
public class NextGenDetailActivity extends StoreKitDetailActivity {
}
