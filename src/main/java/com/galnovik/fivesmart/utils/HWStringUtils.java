package com.galnovik.fivesmart.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String helpers.
 */
public class HWStringUtils {

    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Mainland mobile numbers: 11 digits starting with 13 to 19.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for null or "". Blank text such as " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Language code of the phone's current locale, e.g. "zh" or "en". This is the language sent
     * with every server request.
     */
    public static String getLocaleLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Country code of the phone's current locale, e.g. "CN" or "US".
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Two digits with a leading zero below 10, e.g. 5 gives "05" and 12 gives "12".
     */
    public static String twoNumber(int number) {
        if (number >= 0 && number < 10) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    public static boolean isEmail(String str) {
        return !isEmpty(str) && EMAIL_PATTERN.matcher(str).matches();
    }

    public static boolean isMobileNumber(String str) {
        return !isEmpty(str) && MOBILE_PATTERN.matcher(str).matches();
    }

    /**
     * Cuts the text so that its UTF-8 form is at most maxBytes long, without splitting a
     * character. For example, with 64 an ASCII text keeps 64 chars and a Chinese text 21.
     */
    public static String getLimitSubstring(String str, int maxBytes) {
        if (isEmpty(str)) {
            return str;
        }
        Charset utf8 = Charset.forName("UTF-8");
        int bytes = 0;
        int end = 0;
        while (end < str.length()) {
            int codePoint = str.codePointAt(end);
            int charCount = Character.charCount(codePoint);
            int len = str.substring(end, end + charCount).getBytes(utf8).length;
            if (bytes + len > maxBytes) {
                break;
            }
            bytes += len;
            end += charCount;
        }
        return str.substring(0, end);
    }

    /**
     * Name of the process with the given pid, or null if it is not among the running processes.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * One log file per day, e.g. "hw_log_20240315.txt".
     */
    public static String getLogFileName() {
        return "hw_log_" + new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()) + ".txt";
    }
}
