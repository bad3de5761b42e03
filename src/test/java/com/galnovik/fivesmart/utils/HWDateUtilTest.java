/*
 * Checks HWDateUtil's zone offsets and UTC-based formatting under chosen default zones. setUp
 * saves the JVM default and tearDown restores it, because TimeZone.setDefault is process-wide and
 * would leak into later tests.
 */
package com.galnovik.fivesmart.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class HWDateUtilTest {

    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void halfHourZoneIsCutInTheStringAndIntButKeptInTheFloat() {
        // Kolkata is UTC+5:30: the string and int forms drop the half hour, while the float keeps
        // 5.5.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals("+5", HWDateUtil.getCurrentTimeZone());
        assertEquals(5, HWDateUtil.getCurrentTimeZoneInt());
        assertEquals(5.5f, HWDateUtil.getCurrentTimeZoneFloat(), 0.001f);
        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
        // St. John's has a half-hour offset too, and the half hour is cut toward zero, giving "-3"
        // rather than "-4".
        assertEquals("-3", HWDateUtil.getCurrentTimeZone());
    }

    @Test
    public void utcShiftPrintsUtcWallClockAndMinutesOfTheUtcDay() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        long local = HWDateUtil.getTimeMillis("2024-03-05 23:25:00");
        // Shanghai is UTC+8, so 23:25 local is 15:25 UTC: 15 × 60 + 25 = 925 minutes.
        assertEquals(15 * 60 + 25, HWDateUtil.getMinutesByStamp(local));
        assertEquals("2024-03-05", HWDateUtil.getMessageStringDate(local));
        long morning = HWDateUtil.getTimeMillis("2024-03-05 05:00:00");
        // 05:00 local is 21:00 UTC of the previous day, so the message date falls back a day while
        // getStringDate keeps the local date.
        assertEquals("2024-03-04", HWDateUtil.getMessageStringDate(morning));
        assertEquals("2024-03-05", HWDateUtil.getStringDate(morning));
    }

    @Test
    public void dayRules() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Day of year counts from 1, so the second of January gives 2.
        assertEquals(2, HWDateUtil.getDayFoYear(HWDateUtil.getTimeMillis("2024-01-02 10:00:00")));
        assertEquals(0, HWDateUtil.getTimeMillis("not a date"));
        // 3725000 ms = 3725 s = 1 h 2 min 5 s.
        assertEquals("01:02:05", HWDateUtil.getHourStringDate(3725000L));
        // A full 24 hours wraps to zero, so the hours field shows the hour of the day, not the
        // total.
        assertEquals("00:00:00", HWDateUtil.getHourStringDate(24L * 3600 * 1000));
    }
}
