/*
 * Formats the current date as year-month-day text using the Chinese locale.
 */
package com.cs.csgamesdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 当天日期，如 2024-01-31
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
