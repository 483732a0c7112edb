/*
 * Turns message timestamps into short labels relative to the device's current day.
 */
package com.lantalio.atom.im.entry.uc.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class QImTimeUtils {

    /**
     * Today's times as HH:mm, yesterday's as 昨天, older ones as yyyy-MM-dd.
     */
    public static String getIndicativeDate(long millis) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String day = dayFormat.format(new Date(millis));
        Calendar calendar = Calendar.getInstance();
        // Days match by their yyyy-MM-dd text in the default time zone, not by a 24-hour window:
        // at 00:05, 23:59 is already 昨天.
        if (day.equals(dayFormat.format(calendar.getTime()))) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        // Stepping back a day crosses month and year ends; future times return their date.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return day.equals(dayFormat.format(calendar.getTime())) ? "昨天" : day;
    }
}
