/*
 * Formats dates as yyyy-MM-dd in the default locale and time zone, and counts days back from the
 * current date.
 */
package com.quavizo.asia.btgame.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期格式 yyyy-MM-dd
 */
public class CalendarUtils {

    private static final String PATTERN = "yyyy-MM-dd";

    public static String dateToString(Date date) {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 今天之前第 daysAgo 天的日期，例如 1 是昨天
     */
    public static String getDateString(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        // A negative daysAgo goes forward, e.g. -1 gives tomorrow; Calendar rolls over months and
        // years, so 1 on 1 March gives the last day of February.
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return dateToString(calendar.getTime());
    }
}
