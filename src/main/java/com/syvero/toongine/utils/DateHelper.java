package com.syvero.toongine.utils;

import java.util.Locale;

/**
 * Time spans as text.
 */
public class DateHelper {

    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from an hour on (75000 is "01:15"). */
    public static String showTime(int millis) {
        int s = Math.max(0, millis) / 1000;
        int hours = s / 3600;
        int minutes = s % 3600 / 60;
        int rest = s % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, rest);
    }
}
