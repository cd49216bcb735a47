/*
 * Date helpers that read the clock, and format or reparse dates with SimpleDateFormat in the China
 * locale. Each call builds a new formatter, so no formatter state is shared between calls or
 * threads.
 */
package com.zalbera.service.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    private static final String SIMPLE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date getDate() {
        return new Date();
    }

    public static Date getSystemDateTime() {
        return new Date(System.currentTimeMillis());
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String getSimpleDateString(Date date) {
        return getDateString(date, SIMPLE_PATTERN);
    }

    public static String getDateString(Date date, String pattern) {
        // Locale.CHINA only affects patterns that print month or day names; numeric patterns such
        // as the default one print the same digits in any locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * "2024-05-06 07:08:09" gives "070809"; a value that is not "yyyy-MM-dd HH:mm:ss" gives null.
     */
    public static String getHHmmssByDateTime(String dateTime) {
        try {
            Date date = new SimpleDateFormat(SIMPLE_PATTERN, Locale.CHINA).parse(dateTime);
            return getDateString(date, "HHmmss");
        } catch (ParseException e) {
            return null;
        }
    }
}
