package com.talrinia.fatscan.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.talrinia.fatscan.events.UpdateEvent;
import com.talrinia.fatscan.models.CheckInAction;
import com.talrinia.fatscan.models.CheckInActionsWrapper;
import com.talrinia.fatscan.models.events.Event;
import com.talrinia.fatscan.models.tickets.Ticket;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

/**
 * Applies one page of check-in actions to stored tickets and moves the event's lastId forward.
 */
public class ProcessActionsService extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    static final int JOB_ID = 1000;

    public static final String EXTRA_ACTIONS_BASE = "EXTRA_ACTIONS_BASE";
    private static final String TAG = "ProcessActionsJob";

    /**
     * Convenience method for enqueuing work in to this service.
     */
    static void enqueueWork(Context context, Intent work) {
        // Job ids must be unique per JobIntentService class. This one is 1000 and
        // SyncCommitIntentService is 1003.
        enqueueWork(context, ProcessActionsService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {


        if (intent.hasExtra(EXTRA_ACTIONS_BASE)) {
            CheckInActionsWrapper data = (CheckInActionsWrapper) intent.getSerializableExtra(EXTRA_ACTIONS_BASE);

            // An empty page is skipped, so data.get(0) in processActions always has an item.
            if (data.getData().size() > 0) {
                processActions(data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "work complete");
    }

    private void processActions(CheckInActionsWrapper data) {
        Realm realm = Realm.getDefaultInstance();

        // The whole page is applied in one transaction. Actions for tickets not stored are
        // dropped, and a later action for the same ticket overwrites an earlier one.
        realm.executeTransaction((Realm r) -> {
            for (CheckInAction action : data.getData()) {
                Ticket ticket = r.where(Ticket.class)
                        .equalTo("reference", action.getAttributes().getTicketReference())
                        .equalTo("eventId", action.getAttributes().getEventId()).findFirst();

                if (ticket != null) {
                    ticket.setCheckedIn(action.getAttributes().isCheckin());
                    ticket.setCheckedInAt(action.getAttributes().getCreatedAt());
                }
            }
        });

        // The event comes from the first action's eventId. lastId moves only with the final page,
        // so a run whose later page fails starts again from the old value, and only grows, so a
        // page with a lower lastId, for example one handled out of order, leaves it unchanged.
        realm.executeTransaction(r -> {
            Event event = r.where(Event.class)
                    .equalTo("id", data.getData().get(0).getAttributes().getEventId()).findFirst();

            if (event != null && data.getMetaData().getPage() == data.getMetaData().getTotalPages()
                    && event.getLastId() < data.getMetaData().getLastId())
                event.setLastId(data.getMetaData().getLastId());
        });

        realm.close();

        // Completion is posted only for the page whose number equals totalPages.
        if (data.getMetaData().getPage() == data.getMetaData().getTotalPages()) {
            EventBus.getDefault().post(new UpdateEvent(UpdateEvent.UPDATE_INITIAL_DOWNLOAD, 100.0f));
        }
    }
}
