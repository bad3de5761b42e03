/*
 * Reads the default time zone's current offset in hours, and shifts an instant (the current time
 * when negative) so that formatting it in local time prints the UTC wall-clock time.
 */
package com;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    public static int getCurrentTimeZoneInt() {
        // Integer division truncates: a +5:30 offset gives 330 minutes, then 5 hours.
        int timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000 / 60;
        return timezone;
    }

    public static float getCurrentTimeZoneFloat() {
        float a = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000.0f / 60.0f;
        return a;
    }

    public static String getUtcTime(SimpleDateFormat formatter, long timeInMillis) {
        return formatter.format(getUtcTimeInMillis(timeInMillis));
    }

    public static Date getUtcTimeInMillis(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        if (timeInMillis >= 0) {
            cal.setTimeInMillis(timeInMillis);
        }
        // Subtracting zone plus DST offset moves the local fields onto UTC.
        cal.add(Calendar.MILLISECOND, -(cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)));
        return new Date(cal.getTimeInMillis());
    }
}
