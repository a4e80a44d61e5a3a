package com.talrinia.fatscan.remote.login;

import com.talrinia.fatscan.models.CombinedAuth;

/**
 * Receives both login responses as one CombinedAuth, or failure flags.
 */
public interface CombinedListener {
    void onLoginSuccess(CombinedAuth combinedAuth);
    void onLoginFailed(boolean connectionError, boolean serverError);
}
