/*
 * Shared base for login screens. It injects a LoginManager, sends an already authenticated user
 * straight to the event list, and requests the camera permission in onCreate. Subclasses call
 * onAuthenticationSuccess after a login. That method stores the JWT and account details through
 * Configuration, identifies the user with Segment analytics and opens the event list, or treats a
 * response without a token as a connection failure. Navigation happens only with camera
 * permission, so a grant that arrives later repeats it, and a refusal shows a dialog offering to
 * close the screen or ask again.
 */
package com.talrinia.fatscan.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.talrinia.fatscan.FatscanApplication;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.dialogs.CustomProgressDialog;
import com.talrinia.fatscan.models.AuthenticateResponse;
import com.talrinia.fatscan.models.JwtAuthenticateResponse;
import com.talrinia.fatscan.remote.login.LoginManager;
import com.talrinia.fatscan.utils.Configuration;
import com.talrinia.fatscan.utils.PermissionsUtils;
import com.talrinia.fatscan.utils.UserUtils;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import javax.inject.Inject;

public abstract class BaseLoginActivity extends BaseActivity {

    private static final String TAG = "BaseLoginActivity";

    @Inject
    LoginManager loginManager;

    /**
     * Keeps repeated refusals from stacking explanation dialogs. It is set once the dialog shows
     * and cleared by either button.
     */
    private boolean showingReason = false;

    /**
     * Public so subclasses can create and show it during a login. This class only dismisses it, on
     * success and on resume.
     */
    public CustomProgressDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((FatscanApplication) getApplication()).getApiComponent().inject(this);

        //check if the user is signed in
        if (UserUtils.isUserAuthenticated(this)) {
            navigateToEventListActivity();
        }

        // Runs even when navigation was just attempted, because navigateToEventListActivity does
        // nothing until the camera permission is held.
        requestPermissions();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to views this screen
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void onAuthenticationSuccess(AuthenticateResponse authResponse) {
        // Passes no JWT response, so only the auth token details are stored.
        onAuthenticationSuccess(authResponse, null);
    }

    public void onAuthenticationSuccess(AuthenticateResponse authResponse, JwtAuthenticateResponse jwtResponse){
        // Null when a subclass never created the dialog.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }

        // JWT details are saved before the token check below, so they stay stored even when that
        // check fails.
        if (jwtResponse != null) {
            Configuration.setJwtToken(this, jwtResponse.getToken());
            Configuration.setJwtId(this, jwtResponse.getId());
        }


        //assign the authentication token
        if (authResponse.getToken() != null) {
            Configuration.setAuthenticationToken(this, authResponse.getToken());
            Configuration.setUserEmail(this, authResponse.getUserEmail());
            Configuration.setUserId(this, authResponse.getUserId());
            Configuration.setUserFirstName(this, authResponse.getFirstName());
            Configuration.setUserLastName(this, authResponse.getLastName());

            // Expiry is optional; when present, the value of getTime() is stored.
            if (authResponse.getExpiry() != null)
                Configuration.setAuthenticationTokenExpiry(this, authResponse.getExpiry().getTime());

            // Reads back the values just written to Configuration, so analytics receive exactly
            // what Configuration holds.
            Analytics.with(this).identify(Configuration.getUserId(this), new Traits()
                    .putEmail(Configuration.getUserEmail(this))
                    .putFirstName(Configuration.getUserFirstName(this))
                    .putLastName(Configuration.getUserLastName(this)), null);
            navigateToEventListActivity();
        } else {
            // A response without a token is handled as a failed connection instead of a login.
            handleConnectionFail(false, true);
        }
    }

    protected void navigateToEventListActivity() {
        // Returns silently without the camera permission. checkPermissions calls this again once
        // the permission is granted.
        if (!PermissionsUtils.hasPermission(this, PermissionsUtils.CAMERA)) {
            return;
        }

        Intent intent = new Intent(this, EventListActivity.class);
        // CLEAR_TASK with NEW_TASK empties the task, so Back from the event list cannot return to
        // the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks permissions and results in pairs, skipping any permission without a matching
        // result. This guards against a shorter or empty grantResults array.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length > i) {
                checkPermissions(permissions[i], grantResults[i]);
            }
        }
    }

    private void checkPermissions(String permission, int grantResult) {
        // Only the camera permission is acted on; other entries are ignored.
        if (permission.equals(PermissionsUtils.getPermissionType(PermissionsUtils.CAMERA))) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                Log.d("permissions check", "granted camera");
                // onCreate skipped this while the permission was missing.
                if (UserUtils.isUserAuthenticated(this)) {
                    navigateToEventListActivity();
                }
            } else {
                // Any result other than granted shows the explanation dialog.
                permissionReason();
            }
        }
    }

    private void requestPermissions() {
        PermissionsUtils.askForMultiplePermissions(this, this, new int[]{PermissionsUtils.CAMERA});
    }

    private void permissionReason() {
        if (!showingReason) {
            // The dialog ignores touches outside it, so the user must choose close or try again.
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(getString(R.string.permissions_title));
            dialog.setMessage(getString(R.string.permissions_reason));
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.permissions_close), (dialogInterface, which) -> {
                showingReason = false;
                dialogInterface.dismiss();
                // Close finishes this activity, leaving login without the permission.
                finish();
            });
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.permissions_try_again), (dialogInterface, which) -> {
                showingReason = false;
                // Try again re-requests the permission. A new refusal comes back through
                // onRequestPermissionsResult and can show this dialog again.
                requestPermissions();
                dialogInterface.dismiss();
            });
            dialog.show();
            showingReason = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides a progress dialog still showing when the screen returns.
        if(waitDialog != null)
            waitDialog.dismiss();
    }


    @Override
    public void onPause() {
        super.onPause();
        loginManager.unSubscribeAll();
    }
}
