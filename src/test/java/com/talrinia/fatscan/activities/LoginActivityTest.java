/*
 * Checks the first screen's routing and its camera-permission flow. The email button leads to the
 * email sign-in screen; a signed-in user with the camera granted goes straight to the event list
 * in a cleared task; a signed-in user without it is asked for the camera, and each denial shows a
 * reason dialog whose buttons either ask again or close the screen.
 */
package com.talrinia.fatscan.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.talrinia.fatscan.AppTestBase;
import com.talrinia.fatscan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    /**
     * The permission array passed to every simulated permission result.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    @Test
    public void emailButtonOpensEmailLogin() {
        // Granted up front so the screen starts the next activity without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.btnEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the debounced button take clicks again
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmailLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesStraightToEventList() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventListActivity.class.getName(), next.getComponent().getClassName());
        // Clear-task plus new-task flags leave the event list as the only activity in its task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    /** Without the camera the signed-in user stays; a denial shows one reason dialog; Try again asks again; Close ends. */
    @Test
    public void cameraDenialShowsReasonUntilClosed() throws Exception {
        signIn();
        // No grant here, so the only started activity is the permission request and the event list
        // is not opened.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertArrayEquals(CAMERA, first.requestedPermissions);

        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Two denials in a row still produce a single reason dialog.
        activity.onRequestPermissionsResult(first.requestCode, CAMERA, denied);
        activity.onRequestPermissionsResult(first.requestCode, CAMERA, denied);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permissions_try_again), reason.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // Try again issues a new permission request and keeps the screen open.
        reason.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, shadow.getLastRequestedPermission());
        assertFalse(activity.isFinishing());

        // A later denial shows a second reason dialog, whose neutral Close button finishes the
        // activity.
        activity.onRequestPermissionsResult(first.requestCode, CAMERA, denied);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        reason = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permissions_close), reason.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        reason.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
