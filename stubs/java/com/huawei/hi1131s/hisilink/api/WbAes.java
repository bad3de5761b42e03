/*
 * Stand-in for WbAes of HiSilink (HiSilicon Wi-Fi provisioning library, native, not served by
 * any registry): AES over arrays of byte values held in ints (0..255), as ProcessAPLinkData and
 * ProcessMultiCastLinkData pass them.
 */
package com.huawei.hi1131s.hisilink.api;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WbAes {

    /**
     * AES/ECB with PKCS#7 padding of the first messageLength values of message under key (16,
     * 24 or 32 values); the first outputLength cipher bytes go into output, which is returned.
     */
    public static int[] aes_encrypt(int[] key, int[] message, int messageLength, int[] output, int outputLength) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(toBytes(key, key.length), "AES"));
            return toInts(cipher.doFinal(toBytes(message, messageLength)), output, outputLength);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES/CBC without padding of the first messageLength values of message (a multiple of 16)
     * under key and the 16-value iv; the cipher bytes go into output, which is returned.
     */
    public static int[] hisi_aes_encrypt(int[] key, int[] iv, int[] message, int messageLength, int[] output, int outputLength) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(toBytes(key, key.length), "AES"),
                    new IvParameterSpec(toBytes(iv, iv.length)));
            return toInts(cipher.doFinal(toBytes(message, messageLength)), output, outputLength);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] toBytes(int[] values, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    private static int[] toInts(byte[] bytes, int[] output, int outputLength) {
        for (int i = 0; i < outputLength && i < bytes.length; i++) {
            output[i] = bytes[i] & 0xff;
        }
        return output;
    }
}
