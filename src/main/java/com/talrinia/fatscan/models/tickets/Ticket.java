/*
 * Realm-stored ticket that Gson fills from JSON keys such as "first_name" and "ticket_option_id".
 * The raw eventId and ticketOptionId strings sit beside direct Event and TicketOption links. The
 * checkedIn and checkedInAt fields track entry at the door; TicketUtils changes both inside a
 * transaction while it queues a PendingAction. Gson matches fields without @SerializedName by
 * their field names.
 */
package com.talrinia.fatscan.models.tickets;

import com.talrinia.fatscan.models.events.Event;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Date;

@RealmClass
public class Ticket extends RealmObject {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    /**
     * Primary key, so Realm allows only one stored ticket per id.
     */
    @PrimaryKey
    @SerializedName("id")
    private String id;

    @SerializedName("reference")
    private String reference;

    @SerializedName("event_id")
    private String eventId;

    @SerializedName("ticket_option_id")
    private String ticketOptionId;

    @SerializedName("refunded")
    private boolean refunded;

    @SerializedName("updated_at")
    private Date updatedAt;

    /**
     * Starts false; TicketUtils sets it true on check-in and false on check-out, and it stamps
     * checkedInAt both times.
     */
    private boolean checkedIn = false;

    private Date checkedInAt;

    /**
     * Link to a stored TicketOption, set apart from ticketOptionId; this class does not keep the
     * two in step.
     */
    private TicketOption ticketOption;

    private Event event;

    /**
     * Indexed so that Realm equality queries on name avoid a full scan.
     */
    @Index
    private String name;

    /**
     * Realm needs this public no-argument constructor, and Gson uses it as well.
     */
    public Ticket() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TicketOption getTicketOption() {
        return ticketOption;
    }

    public void setTicketOption(TicketOption ticketOption) {
        this.ticketOption = ticketOption;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTicketOptionId() {
        return ticketOptionId;
    }

    public void setTicketOptionId(String ticketOptionId) {
        this.ticketOptionId = ticketOptionId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isRefunded() {
        return refunded;
    }

    public void setRefunded(boolean refunded) {
        this.refunded = refunded;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    /**
     * On a Realm-managed ticket, this setter, like the others, must run inside a write
     * transaction.
     */
    public void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getCheckedInAt() {
        return checkedInAt;
    }

    public void setCheckedInAt(Date checkedInAt) {
        this.checkedInAt = checkedInAt;
    }
}
