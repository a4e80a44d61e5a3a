/*
 * Holds an update type code, with five UPDATE_ constants defined, and an optional progress
 * percentage.
 */
package com.talrinia.fatscan.events;

public class UpdateEvent {
    public static final int UPDATE_HEADER = 1;
    public static final int UPDATE_TICKETS = 2;
    public static final int UPDATE_INITIAL_DOWNLOAD = 3;
    public static final int UPDATE_SYNC = 4;
    public static final int UPDATE_ACTIONS_PROCESSED = 5;

    private float updatePercentage;
    private final int updateType;

    /**
     * updatePercentage keeps its default of 0.0, so a reader cannot tell "no percentage" apart
     * from zero progress.
     */
    public UpdateEvent(int updateType) {
        this.updateType = updateType;
    }

    public UpdateEvent(int updateType, float updatePercentage) {
        this.updateType = updateType;
        this.updatePercentage = updatePercentage;
    }

    public int getUpdateType() {
        return updateType;
    }

    public float getUpdatePercentage() {
        return updatePercentage;
    }
}
