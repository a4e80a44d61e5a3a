package com.talrinia.fatscan.services;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talrinia.fatscan.AppTestBase;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.models.CheckInActionsWrapper;
import com.talrinia.fatscan.models.PendingAction;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.models.events.EventBase;
import com.talrinia.fatscan.models.tickets.Ticket;
import com.talrinia.fatscan.models.tickets.TicketUtils;
import com.talrinia.fatscan.remote.events.EventsService;
import com.talrinia.fatscan.utils.Configuration;
import com.talrinia.fatscan.utils.GsonHelper;
import com.talrinia.fatscan.utils.RetrofitHelper;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(shadows = SyncServicesTest.WorkScheduler.class)
public class SyncServicesTest extends AppTestBase {

    /** Android's part: keeps the work that JobIntentService.enqueueWork hands the job scheduler. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    private Realm realm;

    @Before
    public void setUp() throws Exception {
        WorkScheduler.work.clear();
        realm = Realm.getDefaultInstance();
        signIn();
        selectEvents(context, "1001");
    }

    /** Stores the first page of upcoming events as the event list does and selects the given ones. */
    public static void selectEvents(Context context, String... ids) {
        EventBase page = RetrofitHelper.getRetrofitWithRealmGson(context.getString(R.string.host_name)).create(EventsService.class)
                .loadEvents(Configuration.getAuthenticationToken(context), 1, 30).blockingFirst();
        Realm.getDefaultInstance().executeTransaction(r -> {
            for (Event e : r.copyToRealmOrUpdate(page.getEvents())) e.setSelected(Arrays.asList(ids).contains(e.getId()));
        });
    }

    public static void syncTickets() {
        Robolectric.buildService(SyncTicketService.class).create().get().onHandleWork(new Intent());
    }

    public static void commit() {
        Robolectric.buildService(SyncCommitIntentService.class).create().get().onHandleWork(new Intent());
    }

    /** Runs the fetch, then the ProcessActionsService work it enqueued. */
    private void fetch() {
        Robolectric.buildService(SyncFetchIntentService.class).create().get().onHandleWork(new Intent());
        for (Intent w : WorkScheduler.work) process(w);
        WorkScheduler.work.clear();
    }

    private static void process(Intent work) {
        Robolectric.buildService(ProcessActionsService.class, work).create().get().onHandleWork(work);
    }

    private Ticket ticket(String reference) {
        return realm.where(Ticket.class).equalTo("reference", reference).findFirst();
    }

    private int lastId() {
        return realm.where(Event.class).equalTo("id", "1001").findFirst().getLastId();
    }

    @Test
    public void syncsDownloadTicketsApplyActionsAndCommitPendingOnes() throws Exception {
        syncTickets();
        assertEquals(5, realm.where(Ticket.class).equalTo("eventId", "1001").findAll().size());
        assertEquals("Maya Patel", ticket("HLF-0001").getName());
        assertEquals("VIP Pass", ticket("HLF-0004").getTicketOption().getName());

        fetch();
        assertTrue(ticket("HLF-0002").isCheckedIn());
        assertFalse(ticket("HLF-0003").isCheckedIn());
        assertEquals(3, lastId());

        TicketUtils.createCheckInAction(ticket("HLF-0001"), realm);
        commit();
        assertEquals(0, realm.where(PendingAction.class).findAll().size());
        fetch();
        waitFor(() -> lastId() == 4);
    }

    @Test
    public void ticketSyncPagesFetchesOnlyNewerTicketsAndKeepsLocalCheckIns() {
        selectEvents(context, "1001", "1003");
        syncTickets();
        assertEquals(265, realm.where(Ticket.class).findAll().size());
        Date served = ticket("HLF-0005").getUpdatedAt();
        TicketUtils.createCheckInAction(ticket("HLF-0005"), realm);
        realm.executeTransaction(r -> {
            ticket("HLF-0005").setUpdatedAt(new Date(0));
            ticket("HLF-0001").setName("Renamed here");
        });
        syncTickets();
        assertEquals(served, ticket("HLF-0005").getUpdatedAt());
        assertTrue(ticket("HLF-0005").isCheckedIn());
        assertEquals("Renamed here", ticket("HLF-0001").getName());
    }

    @Test
    public void initialTicketDownloadIsCompleteOnlyWhenEveryPageArrived() throws Exception {
        SyncTicketService service = Robolectric.buildService(SyncTicketService.class).create().get();
        Intent initial = new Intent().putExtra("initialDownload", true);
        backend.stop();
        service.onHandleWork(initial);
        assertFalse(Configuration.getPrefTicketsComplete(context));
        backend = BackendServer.start(Uri.parse(context.getString(R.string.host_name)).getPort());
        signIn();
        service.onHandleWork(initial);
        assertTrue(Configuration.getPrefTicketsComplete(context));
    }

    @Test
    public void lastIdMovesWithTheFinalPageAndOnlyGrows() {
        syncTickets();
        realm.executeTransaction(r -> r.where(Event.class).equalTo("id", "1001").findFirst().setLastId(5));
        process(page("HLF-0004", 2, 2));
        assertTrue(ticket("HLF-0004").isCheckedIn());
        assertEquals(5, lastId());
        // A later page may still fail: the next run must start again from 5.
        process(page("HLF-0001", 1, 9));
        assertTrue(ticket("HLF-0001").isCheckedIn());
        assertEquals(5, lastId());
        process(page("HLF-0002", 2, 9));
        assertEquals(9, lastId());
    }

    private static Intent page(String reference, int page, int lastId) {
        String json = "{\"data\":[{\"attributes\":{\"event-id\":\"1001\",\"ticket-ref\":\"" + reference
                + "\",\"is-checkin\":true,\"created-at\":\"2026-01-01T10:00:00+0000\"}}],"
                + "\"meta\":{\"page\":" + page + ",\"total-pages\":2,\"last-id\":" + lastId + "}}";
        return new Intent().putExtra(ProcessActionsService.EXTRA_ACTIONS_BASE,
                GsonHelper.getRealmStandardConfig().fromJson(json, CheckInActionsWrapper.class));
    }

    @Test
    public void refusedCommitStaysPending() {
        realm.executeTransaction(r -> r.copyToRealm(new PendingAction("1001", "NO-SUCH-REF", true, new Date())));
        commit();
        assertEquals(1, realm.where(PendingAction.class).findAll().size());
    }
}
