package com.talrinia.fatscan.utils;

import com.google.gson.Gson;
import com.talrinia.fatscan.AppTestBase;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DateTest extends AppTestBase {

    @Test
    public void serializerWritesOnePatternAndReadsTwo() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            Gson gson = GsonHelper.getRealmStandardConfig();
            Date zoned = gson.fromJson("\"2026-12-17T10:00:00+0000\"", Date.class);
            assertEquals(1797501600000L, zoned.getTime());
            // Without a zone the time is read in the device's zone, here 5.5 hours ahead.
            assertEquals(1797501600000L - 19800000L, gson.fromJson("\"2026-12-17T10:00:00\"", Date.class).getTime());
            assertEquals("\"2026-12-17T15:30:00+0530\"", gson.toJson(zoned));
            assertNull(gson.fromJson("\"17/12/2026\"", Date.class));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dayOfMonthSuffixes() {
        StringBuilder suffixes = new StringBuilder();
        for (int day = 1; day <= 31; day++) suffixes.append(DateUtils.getDayOfMonthSuffix(day)).append(' ');
        assertEquals("st nd rd th th th th th th th th th th th th th th th th th st nd rd th th th th th th th st ",
                suffixes.toString());
    }

    @Test
    public void eventTimesUseATwelveHourClock() {
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(2026, Calendar.DECEMBER, 17, 13, 30);
        assertEquals("Thu 17th Dec, 01:30PM", DateUtils.getDateEventDetailsFormat(context, afternoon.getTime()));
    }
}
