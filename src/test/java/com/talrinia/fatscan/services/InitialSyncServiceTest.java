/*
 * Runs InitialSyncService against the backend with chosen events selected. The shadow
 * WorkScheduler from SyncServicesTest collects scheduled work in its static list. The tests check
 * that every ticket page is fetched and that the final 100 percent UPDATE_INITIAL_DOWNLOAD event
 * comes after the check-in action pages are handed on. They also check that it still comes, with a
 * toast, when the download fails.
 */
package com.talrinia.fatscan.services;

import android.content.Intent;

import com.talrinia.fatscan.AppTestBase;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.events.UpdateEvent;
import com.talrinia.fatscan.models.tickets.Ticket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;

@Config(shadows = SyncServicesTest.WorkScheduler.class)
public class InitialSyncServiceTest extends AppTestBase {

    private Realm realm;
    /**
     * Written by the EventBus subscriber on the posting thread and polled by waitFor on the test
     * thread, hence volatile.
     */
    private volatile float reported;
    private volatile int actionPagesAtTheEnd;

    @Subscribe
    public void onUpdate(UpdateEvent event) {
        // Stops updating once 100 is seen, so actionPagesAtTheEnd holds the work count at the
        // first end report.
        if (event.getUpdateType() == UpdateEvent.UPDATE_INITIAL_DOWNLOAD && reported < 100f) {
            reported = event.getUpdatePercentage();
            actionPagesAtTheEnd = SyncServicesTest.WorkScheduler.work.size();
        }
    }

    /** Stores the upcoming events as the event list does, with the ones given selected. */
    private void select(String... eventIds) throws Exception {
        // The work list is static and outlives a test, so it is emptied before each selection.
        SyncServicesTest.WorkScheduler.work.clear();
        signIn();
        SyncServicesTest.selectEvents(context, eventIds);
        realm = Realm.getDefaultInstance();
    }

    private void sync() {
        Intent start = new Intent(context, InitialSyncService.class);
        Robolectric.buildService(InitialSyncService.class, start).create().get().onStartCommand(start, 0, 1);
    }

    @Test
    public void downloadsEveryPageOfTickets() throws Exception {
        select("1003");
        sync();
        // Waits until all 260 of event 1003's tickets are stored.
        waitFor(() -> realm.where(Ticket.class).equalTo("eventId", "1003").findAll().size() == 260);
    }

    @Test
    public void reportsTheEndOnceEverySelectedEventIsDone() throws Exception {
        EventBus.getDefault().register(this);
        select("1001", "1003");
        sync();
        waitFor(() -> reported == 100f);
        EventBus.getDefault().unregister(this);
        // One page of check-in actions for each event was handed on before the end was reported.
        assertEquals(2, actionPagesAtTheEnd);
    }

    @Test
    public void failedTicketDownloadToastsAndStillReportsTheEnd() throws Exception {
        EventBus.getDefault().register(this);
        select("1001");
        // Stopping the backend before the sync makes the ticket download fail; the end must still
        // be reported.
        backend.stop();
        sync();
        waitFor(() -> reported == 100f);
        EventBus.getDefault().unregister(this);
        assertEquals(context.getString(R.string.download_ticket_general_error), ShadowToast.getTextOfLatestToast());
    }
}
