/*
 * Records a check-in or check-out for an event and a ticket reference as a Realm object, stamped
 * with a creation date and identified by a random UUID string. Realm uses the public no-argument
 * constructor when it loads stored objects, and that constructor leaves every field unset. The
 * four-argument constructor creates a new action with its own id.
 */
package com.talrinia.fatscan.models;

import io.realm.RealmObject;

import java.util.Date;
import java.util.UUID;

public class PendingAction extends RealmObject {

    private String actionId;

    private String eventId;

    private String ticketReference;

    /**
     * true marks a check-in and false a check-out, matching the same flag on CheckInCommitAction.
     */
    private boolean isCheckIn;

    private Date createdAt;

    public PendingAction() {
    }

    public PendingAction(String eventId, String ticketReference, boolean isCheckIn, Date createdAt) {
        // Each new action gets a fresh UUID, so two actions for the same ticket still have
        // different ids.
        this.actionId = UUID.randomUUID().toString();
        this.eventId = eventId;
        this.ticketReference = ticketReference;
        this.isCheckIn = isCheckIn;
        this.createdAt = createdAt;
    }

    public String getActionId() {
        return actionId;
    }

    /**
     * This setter can overwrite the generated id, and nothing in this class keeps ids unique.
     */
    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTicketReference() {
        return ticketReference;
    }

    public void setTicketReference(String ticketReference) {
        this.ticketReference = ticketReference;
    }

    public boolean isCheckIn() {
        return isCheckIn;
    }

    public void setCheckIn(boolean checkIn) {
        isCheckIn = checkIn;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

}
