package com.talrinia.fatscan.activities;

import android.content.Intent;

import butterknife.OnClick;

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
    @OnClick(R.id.btnEmail)
    void onEmailLoginClicked() {
        startActivity(new Intent(this, EmailLoginActivity.class));
    }
}
