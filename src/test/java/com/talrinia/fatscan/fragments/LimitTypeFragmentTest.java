/*
 * Tests the limit-types tab of the check-in screen, opened on event 1001 with five stored tickets.
 * Each row shows a ticket type, its checked-in and total counts, and a tick. Clicking a row
 * toggles the tick, and the toolbar title then counts only the ticked types. Unticked types are
 * also left out of scans and the ticket list.
 */
package com.talrinia.fatscan.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.talrinia.fatscan.CheckInData;
import com.talrinia.fatscan.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LimitTypeFragmentTest extends CheckInData {

    /**
     * Flattens every row to "type count shown|" or "hidden|", so one string comparison checks the
     * order, counts and ticks together.
     */
    private static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            rows.append(text(row, R.id.txtTicketType)).append(' ').append(text(row, R.id.txtCheckInCount))
                    .append(row.findViewById(R.id.imgTick).getVisibility() == View.VISIBLE ? " shown|" : " hidden|");
        }
        return rows.toString();
    }

    @Test
    public void listsOptionsWithCountsAndTogglesThem() throws Exception {
        open("", 5, "1001");
        // Checks in one ticket first, so General Admission reads 1 / 3 rather than 0 / 3.
        hardwareScan("HLF-0001");
        ListView list = tab(2).findViewById(R.id.listView);
        assertEquals("General Admission 1 / 3 shown|VIP Pass 0 / 2 shown|", rows(list));
        row(list, 1).performClick();
        assertEquals("General Admission 1 / 3 shown|VIP Pass 0 / 2 hidden|", rows(list));
        // Unticking VIP Pass leaves only General Admission's three tickets, so the title goes from
        // 1 / 5 to 1 / 3; it is waited for rather than asserted at once.
        waitFor(() -> title().equals("1 / 3"));
        row(list, 1).performClick();
        assertEquals("General Admission 1 / 3 shown|VIP Pass 0 / 2 shown|", rows(list));
        waitFor(() -> title().equals("1 / 5"));
    }

    @Test
    public void hiddenOptionsAreLeftOutOfListScansAndHeader() throws Exception {
        open("", 5, "1001");
        hardwareScan("HLF-0001");
        ListView limits = tab(2).findViewById(R.id.listView);
        row(limits, 1).performClick();
        // With VIP Pass unticked, this scan is refused and the ticket stays unchecked, and the
        // list shows three of the five holders.
        hardwareScan("HLF-0004");
        assertEquals(context.getString(R.string.scan_failed), dialogText(R.id.scanner_response_title));
        assertFalse(ticket("HLF-0004").isCheckedIn());
        assertEquals("Liam Walsh|Maya Patel|Zoe Turner|", TicketListFragmentTest.names(tab(0).findViewById(R.id.listView)));

        limits = tab(2).findViewById(R.id.listView);
        // Unticking General Admission as well leaves no type shown: the title becomes "0" and the
        // switcher shows its second child instead of the list.
        row(limits, 0).performClick();
        waitFor(() -> title().equals("0"));
        View tickets = tab(0);
        assertEquals(1, ((ViewSwitcher) tickets.findViewById(R.id.ticket_switcher)).getDisplayedChild());
    }
}
