/*
 * Holds an int sync type, with three SYNC_ constants defined, plus a ticketsAdded flag that stays
 * false until setTicketsAdded changes it; only the flag can change after construction.
 */
package com.talrinia.fatscan.events;

public class SyncEvent {
    public static final int SYNC_CHECKIN_FETCH = 1;
    public static final int SYNC_CHECKIN_COMMIT = 2;
    public static final int SYNC_TICKETS_FETCH = 3;
    private int syncType;

    private boolean ticketsAdded;

    public SyncEvent(int syncType) {
        this.syncType = syncType;
    }

    public int getSyncType() {
        return syncType;
    }

    public boolean isTicketsAdded() {
        return ticketsAdded;
    }

    public void setTicketsAdded(boolean ticketsAdded) {
        this.ticketsAdded = ticketsAdded;
    }
}
