/*
 * Gson target for a paged event list: paging counts sit at the top level, and the events sit under
 * "_embedded".
 */
package com.talrinia.fatscan.models.events;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventBase {

    @SerializedName("total_count") private int totalCount;
    @SerializedName("current_page") private int currentPage;
    @SerializedName("total_pages") private int totalPages;

    @SerializedName("_embedded") private EventsList embeddedBlock;

    private static class EventsList{

        private List<Event> events;

    }

    /**
     * Throws NullPointerException when "_embedded" was absent, because embeddedBlock stays null.
     */
    public List<Event> getEvents() {
        return embeddedBlock.events;
    }

    public int getTotalCount() {
        return totalCount;
    }

}
