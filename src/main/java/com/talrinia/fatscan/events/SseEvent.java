/*
 * Wraps one int event code; STREAM_CLOSED and SSE_CONNECTED are the values defined here, and the
 * constructor accepts any int.
 */
package com.talrinia.fatscan.events;

public class SseEvent {
    public static final int STREAM_CLOSED = 0;
    public static final int SSE_CONNECTED = 1;
    private int event;

    public SseEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
