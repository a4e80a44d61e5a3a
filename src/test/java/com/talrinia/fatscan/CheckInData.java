package com.talrinia.fatscan;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talrinia.fatscan.activities.CheckInTabbedActivity;
import com.talrinia.fatscan.activities.EventListActivity;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.models.tickets.Ticket;
import com.talrinia.fatscan.services.InitialSyncService;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the check-in screen on data the app loads itself: the event list stores the backend's
 * events, its selection marks the chosen ones, and InitialSyncService downloads their tickets.
 */
public abstract class CheckInData extends AppTestBase {

    protected Realm realm;
    protected ActivityController<CheckInTabbedActivity> screen;

    /** Remote Config's hidden-sales brands (none unless given), then the check-in screen once {@code tickets} are stored. */
    protected CheckInTabbedActivity open(String hiddenBrands, int tickets, String... eventIds) throws Exception {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.<String, Object>singletonMap(
                "scanner_hide_ticket_sales", hiddenBrands));
        signIn();
        realm = Realm.getDefaultInstance();
        ActivityController<EventListActivity> list = Robolectric.buildActivity(EventListActivity.class).setup();
        List<Event> chosen = new ArrayList<>();
        for (String id : eventIds) {
            waitFor(() -> event(id) != null);
            chosen.add(event(id));
        }
        list.get().setSelectedEvents(chosen);
        waitFor(() -> realm.where(Event.class).equalTo("selected", true).findAll().size() == eventIds.length);
        list.pause().stop().destroy();
        Robolectric.buildService(InitialSyncService.class).create().startCommand(0, 1);
        waitFor(() -> realm.where(Ticket.class).findAll().size() == tickets);
        screen = Robolectric.buildActivity(CheckInTabbedActivity.class).setup();
        return screen.get();
    }

    @After
    public void closeScreen() {
        if (screen != null) screen.pause().stop().destroy();
    }

    protected Event event(String id) {
        return realm.where(Event.class).equalTo("id", id).findFirst();
    }

    protected Ticket ticket(String reference) {
        return realm.where(Ticket.class).equalTo("reference", reference).findFirst();
    }

    protected void clearJobs() {
        context.getSystemService(JobScheduler.class).cancelAll();
    }

    /** Ids of the jobs queued with the JobScheduler (commit 1003, fetch 1001, tickets 1002). */
    protected List<Integer> jobs() {
        List<Integer> ids = new ArrayList<>();
        for (JobInfo job : context.getSystemService(JobScheduler.class).getAllPendingJobs()) ids.add(job.getId());
        Collections.sort(ids);
        return ids;
    }

    /** Shows the tab (0 list, 1 scan, 2 limit types) and returns its fragment's view. */
    protected View tab(int index) {
        ((TabHost) screen.get().findViewById(android.R.id.tabhost)).setCurrentTab(index);
        idle();
        return screen.get().getSupportFragmentManager().findFragmentByTag("tab" + (index + 1)).getView();
    }

    /** What a hardware scanner broadcasts for a code. */
    protected void hardwareScan(String code) {
        context.sendBroadcast(new Intent("android.intent.action.CONTENT_NOTIFY").putExtra("CONTENT", code));
        idle();
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected String title() {
        return ((TextView) screen.get().findViewById(R.id.toolbar_title)).getText().toString();
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Presses the positive button of the alert shown last. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Text of the view with this id in the dialog shown last. */
    protected static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
