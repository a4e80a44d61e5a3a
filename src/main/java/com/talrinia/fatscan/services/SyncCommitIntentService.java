/*
 * Background job that sends locally queued check-in actions to the server. Inside one Realm
 * transaction it reads every PendingAction, oldest createdAt first, and turns each into a
 * "checkin-actions" request that carries the stored JWT id. Each request is submitted through the
 * Rx service, and a successful response deletes the matching PendingAction, found again by
 * actionId. A SyncEvent is posted after the transaction returns.
 */
package com.talrinia.fatscan.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.talrinia.fatscan.FatscanApplication;
import com.talrinia.fatscan.events.SyncEvent;
import com.talrinia.fatscan.models.CheckInActionWrapper;
import com.talrinia.fatscan.models.CheckInCommitAction;
import com.talrinia.fatscan.models.PendingAction;
import com.talrinia.fatscan.remote.checkIn.CheckInService;
import com.talrinia.fatscan.utils.Configuration;
import com.talrinia.fatscan.utils.modules.RealmManager;

import io.realm.Realm;
import io.realm.RealmResults;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class SyncCommitIntentService extends JobIntentService {


    /**
     * Unique job ID for this service.
     */
    static final int JOB_ID = 1003;
    private static final String TAG = "SyncCommit";

    /**
     * Set by the component at the start of onHandleWork and null before that.
     */
    @Inject
    RealmManager realmManager;
    @Inject
    CheckInService checkInService;


    /**
     * All work shares JOB_ID 1003, so enqueued intents are handled one after another; the intent's
     * extras are never read.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncCommitIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        ((FatscanApplication)SyncCommitIntentService.this.getApplication()).getApiComponent().inject(SyncCommitIntentService.this);

        realmManager.getInstance().executeTransaction(realm -> {
            RealmResults<PendingAction> pendingActions = realm.where(PendingAction.class)
                    .sort("createdAt").findAll();

            // With an empty queue the loop is skipped, but the SyncEvent below is still posted.
            if (pendingActions.size() > 0) {
                for (PendingAction pendingAction : pendingActions) {
                    commitActions(pendingAction, realm);
                }
            }
        });
        EventBus.getDefault().post(new SyncEvent(SyncEvent.SYNC_CHECKIN_COMMIT));

    }


    /**
     * commit actions to backend
     */
    private void commitActions(PendingAction pendingAction, Realm r) {
        // The id is copied out first so the success callback can look the row up again by
        // actionId.
        String pendingId = pendingAction.getActionId();
        CheckInCommitAction commitAction = new CheckInCommitAction();
        commitAction.setType("checkin-actions");
        commitAction.setAttributes(new CheckInCommitAction.Attributes(pendingAction.getEventId(),
                Configuration.getJwtId(this),
                pendingAction.getTicketReference(),
                pendingAction.isCheckIn()));

        CheckInActionWrapper actionWrapper = new CheckInActionWrapper();
        actionWrapper.setData(commitAction);

        // retry(1) gives each action two attempts. No scheduler is applied here, so where the
        // request and the callbacks run depends on the Observable the service returns.
        checkInService.checkInSyncCommitRx(actionWrapper)
                .retry(1)
                .subscribe(res -> {
                    PendingAction committedAction = r.where(PendingAction.class)
                            .equalTo("actionId", pendingId)
                            .findFirst();

                    // Only a row that is still present is deleted; a failed commit leaves its
                    // PendingAction in place for the next run.
                    if (committedAction != null) {
                        committedAction.deleteFromRealm();
                    }

                }, error -> {
                    Log.e(TAG, "Failed to commit pending update");
                    error.printStackTrace();
                });

    }
}
