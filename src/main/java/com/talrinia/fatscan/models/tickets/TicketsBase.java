package com.talrinia.fatscan.models.tickets;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of an event's purchased tickets, with paging counts alongside the embedded ticket list.
 */
public class TicketsBase {

    @SerializedName("current_page") private int currentPage;
    @SerializedName("total_pages") private int totalPages;

    @SerializedName("_embedded") private TicketsList embeddedBlock;

    private static class TicketsList {

        private List<Ticket> tickets;

    }

    /**
     * The response must carry an _embedded block, or this throws NullPointerException.
     */
    public List<Ticket> getTickets() {
        return embeddedBlock.tickets;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

}
