/*
 * Formats an epoch-millisecond instant into single date parts, one pattern each, using the
 * device's default locale and time zone.
 */
package com.talnotec.app.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Parts of a date (milliseconds) as shown on tickets. */
public class DateUtils {

    public static String dayOfWeek(long milliseconds) {
        return format("EEE", milliseconds);
    }

    public static String dayOfMonth(long milliseconds) {
        return format("dd", milliseconds);
    }

    public static String monthYear(long milliseconds) {
        return format("MMM yyyy", milliseconds);
    }

    public static String monthDay(long milliseconds) {
        return format("MMM dd", milliseconds);
    }

    private static String format(String pattern, long milliseconds) {
        // Builds a new formatter on each call because SimpleDateFormat is not thread-safe; in an
        // English locale "MMM dd" gives, for example, "Mar 05".
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(milliseconds));
    }
}
