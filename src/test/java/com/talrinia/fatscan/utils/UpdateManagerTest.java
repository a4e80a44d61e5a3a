package com.talrinia.fatscan.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talrinia.fatscan.AppTestBase;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.activities.EventListActivity;
import com.talrinia.fatscan.services.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateManagerTest extends AppTestBase {

    private EventListActivity activity;

    /** Opens the event list, runs the update check it starts, and returns the dialog it leads to. */
    private AlertDialog checkForUpdate(String expectedMessage, String expectedNegative) throws Exception {
        activity = Robolectric.buildActivity(EventListActivity.class).setup().get();
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, start).create().get().onStartCommand(start, 0, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(expectedMessage, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(expectedNegative, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    @Test
    public void recommendedUpdateOpensTheStorePageOnUpgrade() throws Exception {
        AlertDialog dialog = checkForUpdate(context.getString(R.string.upgrade_recommended_text), context.getString(R.string.not_now));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.talrinia.fatscan"), store.getData());
    }

    @Test
    public void forcedUpdateOffersClosingTheApp() throws Exception {
        backend.stop();
        System.setProperty("backend.version.oldest", "1.1.0");
        backend = BackendServer.start(Uri.parse(context.getString(R.string.host_name)).getPort());
        System.clearProperty("backend.version.oldest");
        AlertDialog dialog = checkForUpdate(context.getString(R.string.upgrade_forced_text), context.getString(R.string.close_app));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
