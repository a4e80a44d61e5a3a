/*
 * Exercises the tabbed check-in screen, opened through the inherited open() helper and inspected
 * with the inherited title, jobs, tab, row, text, dialogText and hardwareScan helpers. The tests
 * cover the three tab labels and the header count, the refresh button that queues sync jobs online
 * and shows an error banner offline, volume keys that move the music stream, back with a
 * confirmation dialog, sync requests that still arrive after a pause, hardware scans from a tab
 * other than the first, and a remote-config brand list that hides per-event check-in counts.
 */
package com.talrinia.fatscan.activities;

import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.talrinia.fatscan.CheckInData;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.events.SyncEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckInTabbedActivityTest extends CheckInData {

    /**
     * Calls onKeyDown directly with a fresh ACTION_DOWN event and returns whether the activity
     * consumed the key.
     */
    private static boolean key(CheckInTabbedActivity activity, int code) {
        return activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void tabsHeaderRefreshVolumeAndBack() throws Exception {
        CheckInTabbedActivity activity = open("", 5, "1001");
        ShadowTabHost host = shadowOf((TabHost) activity.findViewById(android.R.id.tabhost));
        StringBuilder tabs = new StringBuilder();
        // Each tab contributes its label plus a '|', so the three tags build "Check-in
        // list|Scan|Limit types|".
        for (String tag : new String[]{"tab1", "tab2", "tab3"}) {
            tabs.append(((TextView) shadowOf(host.getSpecByTag(tag)).getIndicatorAsView().findViewById(R.id.tab_text)).getText()).append('|');
        }
        assertEquals("Check-in list|Scan|Limit types|", tabs.toString());
        // Polled because the header text is expected to arrive after the screen opens rather than
        // at once.
        waitFor(() -> title().equals("0 / 5"));

        // Cleared first so jobs() lists only what the refresh click queues: 1001, 1002 and 1003 in
        // that order.
        clearJobs();
        activity.findViewById(R.id.refresh).performClick();
        idle();
        assertEquals(Arrays.asList(1001, 1002, 1003), jobs());
        View banner = activity.findViewById(R.id.error_view);
        assertEquals(View.GONE, banner.getVisibility());
        // With no active network the next refresh fails at once, so the banner is checked without
        // idling the looper.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.refresh_error), text(activity.findViewById(R.id.error_view), R.id.error_text));

        AudioManager audio = context.getSystemService(AudioManager.class);
        // Starting at 5 lets one press up reach 6 and one press down return to 5; both keys must
        // report themselves consumed.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(key(activity, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(key(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Back is consumed but only shows the confirmation; the activity finishes once that dialog
        // is confirmed.
        assertTrue(key(activity, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.confirm_backpress), dialogText(android.R.id.message));
        assertFalse(activity.isFinishing());
        confirm();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void syncRequestsStillArriveAfterAPauseWithoutAStop() throws Exception {
        open("", 5, "1001");
        // Pause then resume with no stop between them; the EventBus sync request posted afterwards
        // must still queue exactly one job.
        screen.pause().resume();
        idle();
        clearJobs();
        EventBus.getDefault().post(new SyncEvent(SyncEvent.SYNC_CHECKIN_FETCH));
        idle();
        assertEquals(Collections.singletonList(1001), jobs());
    }

    @Test
    public void hardwareScannerChecksInOnAnyTab() throws Exception {
        open("", 5, "1001");
        // Switches to the tab at index 2; a scan there still shows the response dialog, checks the
        // ticket in and queues job 1003.
        tab(2);
        clearJobs();
        hardwareScan("HLF-0004");
        assertEquals("Omar Haddad", dialogText(R.id.scanner_response_title));
        assertTrue(ticket("HLF-0004").isCheckedIn());
        assertEquals(Collections.singletonList(1003), jobs());
    }

    @Test
    public void hiddenSalesLeaveTheHeaderTotalAndLimitCounts() throws Exception {
        // The first argument names brand-42 as a hidden brand; the header still moves from 0 / 5
        // to 1 / 5 after a scan.
        open("[\"brand-42\"]", 8, "1001", "1002");
        waitFor(() -> title().equals("0 / 5"));
        hardwareScan("NCN-0001");
        waitFor(() -> title().equals("1 / 5"));
        ListView limits = tab(2).findViewById(R.id.listView);
        // Row 0 keeps its check-in count visible while row 2 has it hidden.
        View harbour = row(limits, 0), comedy = row(limits, 2);
        assertEquals("Harbour Lights Festival", text(harbour, R.id.txtEventName));
        assertEquals(View.VISIBLE, harbour.findViewById(R.id.txtCheckInCount).getVisibility());
        assertEquals("Northside Comedy Night", text(comedy, R.id.txtEventName));
        assertEquals(View.GONE, comedy.findViewById(R.id.txtCheckInCount).getVisibility());
    }
}
