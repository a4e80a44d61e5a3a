/*
 * Checks that the check-in screen opens one server-sent event feed per selected event, applies
 * check-ins and check-outs that another device sends, and shuts its feeds and reopens them as
 * connectivity and the activity lifecycle change. Helpers queue a remote action and commit it,
 * read a ticket's checked-in flag from the local Realm store, test every feed's ready state at
 * once, and fake network changes through the shadow ConnectivityManager plus a connectivity
 * broadcast. The single test runs as one ordered sequence: sign in, select two events, sync their
 * tickets, build the activity, then walk through the feed states.
 */
package com.talrinia.fatscan.activities;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.launchdarkly.eventsource.EventSource;
import com.launchdarkly.eventsource.ReadyState;
import com.talrinia.fatscan.AppTestBase;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.models.PendingAction;
import com.talrinia.fatscan.models.SseEvents.SseConnectionParams;
import com.talrinia.fatscan.models.tickets.Ticket;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static com.talrinia.fatscan.services.SyncServicesTest.commit;
import static com.talrinia.fatscan.services.SyncServicesTest.selectEvents;
import static com.talrinia.fatscan.services.SyncServicesTest.syncTickets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckInFeedTest extends AppTestBase {

    /**
     * Default Realm opened when the test object is built; the helpers share it for both the writes
     * and the reads.
     */
    private final Realm realm = Realm.getDefaultInstance();
    private CheckInTabbedActivity activity;

    /** Another device checks a ticket in or out: its action reaches the backend, not this store. */
    private void elsewhere(String eventId, String reference, boolean checkIn) {
        realm.executeTransaction(r -> r.copyToRealm(new PendingAction(eventId, reference, checkIn, new Date())));
        // The test then waits on the ticket's flag in this store, so the change it sees is the one
        // the feed delivers.
        commit();
    }

    private boolean checkedIn(String reference) {
        // findFirst() gives null when no ticket has the reference, so an unknown reference throws
        // NullPointerException inside the wait.
        return realm.where(Ticket.class).equalTo("reference", reference).findFirst().isCheckedIn();
    }

    private boolean all(ReadyState state) {
        // An empty connections map counts as every feed being in the state.
        for (EventSource feed : activity.connections.values()) if (feed.getState() != state) return false;
        return true;
    }

    private void network(NetworkInfo info) {
        // A null active network reads as offline; the broadcast below is what lets receivers in
        // the activity notice the switch.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void feedsApplyOtherDevicesActionsAndReopenAfterClosing() throws Exception {
        signIn();
        selectEvents(context, "1001", "1002");
        syncTickets();
        ActivityController<CheckInTabbedActivity> screen = Robolectric.buildActivity(CheckInTabbedActivity.class).setup();
        activity = screen.get();
        Set<String> urls = new HashSet<>();
        for (SseConnectionParams params : activity.connections.keySet()) urls.add(params.getUrl());
        String api = context.getString(R.string.combined_api_url);
        // One URL per selected event, built as the API base plus
        // "events/<id>/checkin-action-feed", so ids 1001 and 1002 give exactly these two.
        assertEquals(Set.of(api + "events/1001/checkin-action-feed", api + "events/1002/checkin-action-feed"), urls);
        // Every feed must reach OPEN before any remote action is posted.
        waitFor(() -> all(ReadyState.OPEN));

        elsewhere("1001", "HLF-0004", true);
        elsewhere("1002", "NCN-0001", true);
        waitFor(() -> checkedIn("HLF-0004") && checkedIn("NCN-0001"));

        // Going offline must shut every feed down, not leave them retrying.
        network(null);
        waitFor(() -> all(ReadyState.SHUTDOWN));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        network(wifi);
        // Advances the main looper's clock by 500 ms so work it posts with a delay up to that long
        // can run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> all(ReadyState.OPEN));
        // A check-out after the reconnect shows the reopened feed for event 1001 delivers actions,
        // not just that it is open.
        elsewhere("1001", "HLF-0004", false);
        waitFor(() -> !checkedIn("HLF-0004"));

        // A paused screen (a dialog over it) reopens no feed when the network changes; resuming does.
        screen.pause();
        waitFor(() -> all(ReadyState.SHUTDOWN));
        network(wifi);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Asserted once rather than waited for, because the claim is that nothing reopens while
        // paused.
        assertTrue(all(ReadyState.SHUTDOWN));
        screen.resume();
        waitFor(() -> all(ReadyState.OPEN));
        // Runs the rest of the lifecycle so the activity is torn down at the end of the test.
        screen.pause().stop().destroy();
    }
}
