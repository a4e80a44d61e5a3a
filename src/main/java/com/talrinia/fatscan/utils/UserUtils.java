/*
 * Checks whether a stored authentication token exists and is still unexpired, and logs the user
 * out by wiping the default Realm, clearing preferences and starting the login screen.
 */
package com.talrinia.fatscan.utils;

import android.content.Context;
import android.content.Intent;

import com.talrinia.fatscan.activities.LoginActivity;

import io.realm.Realm;

import java.util.Date;

public class UserUtils {

    public static boolean isUserAuthenticated(Context context){
        Long tokenExpiry = Configuration.getAuthenticationTokenExpiry(context);
        String token = Configuration.getAuthenticationToken(context);

        Date tokenExpiryDate = new Date(tokenExpiry);
        Date now = new Date();

        // This is true only when a token exists and its expiry lies strictly after now, so an
        // expiry equal to the current instant counts as expired.
        return !(token == null || !tokenExpiryDate.after(now));
    }

    public static void logoutApp(Context context) {
        Realm realm = Realm.getDefaultInstance();
        // deleteAll removes every object in the default Realm inside one transaction, and close
        // releases this instance afterwards.
        realm.executeTransaction(r -> r.deleteAll());
        realm.close();
        Configuration.clearPrefs(context);
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the whole back stack, so Back cannot return to
        // earlier screens. NEW_TASK also lets a non-activity context start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
