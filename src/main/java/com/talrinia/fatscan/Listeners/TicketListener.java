/*
 * Callback interface pairing a no-argument failure method with one that receives a Ticket.
 */
package com.talrinia.fatscan.Listeners;

import com.talrinia.fatscan.models.tickets.Ticket;

public interface TicketListener {
    void onFailure();
    void onTicketFound(Ticket ticket);
}
