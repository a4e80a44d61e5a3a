/*
 * Gson fills the attributes block of each action, and the nested Attributes class maps the
 * hyphenated JSON keys onto private fields that are read only through getters.
 */
package com.talrinia.fatscan.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A "checkin-actions" resource from the server. Serializable because pages of actions travel to
 * ProcessActionsService as an intent extra.
 */
public class CheckInAction implements Serializable {

    @SerializedName("attributes")
    private Attributes attributes;

    public Attributes getAttributes() {
        return attributes;
    }

    /**
     * Serializable as well, since serializing an action writes this object too and would otherwise
     * throw NotSerializableException.
     */
    public static class Attributes implements Serializable {

        @SerializedName("event-id")
        private String eventId;

        @SerializedName("ticket-ref")
        private String ticketReference;

        /**
         * Gson binds by the serialized name, so the getter's name does not matter.
         */
        @SerializedName("is-checkin")
        private boolean isCheckin;

        @SerializedName("created-at")
        private Date createdAt;

        public String getEventId() {
            return eventId;
        }

        public String getTicketReference() {
            return ticketReference;
        }

        public boolean isCheckin() {
            return isCheckin;
        }

        public Date getCreatedAt() {
            return createdAt;
        }
    }
}
