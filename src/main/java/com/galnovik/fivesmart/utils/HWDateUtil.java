/*
 * Formats, parses and shifts timestamps between epoch milliseconds, Calendar fields and fixed
 * string patterns, and reports the device's time-zone offset in several forms. The UTC helpers
 * rest on getUtcTimeInMillis, which moves an instant back by the default zone and DST offsets so
 * that a formatter in the local zone prints UTC wall-clock time; getMinutesByStamp repeats that
 * shift inline. Parsing goes through getTimeMillis, and its callers pass on its 0 on failure. Each
 * call builds a fresh SimpleDateFormat, so calls share no formatter state.
 */
package com.galnovik.fivesmart.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期工具类
 */
public class HWDateUtil {

    public static final String FORMATER_HH_MM_SS = "HH:mm:ss";
    private static final String FORMATER_YYYY_MM_DD = "yyyy-MM-dd";
    private static final String FORMATER_YYYY_MM_DD2 = "yyyyMMdd";
    private static final String FORMATER_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMATER_YYYY_MM_DD_HH_MM_SS2 = "yyyy_MM_dd_HH_mm_ss";

    /**
     * @return 当前UTC时间的毫秒数截断为int后的值，出错时返回0
     */
    public static int geIntTime() {
        try {
            // Casting the millisecond count to int keeps only its low 32 bits, so the value wraps;
            // any exception returns 0.
            return (int) (getUtcTimeInMillis(-1).getTime() / 1);
        } catch (Exception e) {
            //don't care
        }
        return 0;
    }

    //distance 距离1970-1-1 00：00：00的毫秒数
    public static String getStandardFormatTime(long distance) {
        // Formatted in the default zone, not shifted to UTC.
        Date date = new Date(distance);
        return new SimpleDateFormat(FORMATER_YYYY_MM_DD_HH_MM_SS).format(date);
    }

    /**
     * 获取手机系统当前时间时区
     *
     * @return 时区
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Uses the raw offset, so daylight saving is ignored; the minutes are then cut to whole
        // hours, e.g. 330 gives "+5", -300 gives "-5" and 0 gives "+0".
        int zone = tz.getRawOffset() / (60 * 1000);
        char utcChar;
        if (zone < 0) {
            zone = -zone;
            utcChar = '-';
        } else {
            utcChar = '+';
        }

        return String.valueOf(utcChar) + Integer.toString(zone / 60);
    }


    /**
     * @return 时区整数 位
     */
    public static int getCurrentTimeZoneInt() {
        final TimeZone timeZone = TimeZone.getDefault();
        // Includes DST for the current instant; integer division truncates, so +5:30 gives 5 and
        // -3:30 gives -3.
        return timeZone.getOffset(System.currentTimeMillis()) / (1000 * 60) / 60;
    }

    /**
     * @return 时区，有小数，相差0.5小时的时区
     */
    public static float getCurrentTimeZoneFloat() {
        final TimeZone timeZone = TimeZone.getDefault();
        // Float division keeps the fraction, so +5:30 gives 5.5.
        return timeZone.getOffset(System.currentTimeMillis()) / (1000f * 60f) / 60f;
    }


    public static String getCurrentTimeZone2() {
        TimeZone tz = TimeZone.getDefault();
        return ("TimeZone   " + tz.getDisplayName(false, TimeZone.SHORT) + " Timezon id :: " + tz.getID());
    }

