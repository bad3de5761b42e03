/*
 * Joins byte arrays and converts between bytes and 16-bit samples in little-endian order, low byte
 * first.
 */
package com.galnovik.fivesmart.utils;

public class HWDataConverter {

    public static byte[] mergeByteArray(byte[] array1, byte[] array2) {

        // If either input is null the result is null, not a partial copy.
        if (array1 == null || array2 == null) {
            return null;
        }

        byte[] dstArray = new byte[array1.length + array2.length];

        System.arraycopy(array1, 0, dstArray, 0, array1.length);
        System.arraycopy(array2, 0, dstArray, array1.length, array2.length);

        return dstArray;
    }

    /**
     * Gives the same result as mergeByteArray, but copies byte by byte.
     */
    public static byte[] mergeByteArray1(byte[] array1, byte[] array2) {

        if (array1 == null || array2 == null) {
            return null;
        }

        int totalLen = array1.length + array2.length;
        byte[] dstArray = new byte[totalLen];

        for (int i = 0; i < totalLen; i++) {
            if (i < array1.length) {
                dstArray[i] = array1[i];
            } else {
                dstArray[i] = array2[i - array1.length];
            }
        }

        return dstArray;
    }

    public static short[] toShortArray(byte[] src) {

        // An odd trailing byte is dropped, so 5 bytes give 2 shorts.
        int count = src.length >> 1;
        short[] dest = new short[count];

        for (int i = 0; i < count; i++) {

            // Masking with 0xff stops sign extension, so bytes 0x34, 0x12 give 0x1234.
            dest[i] = (short) (src[i * 2] & 0xff | (src[2 * i + 1] & 0xff) << 8);
        }

        return dest;
    }

    public static byte[] toByteArray(short[] src) {

        int count = src.length;
        byte[] dest = new byte[count << 1];

        for (int i = 0; i < count; i++) {

            // Writes the low byte, then the high byte, so 0x1234 becomes 0x34, 0x12, the inverse
            // of toShortArray.
            dest[i * 2] = (byte) (src[i] );
            dest[i * 2 + 1] = (byte) (src[i] >> 8);
        }

        return dest;
    }
}
