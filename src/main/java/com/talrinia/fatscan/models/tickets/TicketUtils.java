/*
 * Records a check-in or check-out. Each call queues a PendingAction carrying the ticket's event
 * id, reference, direction flag and time, and it updates the ticket's own state in one synchronous
 * transaction.
 */
package com.talrinia.fatscan.models.tickets;

import com.talrinia.fatscan.models.PendingAction;

import io.realm.Realm;

import java.util.Date;

public class TicketUtils {

    public static final String TAG = "TicketUtils";

    public static void createCheckInAction(Ticket ticket, Realm realm){
        realm.executeTransaction(transactionRealm -> {
            PendingAction action = new PendingAction(ticket.getEventId(), ticket.getReference(), true, new Date());
            transactionRealm.copyToRealm(action);
            // The flag and time change inside the same transaction as the queued action, so they
            // commit or roll back together.
            ticket.setCheckedIn(true);
            ticket.setCheckedInAt(new Date());
        });
    }

    public static void createCheckOutAction(Ticket ticket, Realm realm){
        realm.executeTransaction(transactionRealm -> {
            PendingAction action = new PendingAction(ticket.getEventId(), ticket.getReference(), false, new Date());
            realm.copyToRealm(action);
            ticket.setCheckedIn(false);
            ticket.setCheckedInAt(new Date());
        });
    }

}
