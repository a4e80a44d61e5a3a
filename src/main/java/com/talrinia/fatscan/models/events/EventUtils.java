/*
 * Computes sold-ticket totals and the address from an event's embedded block, and raises an
 * event's stored lastId in an async Realm transaction. The counting and location helpers expect a
 * non-null embedded block.
 */
package com.talrinia.fatscan.models.events;

import com.talrinia.fatscan.models.tickets.TicketOption;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class EventUtils {

    public static final String TAG = "EventUtils";

    /**
     * Sums numberSold over every option, hidden or not; a null option list gives 0.
     */
    public static int getTotalTicketCount(Event event){
        List<TicketOption> ticketOptions = event.getEmbeddedBlock().getTicketOptions();

        int total = 0;

        if (ticketOptions != null) {
            for (TicketOption option : ticketOptions) {
                total += option.getNumberSold();
            }
        }
        return total;

    }

    /**
     * Skips options flagged shouldHide: with 3 visible sold and 5 hidden sold this gives 3, while
     * getTotalTicketCount gives 8.
     */
    public static int getTotalShownTicketCount(Event event) {
        int total = 0;

        List<TicketOption> ticketOptions = event.getEmbeddedBlock().getTicketOptions();

        if (ticketOptions != null) {
            for (TicketOption option : ticketOptions) {
                if (!option.isShouldHide()) {
                    total += option.getNumberSold();
                }
            }
        }
        return total;
    }

    /**
     * Adds numberSold for each option whose id matches, so no match yields 0.
     */
    public static int getTicketCountByOptionId(Event event, String id){
        List<TicketOption> ticketOptions = event.getEmbeddedBlock().getTicketOptions();

        int total = 0;

        if (ticketOptions != null){
            for (TicketOption option : ticketOptions){
                if (option.getId().equals(id)){
                    total += option.getNumberSold();
                }
            }
        }

        return total;
    }

    public static String getLocation(Event event){
        return event.getEmbeddedBlock().getPlaceBlock().getAddress();
    }

    /**
     * Returns before the write runs on a background Realm thread; it expects an event with this id
     * to be stored, and it only moves lastId upward.
     */
    public static void updateLastId(String eventId, int nextId, Realm realm) {
        realm.executeTransactionAsync((realmAsync) -> {
            RealmResults<Event> results = realmAsync.where(Event.class).equalTo("id", eventId).findAll();
            if (results.get(0).getLastId() < nextId){
                results.get(0).setLastId(nextId);
            }
        });
    }
}
