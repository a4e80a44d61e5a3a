package com.talrinia.fatscan.remote.login;

import com.talrinia.fatscan.models.AuthenticateResponse;

/**
 * Gets the AuthenticateResponse of a login, or two failure flags.
 */
public interface LoginListener {
    void onLoginSuccess(AuthenticateResponse authenticateResponse);
    void onLoginFailed(boolean connectionError, boolean serverError);
}
