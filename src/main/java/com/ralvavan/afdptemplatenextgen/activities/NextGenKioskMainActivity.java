package com.ralvavan.afdptemplatenextgen.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvavan.afdptemplatenextgen.R;

/**
 * The home screen, opened by the splash screen.
 */
public class NextGenKioskMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nextgen_main_activity);
    }
}
