/*
 * Maps a JSON:API resource of type sessions to a token, an expired flag and two expiry numbers,
 * using Jackson property names. The id comes from the resource id, not from its attributes.
 */
package com.talrinia.fatscan.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;

@Type("sessions")
public class JwtAuthenticateResponse {

    @Id
    private String id;

    @JsonProperty("token")
    private String token;

    /**
     * A missing key leaves this primitive false.
     */
    @JsonProperty("token-expired")
    private boolean tokenExpired;

    /**
     * Both expiry fields are plain longs whose units are not fixed here, and a missing key leaves
     * the value 0.
     */
    @JsonProperty("expiry")
    private long expiry;

    @JsonProperty("expires-at")
    private long expiresAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isTokenExpired() {
        return tokenExpired;
    }

    public void setTokenExpired(boolean tokenExpired) {
        this.tokenExpired = tokenExpired;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }
}
