package com.elvitro.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_YMD = "yyyy-MM-dd";

    public static String getCurrentDate(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /**
     * The time the text names, in milliseconds since 1970; 0 when it does not fit the format.
     */
    public static long getStringToDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The time from earlier to later (both FORMAT_YMDHMS), in whole units: {days, hours left
     * over, minutes left over, total minutes}. All zeros when either does not parse.
     */
    public static int[] getMinutesDifference(String later, String earlier) {
        long to = getStringToDate(later, FORMAT_YMDHMS);
        long from = getStringToDate(earlier, FORMAT_YMDHMS);
        if (to == 0 || from == 0) {
            return new int[]{0, 0, 0, 0};
        }
        long diff = to - from;
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        return new int[]{(int) (diff / day), (int) (diff % day / hour), (int) (diff % hour / minute), (int) (diff / minute)};
    }
}
