package com.ralvavan.afdptemplatenextgen.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen a push notification opens.
 */
public class NextGenDetailActivity extends AppCompatActivity {
}
