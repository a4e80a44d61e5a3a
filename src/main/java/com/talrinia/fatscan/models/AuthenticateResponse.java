/*
 * Holds a login response parsed by Gson: a token, its expiry date, and user details nested under
 * _embedded.user. The user getters reach through that nesting and throw NullPointerException if
 * the response lacked the _embedded or user object.
 */
package com.talrinia.fatscan.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AuthenticateResponse {

    /**
     * This field has no SerializedName, so Gson reads it from the key token.
     */
    private String token;

    @SerializedName("expires_at")
    private Date expiryDate;

    @SerializedName("_embedded")
    private EmbeddedBlock embeddedBlock;

    public String getToken() {
        return token;
    }

    public Date getExpiry() {
        return expiryDate;
    }

    public String getUserId() {
        return embeddedBlock.user.id;
    }

    public String getUserEmail() {
        return embeddedBlock.user.email;
    }

    public String getFirstName() {
        return embeddedBlock.user.firstName;
    }

    public String getLastName() {
        return embeddedBlock.user.lastName;
    }

    private static class EmbeddedBlock {
        @SerializedName("user")
        private User user;

        private static class User {
            private String id;

            @SerializedName("first_name")
            private String firstName;

            @SerializedName("last_name")
            private String lastName;

            private String email;
        }
    }
}
