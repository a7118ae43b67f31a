package com.quavizo.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for list rows.
 */
public class TimeUtils {

    /**
     * @param timeMillis milliseconds since the epoch
     * @param pattern    a SimpleDateFormat pattern
     */
    public static String formatTimeStamp(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * 0 when the time falls on today, 1 on tomorrow, -1 otherwise (local time zone).
     */
    public static int isTodayOrTomorrow(long timeMillis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timeMillis);
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return 0;
        }
        today.add(Calendar.DAY_OF_YEAR, 1);
        if (sameDay(day, today)) {
            return 1;
        }
        return -1;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
