package com.ralvavan.afdptemplatenextgen.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvavan.afdptemplatenextgen.R;
import com.ralvavan.stitch.presentation.fragment.StitchKioskFragment;

import java.util.Locale;

/**
 * The home screen, opened by the splash screen. Its entries open their screens in its content;
 * Back comes back to the entries.
 */
public class NextGenKioskMainActivity extends AppCompatActivity {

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
    }

    private void showEntriesWhenHome() {
        findViewById(R.id.home_entries).setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
