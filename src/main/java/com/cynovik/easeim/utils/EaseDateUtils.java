package com.cynovik.easeim.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration texts of the chat.
 */
public class EaseDateUtils {

    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    /**
     * Time of a message: the time of day for today, "昨天" and the time for yesterday, the date
     * otherwise (with the year only for earlier years).
     */
    public static String getTimestampString(Context context, Date messageDate) {
        Calendar now = Calendar.getInstance();
        Calendar msg = Calendar.getInstance();
        msg.setTime(messageDate);
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(messageDate);
        if (now.get(Calendar.YEAR) == msg.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == msg.get(Calendar.DAY_OF_YEAR)) {
            return time;
        }
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (now.get(Calendar.YEAR) == msg.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == msg.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + time;
        }
        return formatIsBeforeNowYear(messageDate.getTime());
    }

    /**
     * Two messages closer than 30 s share one time header.
     */
    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
    }

    /**
     * "mm:ss" of a duration in milliseconds.
     */
    public static String toTime(int milliseconds) {
        return toTimeBySecond(milliseconds / 1000);
    }

    /**
     * "mm:ss" of a duration in seconds.
     */
    public static String toTimeBySecond(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getDay(long time) {
        return new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date(time));
    }

    public static String getCurrentDay() {
        return getDay(System.currentTimeMillis());
    }

    /**
     * Date and time, with the year only when it is not the current one.
     */
    public static String formatIsBeforeNowYear(long time) {
        Calendar msg = Calendar.getInstance();
        msg.setTimeInMillis(time);
        String pattern = msg.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
