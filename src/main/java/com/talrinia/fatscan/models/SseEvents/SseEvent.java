package com.talrinia.fatscan.models.SseEvents;

import com.google.gson.annotations.SerializedName;

/**
 * The main record of an SSE message. attributes.event is "ping" or the name of an action event.
 */
public class SseEvent {

    @SerializedName("attributes") private Attributes attributes;

    public Attributes getAttributes() {
        return attributes;
    }

    public static class Attributes {

        @SerializedName("event") private String event;

        public String getEvent() {
            return event;
        }
    }
}
