/*
 * Describes one check-in or check-out request as a typed object whose Attributes carry the event
 * id, the token id and the ticket reference under hyphenated JSON keys. Attributes is filled in by
 * a single constructor call and has setters for later changes. The outer type and attributes are
 * set separately through their own setters.
 */
package com.talrinia.fatscan.models;

import com.google.gson.annotations.SerializedName;

public class CheckInCommitAction {

    /**
     * This field has no SerializedName, so Gson uses the field name type as its JSON key.
     */
    private String type;

    @SerializedName("attributes")
    private Attributes attributes;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Being static, this class can be created and parsed without an enclosing CheckInCommitAction
     * instance.
     */
    public static class Attributes {

        @SerializedName("event-id")
        private String eventId;

        @SerializedName("token-id")
        private String tokenId;

        @SerializedName("ticket-ref")
        private String ticketReference;

        /**
         * As a primitive, this field is always written, so false appears as an explicit false
         * under is-checkin.
         */
        @SerializedName("is-checkin")
        private boolean isCheckin;

        public Attributes(String eventId, String tokenId, String ticketReference, boolean isCheckin) {
            this.eventId = eventId;
            this.tokenId = tokenId;
            this.ticketReference = ticketReference;
            this.isCheckin = isCheckin;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getTicketReference() {
            return ticketReference;
        }

        public void setTicketReference(String ticketReference) {
            this.ticketReference = ticketReference;
        }

        public boolean isCheckin() {
            return isCheckin;
        }

        public void setCheckin(boolean checkin) {
            isCheckin = checkin;
        }
    }

}
