/*
 * Tests the ticket list tab: rows sorted by holder name, the search box narrowing them, a click
 * checking a ticket in, and a click on a checked-in row asking to confirm a check-out. Each change
 * is checked in Realm, in the row's tick, and in the PendingActions and jobs it queues.
 */
package com.talrinia.fatscan.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talrinia.fatscan.CheckInData;
import com.talrinia.fatscan.R;
import com.talrinia.fatscan.models.PendingAction;
import com.talrinia.fatscan.models.tickets.Ticket;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TicketListFragmentTest extends CheckInData {

    /**
     * Package-visible and static so LimitTypeFragmentTest can compare the same list the same way.
     */
    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(text(row(list, i), R.id.txtTicketName)).append('|');
        }
        return names.toString();
    }

    @Test
    public void listsSearchesAndChecksInAndOut() throws Exception {
        open("", 5, "1001");
        View view = tab(0);
        ListView list = view.findViewById(R.id.listView);
        assertEquals("Ella Brooks|Liam Walsh|Maya Patel|Omar Haddad|Zoe Turner|", names(list));
        ((EditText) view.findViewById(R.id.ticketSearchView)).setText(" zO");
        assertEquals("Zoe Turner|", names(list));

        clearJobs();
        row(list, 0).performClick();
        // zoe is a managed Realm object, so the later assertions see its check-out without a new
        // query.
        Ticket zoe = ticket("HLF-0003");
        assertTrue(zoe.isCheckedIn());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgTick).getVisibility());
        assertEquals(Collections.singletonList(1003), jobs());

        // A click on a checked-in row only asks first; the state changes after confirm().
        row(list, 0).performClick();
        assertEquals("Check Zoe Turner out?", dialogText(android.R.id.message));
        confirm();
        assertFalse(zoe.isCheckedIn());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imgTick).getVisibility());
        // The check-out is queued as its own PendingAction beside the earlier check-in, not in
        // place of it.
        assertEquals(1, realm.where(PendingAction.class).equalTo("ticketReference", "HLF-0003").equalTo("isCheckIn", true).findAll().size());
        assertEquals(1, realm.where(PendingAction.class).equalTo("ticketReference", "HLF-0003").equalTo("isCheckIn", false).findAll().size());
    }
}
