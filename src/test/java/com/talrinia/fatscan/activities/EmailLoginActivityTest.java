/*
 * Drives the email sign-in screen against the test backend held by AppTestBase. open() grants the
 * camera permission, builds the activity and fills both fields; click() idles the main looper
 * after each click so debounced buttons accept the next one. The tests cover a successful sign-in
 * that stores the account and starts the event list, form checks and the password visibility
 * toggle, alerts for a wrong password and for a stopped backend, and the forgotten-password dialog
 * with its success and failure messages.
 */
package com.talrinia.fatscan.activities;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talrinia.fatscan.AppTestBase;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.utils.Configuration;
import com.talrinia.fatscan.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EmailLoginActivityTest extends AppTestBase {

    private EmailLoginActivity activity;

    private void open(String email, String password) {
        // CAMERA as if the user allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        // Text is set directly, so no key events or input-method behaviour are involved.
        type(R.id.editEmail, email);
        type(R.id.editPassword, password);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks, then runs the main looper so the debounced buttons take clicks again. */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int buttonColour() {
        // Assumes the button background is a plain ColorDrawable; any other drawable makes the
        // cast throw.
        return ((ColorDrawable) activity.findViewById(R.id.btnLogin).getBackground()).getColor();
    }

    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null unless the latest dialog exists, is still showing and has a message view, so
        // waitFor keeps polling until a fresh alert is on screen.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void signInStoresCredentialsAndOpensEventList() throws Exception {
        open(EMAIL, PASSWORD);
        // Idling lets layout run so widths and positions below are real measurements.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.editPassword).getWidth() > 0);
        // The bottom edge of the login button and the forgotten-password link must lie inside the
        // window; for example a top of 1500 with a height of 100 needs a decor height of at least
        // 1600.
        for (int id : new int[] {R.id.btnLogin, R.id.lblForgottenPassword}) {
            int[] xy = new int[2];
            activity.findViewById(id).getLocationInWindow(xy);
            assertTrue(xy[1] + activity.findViewById(id).getHeight() <= activity.getWindow().getDecorView().getHeight());
        }
        // With both fields filled the button shows green_default; the empty form in the next test
        // compares against its faded colour instead.
        assertEquals(activity.getColor(R.color.green_default), buttonColour());
        click(activity.findViewById(R.id.btnLogin));
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity on the
        // next line still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(EventListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserUtils.isUserAuthenticated(context));
        assertEquals("101", Configuration.getUserId(context));
        assertEquals(EMAIL, Configuration.getUserEmail(context));
        assertNotNull(Configuration.getJwtToken(context));
        assertNotNull(Configuration.getJwtId(context));
    }

    /** Empty email, then bad email, then empty password: only the first failure toasts, nothing is sent. */
    @Test
    public void formChecksRunInOrderAndPasswordToggles() {
        open("", "");
        // Colour captured with both fields empty; it must be unchanged after all three failed
        // attempts.
        int faded = buttonColour();
        View login = activity.findViewById(R.id.btnLogin);
        click(login);
        assertEquals(activity.getString(R.string.invalid_no_email), ShadowToast.getTextOfLatestToast());
        // An address with nothing after the @ passes the empty check but fails the format check.
        type(R.id.editEmail, "alex.morgan@");
        click(login);
        assertEquals(activity.getString(R.string.invalid_email_address), ShadowToast.getTextOfLatestToast());
        type(R.id.editEmail, EMAIL);
        click(login);
        assertEquals(activity.getString(R.string.invalid_no_password), ShadowToast.getTextOfLatestToast());
        assertEquals(faded, buttonColour());
        // No dialog of any kind appears for these local failures.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        EditText password = activity.findViewById(R.id.editPassword);
        CheckBox shown = activity.findViewById(R.id.showPassword);
        // The first tap clears the transformation so the password shows as plain text and ticks
        // the box; the second tap restores the masking and unticks it.
        click(activity.findViewById(R.id.passwordOverlay));
        assertNull(password.getTransformationMethod());
        assertTrue(shown.isChecked());
        click(activity.findViewById(R.id.passwordOverlay));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(shown.isChecked());
    }

    @Test
    public void failedSignInShowsAlertAndStoresNothing() throws Exception {
        open(EMAIL, "wrong-password");
        String noConnection = activity.getString(R.string.alert_authentication_no_connection_message);
        click(activity.findViewById(R.id.btnLogin));
        waitFor(() -> alertMessage() != null);
        // A wrong password gets an alert, but not the no-connection one.
        assertNotEquals(noConnection, alertMessage());
        // Dismissed so alertMessage() returns null until the next alert shows.
        ShadowDialog.getLatestDialog().dismiss();

        type(R.id.editPassword, PASSWORD);
        // With the backend stopped, even the correct password ends in the no-connection alert.
        backend.stop();
        click(activity.findViewById(R.id.btnLogin));
        waitFor(() -> noConnection.equals(alertMessage()));
        assertNull(Configuration.getAuthenticationToken(context));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Opens the forgotten-password dialog, enters the address and presses OK. */
    private void resetPassword(String email) {
        click(activity.findViewById(R.id.lblForgottenPassword));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's field is located by walking its view tree rather than by id.
        EditText field = findEdit(dialog.getWindow().getDecorView());
        // Passing null keeps the field as the dialog filled it, which must be the email typed on
        // the login form.
        if (email != null) field.setText(email);
        else assertEquals(EMAIL, field.getText().toString());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        // The loop runs only for view groups and returns the first EditText in depth-first child
        // order; null when the tree holds none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEdit(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void forgottenPasswordSendsResetForPrefilledEmail() throws Exception {
        open(EMAIL, "");
        resetPassword(null);
        waitFor(() -> activity.getString(R.string.reset_email_sent).equals(alertMessage()));
    }

    /** A bad address only toasts; an unknown one is "email not found"; no connection is the connection alert. */
    @Test
    public void forgottenPasswordFailures() throws Exception {
        open("", "");
        resetPassword("not-an-email");
        // An invalid address gets only a toast; the reset dialog itself stays the single dialog
        // shown.
        assertEquals(activity.getString(R.string.enter_an_email_address), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Each call opens a new reset dialog, so the steps below start from a fresh form.
        resetPassword("nobody@example.com");
        waitFor(() -> activity.getString(R.string.email_not_found).equals(alertMessage()));

        // Stopping the backend turns a valid, known address into the no-connection alert.
        backend.stop();
        resetPassword(EMAIL);
        waitFor(() -> activity.getString(R.string.alert_authentication_no_connection_message).equals(alertMessage()));
    }
}
