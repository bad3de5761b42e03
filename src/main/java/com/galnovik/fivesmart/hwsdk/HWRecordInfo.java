package com.galnovik.fivesmart.hwsdk;

/**
 * Result of a record search (SearchRecordCB). HWAPIManeger copies the SDK's arrays into these,
 * so each array is allocated here at its full size and an SDK array must not be longer.
 */
public class HWRecordInfo {

    /**
     * 1 at index i: recordings exist in year 1970 + i (index 54 is 2024).
     */
    public byte[] yearMark = new byte[256];
    /**
     * 1 at index j: recordings exist on day j + 1 of the year. The ruler also indexes its per-day
     * lists (sized by this array) with the day of year 1..366, hence more than 366 entries.
     */
    public byte[] dateMark = new byte[372];
    /**
     * ASCII date of this answer, "yyyy-MM-dd..." padded with zeros.
     */
    public byte[] date = new byte[32];
    /**
     * 1 at index m: minute m of that date has a recording / an alarm recording.
     */
    public byte[] minuteMark = new byte[1440];
    public byte[] minuteMarkAlm = new byte[1440];
}
