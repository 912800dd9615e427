/*
 * Turns the gap between two dates into a relative phrase, and switches to an absolute date once
 * the gap reaches a week.
 */
package com.talnotec.app.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;

    /** How long before {@code now} the moment {@code then} was: "just now", "5 minutes ago", ... or its date after a week. */
    public static String getTimeAgo(Date then, Date now) {
        long difference = now.getTime() - then.getTime();
        // A negative difference, where then is after now, also gives "just now".
        if (difference < MINUTE) {
            return "just now";
        } else if (difference < HOUR) {
            // Integer division rounds down: 119,000 ms gives "1 minute ago".
            return ago(difference / MINUTE, "minute");
        } else if (difference < DAY) {
            return ago(difference / HOUR, "hour");
        } else if (difference < WEEK) {
            return ago(difference / DAY, "day");
        }
        return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(then);
    }

    private static String ago(long count, String unit) {
        // The plural "s" is added only for counts above one, so 1 gives "minute" and 2 gives
        // "minutes".
        return count + " " + unit + (count > 1 ? "s" : "") + " ago";
    }
}
