/*
 * Stand-in for the native "g711" library behind HWCodeAudioG711: ITU-T G.711 A-law and u-law in
 * Java. Encoding takes 16-bit little-endian PCM (srclen bytes) and writes srclen / 2 codes;
 * decoding takes srclen codes and writes 2 * srclen bytes of PCM. Each returns the bytes written.
 * A Robolectric shadow (listed under shadows= in robolectric.properties, with
 * com.galnovik.fivesmart.codec under instrumentedPackages=); it replaces the static initializer, so
 * no library is loaded.
 */
package com.galnovik.fivesmart.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HWCodeAudioG711.class)
public class ShadowHWCodeAudioG711 {

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary: this class is the library
    }

    @Implementation
    protected int g711aEncode(byte[] pcm, byte[] out, int srclen) {
        int n = Math.min(srclen / 2, out.length);
        for (int i = 0; i < n; i++) {
            out[i] = linearToAlaw((short) ((pcm[2 * i] & 0xFF) | pcm[2 * i + 1] << 8));
        }
        return n;
    }

    @Implementation
    protected int g711uEncode(byte[] pcm, byte[] out, int srclen) {
        int n = Math.min(srclen / 2, out.length);
        for (int i = 0; i < n; i++) {
            out[i] = linearToUlaw((short) ((pcm[2 * i] & 0xFF) | pcm[2 * i + 1] << 8));
        }
        return n;
    }

    @Implementation
    protected int g711aDecode(byte[] codes, byte[] pcm, int srclen) {
        int n = Math.min(srclen, pcm.length / 2);
        for (int i = 0; i < n; i++) {
            put(pcm, i, alawToLinear(codes[i]));
        }
        return 2 * n;
    }

    @Implementation
    protected int g711uDecode(byte[] codes, byte[] pcm, int srclen) {
        int n = Math.min(srclen, pcm.length / 2);
        for (int i = 0; i < n; i++) {
            put(pcm, i, ulawToLinear(codes[i]));
        }
        return 2 * n;
    }

    private static void put(byte[] pcm, int i, int sample) {
        pcm[2 * i] = (byte) sample;
        pcm[2 * i + 1] = (byte) (sample >> 8);
    }

    /** Segment of a magnitude: the position of its highest bit above the first 8 (A-law) steps. */
    private static int segment(int magnitude, int base) {
        int seg = 0;
        for (int m = magnitude >> base; m > 1 && seg < 7; m >>= 1) {
            seg++;
        }
        return seg;
    }

    static byte linearToAlaw(short sample) {
        int s = sample >> 3; // 13-bit
        int sign = s >= 0 ? 0x80 : 0;
        int m = s >= 0 ? s : -s - 1;
        if (m > 0xFFF) {
            m = 0xFFF;
        }
        int seg = m < 32 ? 0 : segment(m, 4);
        int mantissa = seg == 0 ? m >> 1 : (m >> seg) & 0x0F;
        return (byte) ((sign | seg << 4 | mantissa) ^ 0x55);
    }

    static int alawToLinear(byte code) {
        int a = (code ^ 0x55) & 0xFF;
        int seg = (a >> 4) & 0x07;
        int mantissa = a & 0x0F;
        int m = seg == 0 ? (mantissa << 1) + 1 : ((mantissa << 1) + 33) << (seg - 1);
        m <<= 3;
        return (a & 0x80) != 0 ? m : -m;
    }

    static byte linearToUlaw(short sample) {
        int s = sample >> 2; // 14-bit
        int sign = s < 0 ? 0x7F : 0xFF;
        int m = (s < 0 ? -s : s) + 33;
        if (m > 0x1FFF) {
            m = 0x1FFF;
        }
        int seg = segment(m, 5);
        int mantissa = (m >> (seg + 1)) & 0x0F;
        return (byte) ((seg << 4 | mantissa) ^ sign);
    }

    static int ulawToLinear(byte code) {
        int u = ~code & 0xFF;
        int seg = (u >> 4) & 0x07;
        int m = ((((u & 0x0F) << 3) + 0x84) << seg) - 0x84;
        return (u & 0x80) != 0 ? -m : m;
    }
}
