package com.galnovik.fivesmart.utils;

/**
 * Numbers in the byte buffers that the device SDK reads and writes. They are little-endian, the
 * same order as HWAPIManeger.bytesToInt.
 */
public class HWDataUtils {

    /**
     * int from the first 4 bytes, little-endian: {1, 2, 0, 0} gives 0x0201 = 513.
     */
    public static int byteToInt2(byte[] bytes) {
        return (bytes[0] & 0xFF)
                | ((bytes[1] & 0xFF) << 8)
                | ((bytes[2] & 0xFF) << 16)
                | ((bytes[3] & 0xFF) << 24);
    }

    /**
     * 4 bytes of the int, little-endian: 51200 (0xC800) gives {0x00, 0xC8, 0, 0}.
     */
    public static byte[] int2byte(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value & 0xFF);
        bytes[1] = (byte) ((value >> 8) & 0xFF);
        bytes[2] = (byte) ((value >> 16) & 0xFF);
        bytes[3] = (byte) ((value >> 24) & 0xFF);
        return bytes;
    }

    /**
     * long from the 8 bytes starting at offset, little-endian when littleEndian is true,
     * big-endian otherwise.
     */
    public static long bytesToLong(byte[] bytes, int offset, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            int index = littleEndian ? offset + 7 - i : offset + i;
            value = (value << 8) | (bytes[index] & 0xFFL);
        }
        return value;
    }
}
