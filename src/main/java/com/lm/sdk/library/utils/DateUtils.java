/*
 * Static helpers that turn timestamps and date strings into Chinese display text and measure spans
 * between times. getShortTime and getChatTime choose a label by comparing a time with the current
 * clock: getShortTime combines calculateDayStatus with isSameYear, and getChatTime hands off to
 * getWeek and longToString. Each method builds its own SimpleDateFormat or Calendar, so calls
 * share no state. Most parse failures are printed and become an empty string or a fallback value,
 * but both daysBetween overloads pass ParseException on to the caller.
 */
package com.lm.sdk.library.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Millisecond spans; the long literal makes each product use long arithmetic.
     */
    public static final long ONE_HOUR_MILLIONS = 60 * 60 * 1000L;
    public static final long ONE_DAY_MILLIONS = 24 * 60 * 60 * 1000L;
    public static final long ONE_MINUTE_MILLIONS = 60 * 1000L;

    /**
     * Parses endTime with the caller's pattern and returns a relative label; if parsing fails the
     * label stays empty.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getShortTime(String endTime, String timeTemplateStr) {
        String shortTimeStr = "";
        SimpleDateFormat format = new SimpleDateFormat(timeTemplateStr);
        Date thatTime, nowDay;
        try {
            thatTime = format.parse(endTime);
            nowDay = new Date();
            String nowYear;
            long diffInSec = 0;
            diffInSec = (nowDay.getTime() - thatTime.getTime());
            // Day-of-year difference, negative when endTime falls on an earlier day; it ignores
            // the year, so each later branch pairs it with isSameYear.
            int dayStatus = calculateDayStatus(thatTime, nowDay);
            // Gaps up to ten minutes read as just now, and so does any future endTime, whose
            // difference is negative; a gap of 35 minutes falls to the next branch and yields 35
            // followed by the minutes suffix.
            if (diffInSec <= 10 * 60 * 1000) {
                shortTimeStr = "刚刚";
            } else if (diffInSec < 60 * 60 * 1000) {
                int min = (int) (diffInSec / (60 * 1000));
                shortTimeStr = min + "分钟前";
            } else if (isSameYear(thatTime, nowDay) && dayStatus == 0) { //今天
                // Whole hours, truncated: a gap of 3 h 59 min gives 3.
                int hour = (int) (diffInSec / (60 * 60 * 1000));
                shortTimeStr = hour + "小时前";
            } else if (isSameYear(thatTime, nowDay) && dayStatus == -1) { //昨天
                shortTimeStr = "昨天" + android.text.format.DateFormat.format("HH:mm", thatTime);
            } else if (isSameYear(thatTime, nowDay) && dayStatus < -1) { //今年
                shortTimeStr = android.text.format.DateFormat.format("MM-dd", thatTime).toString();
            } else {
                // Any case not matched above, such as an earlier year, shows only year and month.
                nowYear = android.text.format.DateFormat.format("yyyy-MM", thatTime).toString();
                shortTimeStr = nowYear;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return shortTimeStr;
    }

    /**
     * Parses text and formats it back with the same pattern, so the result is the input with every
     * field zero-padded to yyyy/MM/dd HH:mm; DateFormat.parse reads from the start and can ignore
     * trailing characters, and a parse failure returns an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTimeFormat(String text) {
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String result = "";
        try {
            Date d = df.parse(text);
            long l = d.getTime();
            Date date = new Date(l);
            result = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same pattern and steps as getTimeFormat, so the same input gives the same result.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTimeFormats(String text) {
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String result = "";
        try {
            Date d = df.parse(text);
            long l = d.getTime();
            Date date = new Date(l);
            result = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 计算两个日期在一年中的天数之差（0 表示同一天）
     */
    public static int calculateDayStatus(Date day1, Date day2) {
        // Each date gets its own Calendar in the default time zone; only DAY_OF_YEAR is compared,
        // so the same calendar day in two different years gives 0.
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(day1);
        int dayOfYear1 = c1.get(Calendar.DAY_OF_YEAR);
        c2.setTime(day2);
        int dayOfYear2 = c2.get(Calendar.DAY_OF_YEAR);
        return dayOfYear1 - dayOfYear2;
    }

    /**
     * 判断是否同一年
     */
    public static boolean isSameYear(Date day1, Date day2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(day1);
        int year1 = c1.get(Calendar.YEAR);
        c2.setTime(day2);
        int year2 = c2.get(Calendar.YEAR);
        return year1 == year2;
    }

    /**
     * 用于聊天显示的时间
     */
    public static String getChatTime(long timeMillis) {
        // The bounds are read off one Calendar changed step by step: today's midnight, the day
        // before, this week's Sunday, then the first day of this year, each later one built on the
        // fields set before it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long today = calendar.getTimeInMillis();
        // Start of yesterday, taken as today's midnight minus 24 hours.
        long yestoday = today - 24 * 60 * 60 * 1000;
        //获取周日时间
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        // This is the Sunday that Calendar places in the current week, with hour, minute and
        // second already zeroed above.
        long seven = calendar.getTimeInMillis();
        //今年
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        long currentYear = calendar.getTimeInMillis();

        // The comparisons are strict, so a time exactly on a bound gets the next, older label; a
        // time between yesterday's midnight and today's gets the yesterday prefix plus HH:mm.
        if (timeMillis > today) {
            //今天 HH:mm
            return longToString(timeMillis, "HH:mm");
        } else if (timeMillis > yestoday) {
            //昨天 hh:mm
            return "昨天" + " " + longToString(timeMillis, "HH:mm");
        } else if (timeMillis > seven) {
            //周三 hh:mm
            return getWeek(timeMillis, "HH:mm");
        } else if (timeMillis > currentYear) {
            //今年    MM月dd日 hh:mm
            return longToString(timeMillis, "MM月dd日 HH:mm");
        } else {
            //以前的年    yyyy年MM月dd日 hh:mm
            return longToString(timeMillis, "yyyy年MM月dd日 HH:mm");
        }
    }


    /**
     * 获取给定时间是周几
     */
    public static String getWeek(long timeMillis, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeMillis));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; each value maps to its Chinese
        // weekday name, followed by the time formatted with the given pattern.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (week == 1)
            return "周日" + " " + longToString(timeMillis, format);
        if (week == 2)
            return "周一" + " " + longToString(timeMillis, format);
        if (week == 3)
            return "周二" + " " + longToString(timeMillis, format);
        if (week == 4)
            return "周三" + " " + longToString(timeMillis, format);
        if (week == 5)
            return "周四" + " " + longToString(timeMillis, format);
        if (week == 6)
            return "周五" + " " + longToString(timeMillis, format);
        if (week == 7)
            return "周六" + " " + longToString(timeMillis, format);
        return null;
    }


    /**
     * Formats a millisecond value with the given SimpleDateFormat pattern in the default time
     * zone; an invalid pattern throws IllegalArgumentException.
     */
    public static String longToString(long currentTime, String formatType) {
        String strTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat(formatType);
        Date date = new Date(currentTime);
        strTime = sdf.format(date);
        return strTime;
    }


    /**
     * Parses both yyyy-MM-dd strings and divides the millisecond gap by one day, truncating toward
     * zero. The result is negative when time2 is earlier, a parse failure throws ParseException,
     * and a value outside int range makes Integer.parseInt throw NumberFormatException.
     */
    public static int daysBetween(String time1, String time2) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(time1));
        long time1L = cal.getTimeInMillis();
        cal.setTime(sdf.parse(time2));
        long time2L = cal.getTimeInMillis();
        long between_days = (time2L - time1L) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Formatting each date to yyyy-MM-dd and parsing it back drops the time of day, so 23:59 on
     * one day and 00:01 on the next count as 1 day apart.
     */
    public static int daysBetween(Date dateTime1, Date dateTime2) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dd1 = sdf.format(dateTime1);
        String dd2 = sdf.format(dateTime2);
        Date time1 = sdf.parse(dd1);
        Date time2 = sdf.parse(dd2);
        Calendar cal = Calendar.getInstance();
        cal.setTime(time1);
        long time1L = cal.getTimeInMillis();
        cal.setTime(time2);
        long time2L = cal.getTimeInMillis();
        long between_days = (time2L - time1L) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }


    /**
     * 格式化期限
     * mm ss
     */
    public static String formatTime(String pattern, long time) {
        // Minutes are the total, not wrapped at 60, and seconds are the remainder within the
        // minute: 125000 ms gives 02 and 05, so mm:ss becomes 02:05, while 6000000 ms gives 100
        // minutes with three digits.
        String mi = String.format("%02d", (int) (time / (1000 * 60)));
        String si = String.format("%02d", (int) (time / 1000 % 60));
        // mm is replaced before ss, and each replace changes every occurrence in the pattern.
        pattern = pattern.replace("mm", mi);
        pattern = pattern.replace("ss", si);
        return pattern;
    }

    public static String getTime(int minute) {
        // For example, 45 gives 45 minutes, 90 gives 1 hour 30 minutes, and 1500 gives 1 day with
        // the leftover hour dropped; negative input takes the first branch.
        if (minute < 60) {
            return minute + "分钟";
        } else if (minute < 60 * 24) {
            return minute / 60 + "小时" + minute % 60 + "分钟";
        } else {
            return minute / (60 * 24) + "天";
        }
    }

    /**
     * 今天指定时分（秒和毫秒为 0）的毫秒值
     */
    public static long getTodayTime(int hour, int minute) {
        // The date fields stay at today; Calendar is lenient by default, so hour 24 rolls over to
        // midnight of the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * 简单的时间格式处理
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime() {
        // Pattern with no spaces or colons: date digits, an underscore, then time digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 简单的时间格式处理
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Minutes from t, given as yyyy-MM-dd HH:mm:ss, to now; if parsing fails, beginTime stays 0
     * and the gap is measured from the epoch.
     */
    public static int minuteBetween(String t) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long beginTime = 0;
        try {
            beginTime = format.parse(t).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        // The millisecond gap and 60000 are passed to ArithUtil.div with a third argument of 0,
        // and the result is cast to int.
        int minute = (int) ArithUtil.div((endTime - beginTime), (60 * 1000.0F), 0);
        // A start time in the future gives a negative count, which is reported as 1.
        if (minute < 0) return 1;
        return minute;
    }

    /**
     * 按指定格式把时间字符串转为毫秒值
     */
    @SuppressLint("SimpleDateFormat")
    public static long stringToLong(String strTime, String formatType) {
        SimpleDateFormat format = new SimpleDateFormat(formatType);
        // Starts at the current time, so a parse failure returns now instead of throwing.
        Date date = new Date();
        try {
            date = format.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 长时间
     */
    public static String longToTime(long ts) {

        long ss = 1000;
        long mi = ss * 60;
        long hh = mi * 60;
        long dd = hh * 24;

        // Only the largest nonzero unit is reported: ts 90000 gives day 0 and minute 1, so the
        // result is 1 with the minute suffix, and 0 gives 0 seconds.
        int day = (int) (ts / dd);
        int hour = (int) (ts / hh % 60);
        int minute = (int) (ts / mi % 60);
        int second = (int) (ts / ss % 60);

        String string = "";

        if (day > 0) {
            string = day + "天";
        } else if (hour > 0) {
            string = hour + "小时";
        } else if (minute > 0) {
            string = minute + "分钟";
        } else if (TextUtils.isEmpty(string)) {
            string = second + "秒";
        }
        return string;
    }
}
