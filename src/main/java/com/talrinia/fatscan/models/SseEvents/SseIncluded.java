package com.talrinia.fatscan.models.SseEvents;

import com.talrinia.fatscan.models.CheckInAction;

/**
 * A record included with an SSE message: the check-in action the message is about.
 */
public class SseIncluded extends CheckInAction {
}
