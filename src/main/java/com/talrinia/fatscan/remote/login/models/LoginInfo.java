package com.talrinia.fatscan.remote.login.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for the basic email login, sent by Gson as {"email": ..., "password": ...}.
 */
public class LoginInfo {

    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    public LoginInfo(String email, String password) {
        this.email = email;
        this.password = password;
    }

}