    /**
     * 获取utc时间
     *
     * @return Date
     */
    public static Date getUtcTimeInMillis(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        // A negative argument leaves the calendar at the current time, which geIntTime and
        // getUtcTime use by passing -1.
        if (timeInMillis >= 0) {
            cal.setTimeInMillis(timeInMillis);
        }

        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        // Subtracting the offsets for that instant turns 08:00 in UTC+8 into a Date whose local
        // rendering reads 00:00.
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));

        return new Date(cal.getTimeInMillis());
    }

    /**
     * 获取日志的日期字符串
     *
     * @return String：yyyy-MM-dd HH:mm:ss
     */
    public static String getUtcTime() {
        return new SimpleDateFormat(FORMATER_YYYY_MM_DD_HH_MM_SS).format(getUtcTimeInMillis(-1));
    }

    /**
     * 获取UTC时间
     *
     * @param sdf           SimpleDateFormat
     * @param timeInMillisA 时间/毫秒
     * @return String
     */
    public static String getUtcTime(SimpleDateFormat sdf, long timeInMillisA) {
        // The supplied formatter's own time zone decides the printed text; a formatter in the
        // default zone prints UTC wall-clock time.
        return sdf.format(getUtcTimeInMillis(timeInMillisA));
    }


    /**
     * 获取UTC日期
     *
     * @param dateTimeMillis 时间戳，毫秒
     * @return String： yyyy-MM-dd
     */
    public static String getMessageStringDate(long dateTimeMillis) {
        return new SimpleDateFormat(FORMATER_YYYY_MM_DD).format(getUtcTimeInMillis(dateTimeMillis));
    }

    /**
     * 返回年月日样式日期字符串
     *
     * @param mTimeMillis 毫秒 System.currentTimeMillis()
     * @return String yyyy-MM-dd
     */
    public static String getStringDate(long mTimeMillis) {
        // No UTC shift is applied here, unlike getMessageStringDate.
        return new SimpleDateFormat(FORMATER_YYYY_MM_DD).format(Long.valueOf(mTimeMillis));
    }

    /**
     * 返回当前日期的年月日样式字符串
     *
     * @return String yyyy-MM-dd
     */
    public static String getCurrentDate() {

        long mTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(mTimeMillis));
        return new SimpleDateFormat(FORMATER_YYYY_MM_DD).format(calendar.getTime());
    }


    /**
     * 获取标准格式的 yyyy-MM-dd
     *
     * @param date 毫秒 System.currentTimeMillis()
     */
    public static String getStandardDate(long date) {
        return new SimpleDateFormat(FORMATER_YYYY_MM_DD).format(Long.valueOf(date));
    }

    /**
     * 返回指定日期加上若干天后的样式日期字符串
     *
     * @param date Date
     * @param day  int day
     * @return String yyyy-MM-dd
     */
    public static String beforNumDay(Date date, int day) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A negative day count moves backward; Calendar.add carries across month and year ends.
        calendar.add(Calendar.DAY_OF_YEAR, day);
        return new SimpleDateFormat(FORMATER_YYYY_MM_DD).format(calendar.getTime());

    }

    public static String beforNumberDay(Date date, int day) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, day);
        // Same as beforNumDay, but the output is compact yyyyMMdd.
        return new SimpleDateFormat(FORMATER_YYYY_MM_DD2).format(calendar.getTime());

    }

    /**
     * 获取指定时间的UTC时间，yyyy_MM_dd_HH_mm_ss 格式，包含年月日时分秒
     *
     * @param dataTime 时间的毫秒
     * @return String yyyy_MM_dd_HH_mm_ss
     */
    public static String getFormatStringDateFromPath(long dataTime) {
        return new SimpleDateFormat(FORMATER_YYYY_MM_DD_HH_MM_SS2).format(getUtcTimeInMillis(dataTime));
    }


    /**
     * 获取UTC时间
     *
     * @param dataTime 时间的毫秒
     * @return String
     */
    public static String getFormatStringUTCDate(long dataTime) {

        return new SimpleDateFormat(FORMATER_YYYY_MM_DD_HH_MM_SS).format(getUtcTimeInMillis(dataTime));
    }


    /**
     * 获取本地utc时间
     *
     * @param dataTime yyyy-MM-dd HH:mm:ss格式的日期字符串
     * @return long 毫秒，解析失败时返回0
     */
    public static long getUTCTimeMillis(String dataTime) {

        boolean mTime = (getTimeMillis(dataTime) == 0);
        // Parses twice and adds the raw offset plus the zone's DST savings amount, whatever the
        // parsed date, so in UTC+8 without DST the result is 8 hours later than the local parse. A
        // string that parses to exactly the epoch also returns 0.
        return mTime ? 0 : getTimeMillis(dataTime) + (TimeZone.getDefault().getRawOffset() + TimeZone.getDefault().getDSTSavings());
    }

    /**
     * 获取标准时间
     *
     * @param dataTime yyyy-MM-dd HH:mm:ss格式的日期字符串
     * @return long 毫秒，解析失败时返回0
     */
    public static long getStandardTimeMillis(String dataTime) {

        boolean mTime = (getTimeMillis(dataTime) == 0);
        // Same value as getTimeMillis; the check only repeats its 0 on failure.
        return mTime ? 0 : getTimeMillis(dataTime);
    }

    /**
     * @param dataTime  String:日期字符串 yyyy-MM-dd HH:mm:ss
     * @return long 毫秒时间戳，解析失败时返回0
     */
    public static long getTimeMillis(String dataTime) {
        // Parsed in the default time zone, so the same string gives different millis on devices in
        // different zones.
        SimpleDateFormat formatter = new SimpleDateFormat(FORMATER_YYYY_MM_DD_HH_MM_SS);

        try {
            return formatter.parse(dataTime).getTime();
        } catch (ParseException e) {
            //don't care
        }

        return 0;
    }

    /**
     * @param dataTime 时间戳（毫秒），返回一年中的第几天，比如1月2号，返回2
     * @return int 返回天数
     */
    public static int getDayFoYear(long dataTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(dataTime));
        return cal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * @param timeInMillisA 时间戳(毫秒),负数为当前时间
     * @return 换算成UTC后一天中的分钟数。如时分为：15:25，则返回数为15*60+25。时间03:00，则返回数为180
     */
    public static int getMinutesByStamp(long timeInMillisA) {
        Calendar cal = Calendar.getInstance();
        if (timeInMillisA >= 0) {
            cal.setTimeInMillis(timeInMillisA);
        }

        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        // Same shift as getUtcTimeInMillis, so the hour and minute are UTC fields; 15:25 gives
        // 925.
        cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        return hour * 60 + minute;
    }

    /**
     * 根据时间戳获取一天中的时间时分秒
     */
    public static String getHourStringDate(long timstamp) {

        // Pure arithmetic with no zone and hours wrapping at 24, so 3,723,000 ms gives "01:02:03"
        // as the UTC time of day.
        long second = timstamp / 1000;
        long mins = second / 60;
        long hours = mins / 60 % 24;

        mins = mins % 60;
        second = second % 60;

        // Values under 10 get a leading zero to keep two digits.
        String h = hours < 10 ? "0" + hours : hours + "";
        String m = mins < 10 ? "0" + mins : mins + "";
        String s = second < 10 ? "0" + second : second + "";

        return h + ":" + m + ":" + s;

    }

    public static String getCurrentTime(String format) {

        long mTimeMillis = System.currentTimeMillis();
        Date date = new Date(mTimeMillis);
        // The pattern comes from the caller; an invalid one makes the SimpleDateFormat constructor
        // throw IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        return simpleDateFormat.format(date);

    }


}
