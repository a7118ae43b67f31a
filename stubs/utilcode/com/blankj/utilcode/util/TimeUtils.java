// Stand-in for com.blankj.utilcode.util.TimeUtils (utilcode): whether a time falls on today (local time zone).
package com.blankj.utilcode.util;

import java.util.Calendar;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static boolean isToday(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long start = cal.getTimeInMillis();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return millis >= start && millis < cal.getTimeInMillis();
    }
}
