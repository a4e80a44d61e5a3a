package com.talrinia.fatscan.activities;

import android.content.Intent;

import com.talrinia.fatscan.R;

/**
 * Launcher screen. BaseLoginActivity sends a user with a valid token on to the event list; others
 * sign in with email from here.
 */
public class LoginActivity extends BaseLoginActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Bound to btnEmail by LoginActivity_ViewBinding.
     */
    void onEmailLoginClicked() {
        startActivity(new Intent(this, EmailLoginActivity.class));
    }
}
