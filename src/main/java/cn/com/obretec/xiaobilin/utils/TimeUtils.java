/*
 * Date helpers built on SimpleDateFormat with the China locale: today's date as text, and a
 * comparison of two timestamps that may carry or omit the time of day.
 */
package cn.com.obretec.xiaobilin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 当天日期，格式 yyyy-MM-dd
     */
    public static String getCurrentTime() {
        // Formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 结束时间晚于开始时间时为 true；两者可为 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"，无法解析时为 false
     */
    public static boolean endTimeBigStartTimeCompare(String endTime, String startTime) {
        Date end = parse(endTime);
        Date start = parse(startTime);
        if (end == null || start == null) {
            return false;
        }
        // The end must be strictly later; equal times give false.
        return end.after(start);
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        // The full pattern is tried first. A value with no time part fails it and parses as
        // midnight of that day with the date-only pattern.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
