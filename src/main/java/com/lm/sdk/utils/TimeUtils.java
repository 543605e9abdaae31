package com.lm.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具
 */
public class TimeUtils {

    public static final String YYYY_MM_DD_2 = "yyyy-MM-dd";

    /**
     * 下发给设备的当前时间：UTC 毫秒时间戳，时区另由 getTimeZone 单独下发
     */
    public static long getTimeWithZone() {
        return System.currentTimeMillis();
    }

    /**
     * 当前默认时区在此刻（含夏令时）的偏移小时数，向零取整，如 +05:30 为 5
     */
    public static byte getTimeZone() {
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        return (byte) (offset / 3600000);
    }

    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
