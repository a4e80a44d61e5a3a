package com.talrinia.fatscan.remote.events;

import com.talrinia.fatscan.models.events.EventBase;

/**
 * Receives a loaded EventBase, or two flags telling what kind of failure occurred.
 */
public interface EventsListener {
    void onEventsSuccess(EventBase eventBase);
    void onEventsFailure(boolean connectionError, boolean serverError);
}
