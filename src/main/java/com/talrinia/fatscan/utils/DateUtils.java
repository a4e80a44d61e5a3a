/*
 * Formats dates for display, producing ordinal day-and-time text for the event details and
 * check-in screens through string resources and a zoned timestamp string. Day-of-month suffixes
 * come from getDayOfMonthSuffix. The same-day helpers compare era, year and day of year in the
 * default calendar.
 */
package com.talrinia.fatscan.utils;

import android.content.Context;

import com.talrinia.fatscan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static boolean isToday(Date date) {
        Date today = Calendar.getInstance().getTime();
        return isSameDay(date, today);
    }

    private static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Compares calendar fields rather than instants, so two times hours apart on the same
        // local day match.
        return isSameDay(cal1, cal2);
    }

    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1 != null && cal2 != null && cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The date part comes out like "Sat 3rd Mar". "hh" is a 1 to 12 hour clock, so 13:30 prints
     * "01:30PM" and a time just after midnight prints as 12, such as "12:15AM".
     */
    public static String getDateEventDetailsFormat(Context context, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        String dayOfMonthSuffix = getDayOfMonthSuffix(day);

        // The suffix is quoted inside the pattern so its letters print as text; unquoted, letters
        // such as "d" or "s" in "nd" or "st" would be read as pattern letters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d'" + dayOfMonthSuffix + "' MMM", Locale.getDefault());

        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mma", Locale.getDefault());

        // The date text and the time text fill the two format arguments of
        // event_details_date_string, in that order.
        return context.getString(R.string.event_details_date_string,
                dateFormat.format(date),
                timeFormat.format(date));

    }

    public static String getDateCheckInView(Context context, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        String dayOfMonthSuffix = getDayOfMonthSuffix(day);

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d'" + dayOfMonthSuffix + "' MMM", Locale.getDefault());

        // Uses the same "hh:mma" 12-hour clock as the event details format, so 09:05 prints
        // "09:05AM".
        SimpleDateFormat eventStartTimeFormat = new SimpleDateFormat("hh:mma");

        return context.getString(R.string.checked_in_date,
                dateFormat.format(date),
                eventStartTimeFormat.format(date));
    }

    public static String getDayOfMonthSuffix(final int n) {
        // 11, 12 and 13 are checked first because their last digit would otherwise give "st", "nd"
        // and "rd". After that, 21 gives "st", 22 "nd", 23 "rd", 31 "st", and any other day "th".
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1: {
                return "st";
            }
            case 2: {
                return "nd";
            }
            case 3: {
                return "rd";
            }
            default: {
                return "th";
            }
        }
    }

    public static String getUpdatedAfterAsString(Date date) {
        // A null date yields null, with no formatting attempted.
        if (date == null) {
            return null;
        }
        // "z" writes the time zone as a name in the default locale rather than as a numeric
        // offset.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz", Locale.getDefault());
        return fmt.format(date);
    }
}
