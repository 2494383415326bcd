package com.ralvavan.afdptemplatenextgen.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.ralvavan.afdptemplatemodule.account.AccountDialogFragment;
import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.stitch.presentation.fragment.StitchKioskFragment;

import java.util.Locale;

/**
 * The home screen, opened by the splash screen. Its entries open their screens in its content;
 * Back comes back to the entries.
 */
public class NextGenKioskMainActivity extends AppCompatActivity implements AccountDialogFragment.OnAccountDialogListener {

    private static final String ACCOUNT_TAG = AccountDialogFragment.ACCOUNT_DIALOG_FRAGMENT_TAG_LOGIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nextgen_main_activity);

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
