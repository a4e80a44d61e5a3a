/*
 * Opens settings the way the event list's menu does, by building SettingsActivity from the intent
 * that the menu click recorded, then checks that it shows the signed-in email and support text and
 * that signing out returns to the first screen with the stored authentication token cleared.
 */
package com.talrinia.fatscan.activities;

import android.content.Intent;
import android.widget.TextView;

import com.talrinia.fatscan.AppTestBase;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.utils.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestBase {

    @Test
    public void settingsFromTheMenuShowTheAccountAndSignOut() throws Exception {
        signIn();
        EventListActivity events = Robolectric.buildActivity(EventListActivity.class).setup().get();
        shadowOf(events).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(events).getNextStartedActivity()).setup().get();
        assertEquals(EMAIL, ((TextView) settings.findViewById(R.id.txtEmail)).getText().toString());
        // The support text must contain the app version line, newline included.
        assertTrue(((TextView) settings.findViewById(R.id.txtSupportInformation)).getText().toString().contains("App version: 1.0\n"));

        settings.findViewById(R.id.btnSignOut).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Sign-out clears the stored authentication token as well as returning to LoginActivity.
        assertNull(Configuration.getAuthenticationToken(context));
    }
}
