package com.talrinia.fatscan.services;

import android.content.Intent;

import com.talrinia.fatscan.AppTestBase;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.events.UpdateEvent;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.models.events.EventBase;
import com.talrinia.fatscan.models.tickets.Ticket;
import com.talrinia.fatscan.remote.events.EventsModule;
import com.talrinia.fatscan.utils.Configuration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;

public class InitialSyncServiceTest extends AppTestBase {

    private Realm realm;
    private volatile float reported;

    @Subscribe
    public void onUpdate(UpdateEvent event) {
        if (event.getUpdateType() == UpdateEvent.UPDATE_INITIAL_DOWNLOAD) reported = event.getUpdatePercentage();
    }

    /** Stores the upcoming events as the event list does, with the one given selected. */
    private void select(String eventId) throws Exception {
        signIn();
        EventBase events = new EventsModule(context.getString(R.string.host_name)).providesEventsService()
                .loadEvents(Configuration.getAuthenticationToken(context), 1, 30).blockingFirst();
        for (Event event : events.getEvents()) event.setSelected(event.getId().equals(eventId));
        realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealmOrUpdate(events.getEvents()));
    }

    private void sync() {
        Intent start = new Intent(context, InitialSyncService.class);
        Robolectric.buildService(InitialSyncService.class, start).create().get().onStartCommand(start, 0, 1);
    }

    @Test
    public void downloadsEveryPageOfTickets() throws Exception {
        select("1003");
        sync();
        waitFor(() -> realm.where(Ticket.class).equalTo("eventId", "1003").findAll().size() == 260);
    }

    @Test
    public void failedTicketDownloadToastsAndStillReportsTheEnd() throws Exception {
        EventBus.getDefault().register(this);
        select("1001");
        backend.stop();
        sync();
        waitFor(() -> reported == 100f);
        EventBus.getDefault().unregister(this);
        assertEquals(context.getString(R.string.download_ticket_general_error), ShadowToast.getTextOfLatestToast());
    }
}
