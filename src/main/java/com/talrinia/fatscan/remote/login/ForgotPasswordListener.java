package com.talrinia.fatscan.remote.login;

import com.talrinia.fatscan.models.ForgottenPasswordResponse;

/**
 * Receives the reset response, or failure flags plus the HTTP status code, 0 if none.
 */
public interface ForgotPasswordListener {
    void onForgotPasswordSuccess(ForgottenPasswordResponse response);
    void onForgotPasswordFailure(boolean connectionError, boolean serverError, int code);
}
