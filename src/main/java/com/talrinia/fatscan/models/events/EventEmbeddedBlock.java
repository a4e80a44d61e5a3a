/*
 * Realm-stored block that Gson fills from an event's "_embedded" object, holding the event's
 * ticket options and place. EventUtils walks it for ticket totals and the address.
 */
package com.talrinia.fatscan.models.events;

import com.talrinia.fatscan.models.PlaceBlock;
import com.talrinia.fatscan.models.tickets.TicketOption;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class EventEmbeddedBlock extends RealmObject {

    /**
     * May be null when the key is absent; the EventUtils counters treat null as zero sold.
     */
    @SerializedName("ticket_options") private RealmList<TicketOption> ticketOptions;

    @SerializedName("place") private PlaceBlock placeBlock;

    public EventEmbeddedBlock(){}

    public RealmList<TicketOption> getTicketOptions() {
        return ticketOptions;
    }

    public void setTicketOptions(RealmList<TicketOption> ticketOptions) {
        this.ticketOptions = ticketOptions;
    }

    public PlaceBlock getPlaceBlock() {
        return placeBlock;
    }

    public void setPlaceBlock(PlaceBlock placeBlock) {
        this.placeBlock = placeBlock;
    }
}
