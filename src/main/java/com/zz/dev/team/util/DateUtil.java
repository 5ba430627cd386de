package com.zz.dev.team.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current local date/time as strings in the fixed formats the app stores and sends.
 */
public class DateUtil {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** yyyyMMdd, e.g. 20240131. */
    public static String getDate() {
        return now("yyyyMMdd");
    }

    /** yyyy-MM-dd, e.g. 2024-01-31. */
    public static String getDateHyphen() {
        return now("yyyy-MM-dd");
    }

    /** yyyyMMddHHmm, e.g. 202401311359 (compared as a number against a day ago). */
    public static String getDateTime() {
        return now("yyyyMMddHHmm");
    }

    /** yyyyMMddHHmmssSSS; the first 8 characters are the day. */
    public static String getDateTimeMills() {
        return now("yyyyMMddHHmmssSSS");
    }

    /** yyyyMMddHHmmss, e.g. 20240131135959. */
    public static String getDate_YYYYMMDDHHIISS() {
        return now("yyyyMMddHHmmss");
    }

    /**
     * Seconds as HH:mm:ss; hours are not wrapped at 24, e.g. 90061 -> "25:01:01".
     */
    public static String getLevelTimeFormatString(int seconds) {
        if (seconds < 0) seconds = 0;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
