/*
 * Replaces the action bar title with the layout's own toolbar_title text, then fills the email and
 * support lines from stored configuration when the screen is created; signing out is left entirely
 * to UserUtils.logoutApp.
 */
package com.talrinia.fatscan.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talrinia.fatscan.R;
import com.talrinia.fatscan.utils.AppConfiguration;
import com.talrinia.fatscan.utils.Configuration;
import com.talrinia.fatscan.utils.UserUtils;

/**
 * Shows the signed-in email and the support details, and signs the user out.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran first; hiding
        // its title keeps it from drawing over the custom one.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.settings);

        ((TextView) findViewById(R.id.txtEmail)).setText(Configuration.getUserEmail(this));
        ((TextView) findViewById(R.id.txtSupportInformation)).setText(AppConfiguration.getSupportInformation(this));
        findViewById(R.id.btnSignOut).setOnClickListener(v -> UserUtils.logoutApp(this));
    }
}
