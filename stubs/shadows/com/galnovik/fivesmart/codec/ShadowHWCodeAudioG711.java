/*
 * Stand-in for the vendor's native G.711 library (libg711, the four private natives of HWCodeAudioG711):
 * ITU-T G.711 A-law and u-law in Java. A Robolectric shadow (list it under shadows= in
 * robolectric.properties, with com.galnovik.fivesmart.codec under instrumentedPackages=). Encoding takes
 * 16-bit little-endian PCM, srclen bytes, and writes srclen / 2 code bytes; decoding takes srclen code
 * bytes and writes 2 * srclen bytes of PCM. Both return the number of bytes written. The per-sample
 * functions are public so the device stand-in can code the audio it sends and read the talk-back it
 * receives.
 */
package com.galnovik.fivesmart.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HWCodeAudioG711.class)
public class ShadowHWCodeAudioG711 {

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary("g711"): this class is the library
    }

    @Implementation
    protected int g711aEncode(byte[] speech, byte[] bitstream, int srclen) {
        int n = Math.min(srclen / 2, bitstream.length);
        for (int i = 0; i < n; i++) {
            bitstream[i] = linearToAlaw(sample(speech, i));
        }
        return n;
    }

    @Implementation
    protected int g711aDecode(byte[] bitstream, byte[] speech, int srclen) {
        int n = Math.min(srclen, speech.length / 2);
        for (int i = 0; i < n; i++) {
            put(speech, i, alawToLinear(bitstream[i]));
        }
        return 2 * n;
    }

    @Implementation
    protected int g711uEncode(byte[] speech, byte[] bitstream, int srclen) {
        int n = Math.min(srclen / 2, bitstream.length);
        for (int i = 0; i < n; i++) {
            bitstream[i] = linearToUlaw(sample(speech, i));
        }
        return n;
    }

    @Implementation
    protected int g711uDecode(byte[] bitstream, byte[] speech, int srclen) {
        int n = Math.min(srclen, speech.length / 2);
        for (int i = 0; i < n; i++) {
            put(speech, i, ulawToLinear(bitstream[i]));
        }
        return 2 * n;
    }

    private static int sample(byte[] pcm, int i) {
        return (short) ((pcm[2 * i] & 0xFF) | pcm[2 * i + 1] << 8);
    }

    private static void put(byte[] pcm, int i, int v) {
        pcm[2 * i] = (byte) v;
        pcm[2 * i + 1] = (byte) (v >> 8);
    }

    /** The segment of a magnitude: the first end it does not exceed (8 = beyond the last). */
    private static int segment(int v, int firstEnd) {
        int seg = 0;
        for (int end = firstEnd; seg < 8 && v > end; end = end << 1 | 1) {
            seg++;
        }
        return seg;
    }

    /** A-law code of a 16-bit sample (13-bit magnitude used, even bits inverted). */
    public static byte linearToAlaw(int pcm) {
        int v = pcm >> 3;
        int mask;
        if (v >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            v = -v - 1;
        }
        int seg = segment(v, 0x1F);
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int a = seg << 4 | (seg < 2 ? v >> 1 : v >> seg) & 0x0F;
        return (byte) (a ^ mask);
    }

    /** The 16-bit sample an A-law code stands for. */
    public static int alawToLinear(byte code) {
        int a = (code & 0xFF) ^ 0x55;
        int t = (a & 0x0F) << 4;
        int seg = (a & 0x70) >> 4;
        if (seg == 0) {
            t += 8;
        } else {
            t = (t + 0x108) << (seg - 1);
        }
        return (a & 0x80) != 0 ? t : -t;
    }

    /** u-law code of a 16-bit sample (14-bit magnitude with bias 33, all bits inverted). */
    public static byte linearToUlaw(int pcm) {
        int v = pcm >> 2;
        int mask;
        if (v < 0) {
            v = -v;
            mask = 0x7F;
        } else {
            mask = 0xFF;
        }
        v = Math.min(v, 8159) + 33;
        int seg = segment(v, 0x3F);
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        return (byte) ((seg << 4 | v >> (seg + 1) & 0x0F) ^ mask);
    }

    /** The 16-bit sample a u-law code stands for. */
    public static int ulawToLinear(byte code) {
        int u = ~code & 0xFF;
        int t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
        return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
    }
}
