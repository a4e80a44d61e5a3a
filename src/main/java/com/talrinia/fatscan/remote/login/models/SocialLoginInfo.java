/*
 * Request body carrying one OAuth token, which Gson writes under the JSON key "oauth_token".
 */
package com.talrinia.fatscan.remote.login.models;

import com.google.gson.annotations.SerializedName;

public class SocialLoginInfo {

    @SerializedName("oauth_token")
    public String oauthToken;

    public SocialLoginInfo(String oauthToken) {
        this.oauthToken = oauthToken;
    }

}
