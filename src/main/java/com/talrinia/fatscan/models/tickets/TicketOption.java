/*
 * Realm-stored ticket type for an event, filled by Gson from JSON. EventUtils adds its numberSold
 * into event totals, and it skips options flagged shouldHide when counting shown tickets.
 */
package com.talrinia.fatscan.models.tickets;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class TicketOption extends RealmObject {

    @SerializedName("admits") private String admits;
    @SerializedName("description") private String description;
    @SerializedName("event_id") private String eventId;
    @SerializedName("name") private String name;
    /**
     * Primary key, so each id maps to one stored option; EventUtils.getTicketCountByOptionId
     * matches on it.
     */
    @SerializedName("id") @PrimaryKey private String id;
    /**
     * Read from "amount_sold"; when the key is absent the int stays 0 and adds nothing to totals.
     */
    @SerializedName("amount_sold") private int numberSold;

    private boolean shouldHide;

    public TicketOption(){}

    public boolean isShouldHide() {
        return shouldHide;
    }

    public void setShouldHide(boolean shouldHide) {
        this.shouldHide = shouldHide;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdmits() {
        return admits;
    }

    public void setAdmits(String admits) {
        this.admits = admits;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumberSold() {
        return numberSold;
    }

    public String getEventId() {
        return eventId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberSold(int numberSold) {
        this.numberSold = numberSold;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

}
