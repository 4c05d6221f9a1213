/*
 * Formats dates for display in list headers, note rows and password details, using the device
 * locale.
 */
package solmenia.app.photovault.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    public static String convertDateToString(Date date, String pattern) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** "Today", "Yesterday", else e.g. "Mar 05, 2024". */
    public static String getDayString(long time) {
        if (DateUtils.isToday(time)) {
            return "Today";
        }
        // If adding one day lands on today, the time was yesterday.
        if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            return "Yesterday";
        }
        return convertDateToString(new Date(time), "MMM dd, yyyy");
    }

    /** e.g. "14:30". */
    public static String getTime(Date date) {
        return convertDateToString(date, "HH:mm");
    }

    /** The time for a note changed today, else its day as getDayString gives it. */
    public static String getDateModifiedNotes(long time) {
        // For example, a note changed today at 09:05 shows "09:05"; one changed yesterday shows
        // "Yesterday".
        return DateUtils.isToday(time) ? convertDateToString(new Date(time), "HH:mm") : getDayString(time);
    }

    /** e.g. "Mar 05, 2024 at 14:30". */
    public static String getPasswordModifiedDateString(long time) {
        return convertDateToString(new Date(time), "MMM dd, yyyy 'at' HH:mm");
    }
}
