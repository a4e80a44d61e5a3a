/*
 * Request body holding one email address, which Gson writes under the JSON key "email".
 */
package com.talrinia.fatscan.remote.login.models;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordInfo {

    @SerializedName("email")
    public String email;

    public ForgotPasswordInfo(String email) {
        this.email = email;
    }

}
