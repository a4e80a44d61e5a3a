/*
 * Server-sent event listener that keeps local ticket check-in state in step with a stream. Each
 * message's data is cut from its first '{' and parsed with Gson. Unless its event attribute is
 * "ping", the first included item's ticket reference and event id select a stored Ticket, whose
 * check-in flag and time are then overwritten. Stream opening, closing and errors are reported on
 * the EventBus as SyncEvent and SseEvent posts.
 */
package com.talrinia.fatscan.services;

import android.util.Log;

import com.talrinia.fatscan.events.SseEvent;
import com.talrinia.fatscan.events.SyncEvent;
import com.talrinia.fatscan.models.SseEvents.SseEventWrapper;
import com.talrinia.fatscan.models.tickets.Ticket;
import com.talrinia.fatscan.utils.GsonHelper;
import com.launchdarkly.eventsource.EventHandler;
import com.launchdarkly.eventsource.MessageEvent;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

public class CheckInEventHandler implements EventHandler {
    private static final String TAG = "CheckinEventHandler";

    public CheckInEventHandler() {
    }

    @Override
    public void onOpen() {
        // Opening asks for a check-in fetch. Closing and errors both post STREAM_CLOSED.
        EventBus.getDefault().post(new SyncEvent(SyncEvent.SYNC_CHECKIN_FETCH));
    }

    @Override
    public void onClosed() {
        EventBus.getDefault().post(new SseEvent(SseEvent.STREAM_CLOSED));
    }

    @Override
    public void onMessage(String event, MessageEvent messageEvent) {
        this.processEvent(messageEvent.getData());
    }

    @Override
    public void onComment(String comment) {

    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        EventBus.getDefault().post(new SseEvent(SseEvent.STREAM_CLOSED));
    }

    // processing the event text
    private void processEvent(String text) {
        // Anything before the first brace is dropped. If there is no '{', indexOf returns -1 and
        // substring(-1) throws StringIndexOutOfBoundsException.
        String json = text.substring(text.indexOf('{'));
        SseEventWrapper sseEvent = GsonHelper.getRealmStandardConfig().fromJson(json, SseEventWrapper.class);

        // Even a ping must parse into a wrapper with data and attributes, because this check reads
        // them before comparing.
        if (!sseEvent.getData().getAttributes().getEvent().equals("ping")) {
            Realm realm = Realm.getDefaultInstance();

            // executeTransaction passes the same instance it was called on, so querying through
            // the outer realm inside the lambda writes within this transaction.
            realm.executeTransaction((Realm realm1) -> {
                Ticket ticket = realm.where(Ticket.class)
                        .equalTo("reference", sseEvent.getSseIncluded().get(0).getAttributes().getTicketReference())
                        .equalTo("eventId", sseEvent.getSseIncluded().get(0).getAttributes().getEventId()).findFirst();

                // Only the first element of the included list is used. A ticket not stored locally
                // under both that reference and that eventId is skipped.
                if (ticket != null) {
                    ticket.setCheckedIn(sseEvent.getSseIncluded().get(0).getAttributes().isCheckin());
                    ticket.setCheckedInAt(sseEvent.getSseIncluded().get(0).getAttributes().getCreatedAt());
                }
            });
            // Each message obtains and releases its own default instance.
            realm.close();

        } else {
            Log.v(TAG, "just a ping");
        }
    }
}
