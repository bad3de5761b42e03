/*
 * Checks HWDataConverter's conversions between PCM bytes and 16-bit samples, and its two
 * byte-array joins.
 */
package com.galnovik.fivesmart.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class HWDataConverterTest {

    @Test
    public void pcmBytesAreLittleEndianShortsBothWays() {
        // Pairs read low byte first: 0x34,0x12 → 0x1234 and 0xff,0x80 → 0x80ff. The odd fifth byte
        // 0x07 is dropped, so only four bytes come back.
        byte[] pcm = {0x34, 0x12, (byte) 0xff, (byte) 0x80, 0x07};
        short[] samples = HWDataConverter.toShortArray(pcm);
        assertArrayEquals(new short[]{0x1234, (short) 0x80ff}, samples);
        assertArrayEquals(new byte[]{0x34, 0x12, (byte) 0xff, (byte) 0x80}, HWDataConverter.toByteArray(samples));
    }

    @Test
    public void mergeJoinsInOrderAndNullGivesNull() {
        byte[] a = {1, 2};
        byte[] b = {3};
        assertArrayEquals(new byte[]{1, 2, 3}, HWDataConverter.mergeByteArray(a, b));
        assertArrayEquals(new byte[]{1, 2, 3}, HWDataConverter.mergeByteArray1(a, b));
        // A null second array gives null rather than a copy of the first.
        assertNull(HWDataConverter.mergeByteArray(a, null));
    }
}
