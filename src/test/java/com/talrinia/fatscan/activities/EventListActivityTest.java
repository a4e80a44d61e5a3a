/*
 * Covers the event list screen against the test backend: paging, deleting events that ended over a
 * day ago, the error banner and empty screen, name search, back to the home screen, syncing
 * selected events before check-in, and hiding ticket counts for brands named in remote config.
 * open() builds the activity through setup() and keeps its list view; name() reads the Event at a
 * list position. Several tests write events or read selections straight from the default Realm,
 * and one runs InitialSyncService by hand to finish the hand-off to the check-in screen.
 */
package com.talrinia.fatscan.activities;

import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talrinia.fatscan.AppTestBase;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.models.PlaceBlock;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.models.events.EventEmbeddedBlock;
import com.talrinia.fatscan.models.tickets.Ticket;
import com.talrinia.fatscan.services.InitialSyncService;
import com.talrinia.fatscan.views.ClearableEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import backend.BackendServer;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventListActivityTest extends AppTestBase {

    private EventListActivity activity;
    private ListView list;

    private void open() throws Exception {
        activity = Robolectric.buildActivity(EventListActivity.class).setup().get();
        list = activity.findViewById(R.id.eventListView);
    }

    private String name(int position) {
        // List items are Event objects, so the cast reads the name shown at that position.
        return ((Event) list.getItemAtPosition(position)).getName();
    }

    @Test
    public void listsUpcomingEventsByStartAndLoadsTheNextPageOnScroll() throws Exception {
        signIn();
        open();
        // The first page holds 30 events; selecting the last one, position 29, must load a further
        // page for 33 in total.
        waitFor(() -> list.getCount() == 30);
        assertEquals("Harbour Lights Festival", name(0));
        list.setSelection(29);
        waitFor(() -> list.getCount() == 33);
        assertEquals("Thursday Quiz Night #30", name(32));
    }

    @Test
    public void eventsThatEndedOverADayAgoAreDeletedOnOpenAndOnRefresh() throws Exception {
        signIn();
        Realm realm = Realm.getDefaultInstance();
        // Inserted before the screen opens: one event ended 25 hours ago and one ended 23 hours
        // ago.
        realm.executeTransaction(r -> {
            r.copyToRealm(ended("Old", 25));
            r.copyToRealm(ended("Recent", 23));
        });
        open();
        // 31 is the 30 backend events plus the 23-hour one; the 25-hour one is deleted, and the
        // kept one lists first because it started earliest.
        waitFor(() -> list.getCount() == 31);
        assertEquals("Recent", name(0));

        // An event that ended 30 hours ago, added after opening, must be removed by the refresh so
        // the count stays 31.
        realm.executeTransaction(r -> r.copyToRealm(ended("Stale", 30)));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.events_swipe_refresh_view);
        // Sets the spinner as a swipe would before calling onRefresh directly; the wait needs the
        // spinner cleared as well as the count settled.
        swipe.setRefreshing(true);
        activity.onRefresh();
        waitFor(() -> !swipe.isRefreshing() && list.getCount() == 31);
    }

    private static Event ended(String name, int hoursAgo) {
        Event event = new Event();
        event.setId(name);
        event.setName(name);
        // Starts two hours before it ends: hoursAgo 23 gives a start 25 hours ago and an end 23
        // hours ago; the long literal keeps the millisecond product in long arithmetic.
        event.setStartTime(new Date(System.currentTimeMillis() - (hoursAgo + 2) * 3_600_000L));
        event.setEndTime(new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L));
        event.setEmbeddedBlock(new EventEmbeddedBlock());
        event.getEmbeddedBlock().setPlaceBlock(new PlaceBlock());
        return event;
    }

    @Test
    public void failedLoadShowsABannerThatClosesOverTheEmptyScreen() throws Exception {
        signIn();
        // Stopping the backend before opening makes the very first load fail.
        backend.stop();
        open();
        View banner = activity.findViewById(R.id.error_view);
        ViewSwitcher switcher = activity.findViewById(R.id.events_switcher);
        View checkIn = activity.findViewById(R.id.btnCheckIn);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // Child 1 of the switcher is the empty screen, shown with the check-in button gone.
        assertEquals(1, switcher.getDisplayedChild());
        assertEquals(View.GONE, checkIn.getVisibility());
        // Visible at 4900 ms and gone 100 ms later, which pins the banner's self-closing to five
        // seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, banner.getVisibility());

        activity.onRefresh();
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // Tapping the banner closes it before the timer does.
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame
        assertEquals(View.GONE, banner.getVisibility());

        // The empty screen's link starts an activity whose data is create_event_link.
        activity.findViewById(R.id.empty_link_text).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.create_event_link), link.getDataString());

        // A new backend on the port taken from host_name, followed by a fresh sign-in, lets the
        // next refresh fill the list.
        backend = BackendServer.start(Uri.parse(context.getString(R.string.host_name)).getPort());
        signIn();
        activity.onRefresh();
        waitFor(() -> list.getCount() == 30);
        assertEquals(0, switcher.getDisplayedChild());
        assertEquals(View.VISIBLE, checkIn.getVisibility());
    }

    @Test
    public void searchMatchesNamePrefixesIgnoringCaseAndClearIconResetsIt() throws Exception {
        signIn();
        open();
        waitFor(() -> list.getCount() == 30);
        ClearableEditText search = activity.findViewById(R.id.ticketSearchView);
        search.requestFocus();
        // "NORTH" matches the start of "Northside Comedy Night" despite case; "comedy" gives no
        // rows because it matches a word inside the name, not its start.
        search.setText("NORTH");
        assertEquals(1, list.getCount());
        assertEquals("Northside Comedy Night", name(0));
        search.setText("comedy");
        assertEquals(0, list.getCount());

        // An ACTION_UP one pixel from the right edge lands where the clear icon sits, emptying the
        // field and restoring all 30 events.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getWidth() - 1, 1, 0));
        assertEquals("", search.getText().toString());
        assertEquals(30, list.getCount());
    }

    @Test
    public void backAsksBeforeGoingToTheHomeScreen() throws Exception {
        open();
        // No sign-in here; back shows a dialog first, and only its positive button starts the home
        // intent while the activity stays unfinished.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void selectedEventsAreSyncedBeforeCheckInOpens() throws Exception {
        signIn();
        open();
        // Waits for rows to be laid out, since the row tapped below must exist.
        waitFor(() -> list.getChildCount() > 0);
        Button checkIn = activity.findViewById(R.id.btnCheckIn);
        // Pressed with nothing selected, the button only toasts.
        checkIn.performClick();
        assertEquals(activity.getString(R.string.no_event_selected), ShadowToast.getTextOfLatestToast());

        // Tapping the first row selects it and turns the button green_default.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame
        assertEquals(activity.getColor(R.color.green_default), ((ColorDrawable) checkIn.getBackground()).getColor());
        // Cleared so the next started service is the one the check-in click starts.
        shadowOf(activity.getApplication()).clearStartedServices();
        checkIn.performClick();
        Intent sync = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(InitialSyncService.class.getName(), sync.getComponent().getClassName());

        Realm realm = Realm.getDefaultInstance();
        waitFor(() -> realm.where(Event.class).equalTo("selected", true).findAll().size() == 1);
        // The recorded service intent is run by hand, with start id 1, to let the sync finish and
        // open the check-in screen.
        Robolectric.buildService(InitialSyncService.class, sync).create().get().onStartCommand(sync, 0, 1);
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(CheckInTabbedActivity.class.getName());
        });
        // The sync stores the five tickets of event 1001.
        waitFor(() -> realm.where(Ticket.class).equalTo("eventId", "1001").findAll().size() == 5);

        // After its one-second debounce, the screen is opened on the main thread alone.
        activity.openCheckInTabbedActivity();
        // Sleeping 1.5 s without running the main looper leaves nothing started; the start appears
        // only during the later wait.
        Thread.sleep(1500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void hidesTicketCountsOfBrandsNamedInRemoteConfig() throws Exception {
        // The default lists brand-42, so the second row's count is hidden while the first shows
        // "4".
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("scanner_hide_ticket_sales", "[\"brand-42\"]"));
        signIn();
        open();
        waitFor(() -> list.getChildCount() > 1);
        TextView harbour = list.getChildAt(0).findViewById(R.id.txtTicketCount);
        assertEquals("4", harbour.getText().toString());
        assertEquals(View.VISIBLE, harbour.getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.txtTicketCount).getVisibility());
        // Defaults are reset so the hidden brand does not carry over into other tests.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
    }
}
