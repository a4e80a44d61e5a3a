/*
 * Schedules one-shot delayed runs of three background sync services. Each service has its own
 * Handler, so each can be cancelled separately. Each start method posts one runnable that, after
 * the delay in milliseconds, builds an Intent and enqueues work with SyncCommitIntentService,
 * SyncFetchIntentService or SyncTicketService. Runs never repeat, so callers must start them
 * again. Starting twice without cancelling queues two runs, which is why callers cancel first.
 */
package com.talrinia.fatscan;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.talrinia.fatscan.services.SyncCommitIntentService;
import com.talrinia.fatscan.services.SyncFetchIntentService;
import com.talrinia.fatscan.services.SyncTicketService;

public class SyncTimer {

    private String TAG = "SyncTimer";

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so SyncTimer
     * must be created on a thread that has one, such as the main thread.
     */
    private Handler checkInCommitHandler = new Handler();
    private Handler checkInFetchHandler = new Handler();
    private Handler ticketSyncHandler = new Handler();


    /**
     * Delays are in milliseconds. Zero still posts each run for a later pass of the looper instead
     * of running it inline.
     */
    public void startTimers(Context context, int commitDelay, int fetchDelay, int ticketSyncDelay) {
        startCheckInCommitTimer(context, commitDelay);
        startCheckInFetchTimer(context, fetchDelay);
        startTicketSyncTimer(context, ticketSyncDelay);
    }

    public void startCheckInCommitTimer(Context context, int delay) {
        // The lambda keeps the given Context until the run fires or is cancelled.
        checkInCommitHandler.postDelayed(() -> {
            Intent intent = new Intent(context, SyncCommitIntentService.class);
            SyncCommitIntentService.enqueueWork(context, intent);
        }, delay);
    }

    public void cancelCheckInCommitTimer() {
        // Passing null removes every pending callback and message on this handler, and this
        // handler holds only this timer's runnables.
        checkInCommitHandler.removeCallbacksAndMessages(null);
    }

    public void startCheckInFetchTimer(Context context, int delay) {
        checkInFetchHandler.postDelayed(() -> {
            Intent intent = new Intent(context, SyncFetchIntentService.class);
            SyncFetchIntentService.enqueueWork(context, intent);
        }, delay);

    }

    public void cancelCheckInFetchTimer() {
        checkInFetchHandler.removeCallbacksAndMessages(null);
    }

    public void startTicketSyncTimer(Context context, int delay) {
        ticketSyncHandler.postDelayed(() -> {
            Intent intent = new Intent(context, SyncTicketService.class);
            SyncTicketService.enqueueWork(context, intent);
        }, delay);
    }

    public void cancelTicketSyncTimer() {
        ticketSyncHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Drops runs that have not fired yet. Work already handed to a service by enqueueWork is not
     * affected.
     */
    public void cancelAllTimers() {
        checkInCommitHandler.removeCallbacksAndMessages(null);
        checkInFetchHandler.removeCallbacksAndMessages(null);
        ticketSyncHandler.removeCallbacksAndMessages(null);
    }
}
