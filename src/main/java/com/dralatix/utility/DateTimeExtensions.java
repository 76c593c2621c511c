package com.dralatix.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeExtensions {

    /**
     * Formats a unix timestamp (seconds) with the given pattern.
     */
    public static String formatTime(long unixTimestamp, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(unixTimestamp * 1000L));
    }

    /**
     * The unix timestamp (seconds) of a time of day, in the given format, on a date "yyyy-MM-dd";
     * 0 when either does not parse.
     */
    public static long convertToUnixTimestamp(String time, String date, String timeFormat) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd " + timeFormat, Locale.US).parse(date + " " + time).getTime() / 1000L;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
