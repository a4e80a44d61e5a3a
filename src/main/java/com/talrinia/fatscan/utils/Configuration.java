/*
 * Stores the signed-in user's profile, an authentication token and its expiry, a tickets-complete
 * flag, and the JWT token and id, each under its own key in the default shared preferences through
 * ConfigurationBase. Each getter and setter pair reads and writes the same key, so a value that
 * was set is returned by the next get until clearPrefs wipes the store. RetrofitHelper reads the
 * JWT token for every JSON:API request and writes a new token and id after a successful refresh.
 */
package com.talrinia.fatscan.utils;

import android.content.Context;
import android.util.Log;

import com.auth0.android.jwt.JWT;

public class Configuration extends ConfigurationBase {

    private static final String PREF_AUTHENTICATION_USER_EMAIL = "PREF_AUTHENTICATION_USER_EMAIL";
    private static final String PREF_AUTHENTICATION_USER_ID = "PREF_AUTHENTICATION_USER_ID";
    private static final String PREF_AUTHENTICATION_USER_FIRST_NAME = "PREF_AUTHENTICATION_USER_FIRST_NAME";
    private static final String PREF_AUTHENTICATION_LAST_NAME = "PREF_AUTHENTICATION_USER_LAST_NAME";
    private static final String PREF_AUTHENTICATION_TOKEN = "PREF_STANDARD_AUTHENTICATION_TOKEN";
    private static final String PREF_AUTHENTICATION_TOKEN_EXPIRY = "PREF_STANDARD_AUTHENTICATION_TOKEN_EXPIRY";
    private static final String PREF_TICKETS_COMPLETE = "PREF_TICKETS_COMPLETE";
    private static final String PREF_JWT_TOKEN = "PREF_JWT_TOKEN";
    private static final String PREF_JWT_ID = "PREF_JWT_ID";

    /**
     * Each string getter here returns null when its key was never written.
     */
    public static String getUserEmail(Context context) {
        return getString(context, PREF_AUTHENTICATION_USER_EMAIL);
    }

    public static void setUserEmail(Context context, String email) {
        setString(context, PREF_AUTHENTICATION_USER_EMAIL, email);
    }

    public static String getUserId(Context context) {
        return getString(context, PREF_AUTHENTICATION_USER_ID);
    }

    public static void setUserId(Context context, String userId) {
        setString(context, PREF_AUTHENTICATION_USER_ID, userId);
    }

    public static String getUserFirstName(Context context) {
        return getString(context, PREF_AUTHENTICATION_USER_FIRST_NAME);
    }

    public static void setUserFirstName(Context context, String firstName) {
        setString(context, PREF_AUTHENTICATION_USER_FIRST_NAME, firstName);
    }

    public static String getUserLastName(Context context) {
        return getString(context, PREF_AUTHENTICATION_LAST_NAME);
    }

    public static void setUserLastName(Context context, String lastName) {
        setString(context, PREF_AUTHENTICATION_LAST_NAME, lastName);
    }

    public static String getAuthenticationToken(Context context) {
        return getString(context, PREF_AUTHENTICATION_TOKEN);
    }

    public static void setAuthenticationToken(Context context, String authenticationToken) {
        setString(context, PREF_AUTHENTICATION_TOKEN, authenticationToken);
    }

    /**
     * Returns 0 rather than null when no expiry has been saved, because the base getter defaults
     * to 0L and its result is boxed.
     */
    public static Long getAuthenticationTokenExpiry(Context context) {
        return getLong(context, PREF_AUTHENTICATION_TOKEN_EXPIRY);
    }

    public static void setAuthenticationTokenExpiry(Context context, Long expiryTime) {
        setLong(context, PREF_AUTHENTICATION_TOKEN_EXPIRY, expiryTime);
    }

    /**
     * Reads false when the flag was never set.
     */
    public static Boolean getPrefTicketsComplete(Context context) {
        return getBoolean(context, PREF_TICKETS_COMPLETE);
    }

    public static void setPrefTicketsComplete(Context context, Boolean complete) {
        setBoolean(context, PREF_TICKETS_COMPLETE, complete);
    }

    public static String getJwtToken(Context context) {
        return getString(context, PREF_JWT_TOKEN);
    }

    public static void setJwtToken(Context context, String token) {
        setString(context, PREF_JWT_TOKEN, token);
    }

    public static String getJwtId(Context context) {
        return getString(context, PREF_JWT_ID);
    }

    public static void setJwtId(Context context, String id) {
        Log.v("JwtTest", "jwt id: " + id);
        setString(context, PREF_JWT_ID, id);
    }

    /**
     * Decodes the token saved by setJwtToken, so it needs a token to have been stored first. The
     * result comes from the token's "user_id" claim, not from the user id preference above.
     */
    public static String getUserIdFromToken(Context context) {
        return new JWT(getJwtToken(context)).getClaim("user_id").asString();
    }
}
