/*
 * Formats dates relative to today, reads the current hour, minute, year and month, and converts
 * between "yyyy-MM-dd HH:mm" text and Unix seconds. Everything uses the default time zone and
 * locale.
 */
package com.norrotra.aijiatianluo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类；时间戳以秒计
 */
public class DateUtil {

    /**
     * Indexed by DAY_OF_WEEK − 1, because Calendar numbers SUNDAY as 1 through SATURDAY as 7.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static Calendar dayFromNow(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the month and year as needed, so 40 days from now lands in a later
        // month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    private static String label(Calendar calendar) {
        // Each call builds its own SimpleDateFormat, so no formatter is shared between threads.
        return new SimpleDateFormat("MM月dd日").format(calendar.getTime()) + " " + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * n 天前的日期，如 "05月03日 周五"
     */
    public static String getBeforeOrAfterDate(int days) {
        // A positive days goes back in time and a negative value goes forward.
        return label(dayFromNow(-days));
    }

    /**
     * n 天前（before 为 true）或 n 天后的日期 "yyyy-MM-dd "，末尾空格用于拼接时间
     */
    public static String getBeforeOrAfterDate(boolean before, int days) {
        return new SimpleDateFormat("yyyy-MM-dd ").format(dayFromNow(before ? -days : days).getTime());
    }

    /**
     * n 天后的日期，如 "05月03日 周五"
     */
    public static String getPeriodDate(int days) {
        return label(dayFromNow(days));
    }

    public static String getNowDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static int getNowHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getNowMin() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static String getNowYear() {
        return getNowDate("yyyy");
    }

    public static String getNowMonth() {
        return getNowDate("MM");
    }

    /**
     * "yyyy-MM-dd HH:mm" 转时间戳（秒）
     */
    public static String getTimeStamp(String time) {
        try {
            // The parsed milliseconds are divided by 1000 and truncated to whole seconds.
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000);
        } catch (Exception e) {
            // Unparseable input yields the current time in seconds instead of an error.
            return String.valueOf(System.currentTimeMillis() / 1000);
        }
    }

    /**
     * 当前时间戳（秒）
     */
    public static Long getLongFromNow() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 时间戳（秒）转 "yyyy/MM/dd"
     */
    public static String getDateFromTime(Long time) {
        // time unboxes to long, so time * 1000 is computed in long and does not overflow int.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(time * 1000));
    }
}
