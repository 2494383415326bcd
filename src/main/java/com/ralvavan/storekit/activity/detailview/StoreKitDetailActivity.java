package com.ralvavan.storekit.activity.detailview;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralvavan.dp.kioskwidgets.model.IssueKiosk;
import com.ralvavan.storekit.util.factory.StoreKitFragmentFactoryImpl;
import com.ralvavan.storekit.util.issueAction.IssueActionHandler;
import com.ralvavan.storekit.util.issueAction.IssueActionHandlerImpl;

import java.io.Serializable;

/**
 * The store's detail screen: shows the fragment the store's fragment factory builds for the
 * item's class, id and locale (EXTRA_ITEM_*). A download notification's intent (PUSH_INTENT_KEY)
 * names the issue by PUSH_INTENT_ISSUE_ID_KEY instead. With INTENT_BUY_ISSUE_KEY (a buy link) the
 * issue is acquired through the issue action handler; INTENT_READ_ISSUE_KEY marks a reader link,
 * whose reading the link runs itself.
 */
public class StoreKitDetailActivity extends AppCompatActivity {

    public static final String EXTRA_ITEM_CLASS = "EXTRA_ITEM_CLASS";
    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    public static final String EXTRA_ITEM_LOCALE = "EXTRA_ITEM_LOCALE";
    public static final String INTENT_READ_ISSUE_KEY = "INTENT_READ_ISSUE_KEY";
    public static final String INTENT_BUY_ISSUE_KEY = "INTENT_BUY_ISSUE_KEY";
    public static final String PUSH_INTENT_KEY = "PUSH_INTENT_KEY";
    public static final String PUSH_INTENT_ISSUE_ID_KEY = "PUSH_INTENT_ISSUE_ID_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the committed fragment. Going on would
        // replace it with a fresh one and, for a buy link, start the acquisition again.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        Serializable itemClass = intent.getSerializableExtra(EXTRA_ITEM_CLASS);
        String id = intent.getStringExtra(EXTRA_ITEM_ID);
        // The push fallback applies only when no EXTRA_ITEM_ID was given. An explicit id keeps its
        // own EXTRA_ITEM_CLASS.
        if (intent.getBooleanExtra(PUSH_INTENT_KEY, false) && id == null) {
            itemClass = IssueKiosk.class;
            id = intent.getStringExtra(PUSH_INTENT_ISSUE_ID_KEY);
        }
        Fragment fragment = new StoreKitFragmentFactoryImpl().create().setClass(itemClass).setId(id)
                .setLocale(intent.getStringExtra(EXTRA_ITEM_LOCALE)).build();
        // A class the factory builds nothing for, or no id at all, leaves nothing to show.
        if (fragment == null || id == null) {
            finish();
            return;
        }
        // android.R.id.content is the activity's own root, so no layout is set.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        // This is reached only on first creation, so a buy link acquires once per launch of the
        // screen.
        if (intent.getBooleanExtra(INTENT_BUY_ISSUE_KEY, false)) {
            new IssueActionHandlerImpl<>(new IssueActionHandlerImpl.ToastListener(this)).start(this, id, null, IssueActionHandler.ACTION_ACQUIRE, null);
        }
    }
}
