package com.ralvavan.afdptemplatenextgen.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralvavan.afdptemplatemodule.account.AccountDialogFragment;
import com.ralvavan.afdptemplatemodule.clipping.ClippingFragment;
import com.ralvavan.afdptemplatemodule.controller.HomeKioskControllerImpl;
import com.ralvavan.afdptemplatemodule.controller.HomeKioskControllerInterface;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.dp.kioskwidgets.issues.IssueController;
import com.ralvavan.stitch.presentation.fragment.StitchKioskFragment;

import java.util.Locale;

/**
 * The home screen, opened by the splash screen. Its entries open their screens in its content;
 * Back comes back to the entries. Its controller subscribes and sets the push notifications; a
 * clip opens in the reader through its issue controller.
 */
public class NextGenKioskMainActivity extends AppCompatActivity implements AccountDialogFragment.OnAccountDialogListener,
        ClippingFragment.IClippingListener {

    private static final String ACCOUNT_TAG = AccountDialogFragment.ACCOUNT_DIALOG_FRAGMENT_TAG_LOGIN;

    private HomeKioskControllerInterface _homeKioskController;
    private IssueController _issueController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nextgen_main_activity);
        _homeKioskController = new HomeKioskControllerImpl(this);
        _issueController = new IssueController(this);

        getSupportFragmentManager().addOnBackStackChangedListener(this::showEntriesWhenHome);
        showEntriesWhenHome();
        // The store: the store model the app's setting names, in the device's language.
        findViewById(R.id.home_store).setOnClickListener(view -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_content, StitchKioskFragment.newInstance(getString(R.string.stitch_home_store_model),
                        Locale.getDefault().toLanguageTag()))
                .addToBackStack(null)
                .commit());
        // The account screen: closed by Back or by its outcome.
        findViewById(R.id.home_account).setOnClickListener(view -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_content, AccountDialogFragment.newInstance(false), ACCOUNT_TAG)
                .addToBackStack(ACCOUNT_TAG)
                .commit());
        findViewById(R.id.home_clippings).setOnClickListener(view -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_content, new ClippingFragment(), ClippingFragment.CLIPPING_FRAGMENT_TAG)
                .addToBackStack(null)
                .commit());
    }

    public HomeKioskControllerInterface getHomeKioskController() {
        return _homeKioskController;
    }

    @Override
    public IssueController getIssueController() {
        return _issueController;
    }

    /**
     * Back first goes up from a clip folder to the main one.
     */
    @Override
    public void onBackPressed() {
        Fragment clipping = getSupportFragmentManager().findFragmentByTag(ClippingFragment.CLIPPING_FRAGMENT_TAG);
        if (!(clipping != null && clipping.isVisible() && ((ClippingFragment) clipping).onBackPressed())) {
            super.onBackPressed();
        }
    }

    private void showEntriesWhenHome() {
        findViewById(R.id.home_entries).setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDismiss(@Nullable Bundle bundle) {
        getSupportFragmentManager().popBackStack(ACCOUNT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (bundle != null) {
            Toast.makeText(this, bundle.getString(AccountDialogFragment.ACCOUNT_DISMISS_MESSAGE), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAccountLinked() {
    }

    @Override
    public void onAccountUnlinked() {
    }

    @Override
    public void onAccountCreated() {
    }
}
