/*
 * Turns a WifiNetworkInfo into a flat byte message and writes it to an output stream, and
 * separately derives a printable password from an SSID by AES-encrypting it.
 * constructAPLinkMessageToSend fills the totalMessage field and startSendAPLinkData reads it, so
 * the two must be called in that order on the same instance. The message holds two length bytes,
 * the SSID and password chars, a security/protocol byte, four IP chars, the port and two bytes
 * parsed from the device name.
 */
package com.huawei.hi1131s.hisilink.api;

import java.io.IOException;
import java.io.OutputStream;

public class ProcessAPLinkData {
    private int[] totalMessage = null;
    /**
     * With this security value, a 5- or 13-char password is wrapped in double quotes, which adds
     * two bytes to the message.
     */
    private static final int SECURITY_WEP = 1;

    static {
        // Runs once when the class is initialized; if the library cannot be found, loading the
        // class fails.
        System.loadLibrary("HisiLink");
    }

    /**
     * The AES key is chars 9 to 24 of the SSID, and its last slot ends as '0' whenever the SSID is
     * non-empty; an SSID shorter than 25 chars leaves the rest of the key zero.
     */
    public String generateWifiPasswordBySSID(String ssid) {
        int key_len = ssid.length();    //输入的ssid长度
        char[] temp = ssid.toCharArray();
        int[] message;
        int[] key;
        message = new int[key_len];
        key = new int[16];
        //保存密码字符转ACLL码, 提取lssid
        for (int i = 0; i < key_len; i++) {
            message[i] = temp[i];
            if (i >= 9 && i <= 24) {
                key[i - 9] = message[i];
            }
            key[15] = '0';
        }
        // Rounds up to the next multiple of 16 and adds a full block when already aligned: 20
        // chars give 32, 16 give 32, 0 gives 16.
        int totalLen = key_len % 16 == 0 ? key_len + 16 : key_len + 16 - key_len % 16;
        int[] output = new int[totalLen];
        //AES密码加密
        byte[] cipherPassword = new byte[totalLen];
        output = (WbAes.aes_encrypt(key, message, key_len, output, totalLen));
        for (int i = 0; i < totalLen; i++) {
            //放大(33-126)
            output[i] = (output[i] % 94 + 33);
            cipherPassword[i] = (byte) output[i];
        }
        return new String(cipherPassword);
    }

    /**
     * Sizes the message first, then fills it field by field with a running offset. An SSID of 4
     * chars and an 8-char password give 2 + 4 + 8 + 1 + 4 + 2 + 2 = 23; a WEP password of 5 or 13
     * chars adds 2 for the quotes. Always returns true.
     */
    public boolean constructAPLinkMessageToSend(WifiNetworkInfo info) {
        String ssid = info.getSsid();
        int security = info.getSecurity();
        String password = info.getPassword();
        String deviceName = info.getDeviceName();
        String ip = info.getIp();
        int port = info.getPort();
        int onlineProto = info.getOnlineProto();

        int offset = 0;
        int nSsidLength = ssid.length();
        int nPwdLength = password.length();
        int nIpLength = 4;
        int nBssidLength = 2;

        offset += 2;//ssid length and pwd length

        offset += nSsidLength;
        offset += nPwdLength;

        offset += 1;//security 和 onlineProto 各4bit

        offset += nIpLength;
        offset += 2;//port
        offset += nBssidLength;
        int nMessageLength = offset;
        if ((SECURITY_WEP == security) && ((5 == nPwdLength) || (13 == nPwdLength))) {
            nMessageLength = offset + 2;
        }
        totalMessage = new int[nMessageLength];

        offset = 0;
        totalMessage[offset++] = nSsidLength;
        totalMessage[offset++] = nPwdLength;

        char[] szSsid = ssid.toCharArray();
        {
            for (int i = 0; i < nSsidLength; i++) {
                totalMessage[offset + i] = szSsid[i];
            }
        }
        offset += nSsidLength;

        char[] szPwd = password.toCharArray();
        if ((SECURITY_WEP == security) && ((5 == szPwd.length) || (13 == szPwd.length))) {
            totalMessage[offset++] = '\"';
        }
        {
            for (int i = 0; i < nPwdLength; i++) {
                totalMessage[offset + i] = szPwd[i];
            }
        }
        offset += nPwdLength;

        if ((SECURITY_WEP == security) && ((5 == szPwd.length) || (13 == szPwd.length))) {
            totalMessage[offset++] = '\"';
            // Counts the two quotes in the stored password length, which the index arithmetic
            // further down depends on.
            totalMessage[1] = (totalMessage[1] + 2);
        }

        // The cast applies to security before the shift, so security sits in the high nibble:
        // security 1 gives 0x10.
        totalMessage[offset++] = (byte) security << 4;

        // Copies the first four chars of the IP string as raw char codes, so the string needs at
        // least four chars.
        char[] szIp = ip.toCharArray();
        {
            for (int i = 0; i < nIpLength; i++) {
                totalMessage[offset + i] = szIp[i];
            }
        }
        offset += nIpLength;
        // Big-endian port: 8080 gives 31 and 144.
        totalMessage[offset++] = (port / 256);
        totalMessage[offset++] = (port % 256);

        char[] bssid = deviceName.toCharArray();
        // The last four chars of the device name are read as two uppercase hex bytes, so a name
        // ending "A1B2" yields 161 and 178; the name needs at least four chars.
        int pos = bssid.length - 1;
        {
            {
                totalMessage[offset] = charToInt(bssid[pos - 3]);
                totalMessage[offset] *= 16;
                totalMessage[offset] += charToInt(bssid[pos - 2]);
                offset = offset + 1;
                totalMessage[offset] = charToInt(bssid[pos - 1]);
                totalMessage[offset] *= 16;
                totalMessage[offset] += charToInt(bssid[pos]);
            }

        }
        //清除onlineProto 4个bit的信息，这4个bit的信息在security后面
        totalMessage[totalMessage[0] + totalMessage[1] + 2] = totalMessage[totalMessage[0] + totalMessage[1] + 2] & 0xf0;
        // Index 2 + SSID length + stored password length is the security byte, because the stored
        // length already includes any quotes. Its low nibble is replaced by onlineProto's low four
        // bits, so 0x10 with protocol 3 becomes 0x13.
        totalMessage[totalMessage[0] + totalMessage[1] + 2] = totalMessage[totalMessage[0] + totalMessage[1] + 2] | (onlineProto & 0x0f);

        // Protocol port info
        totalMessage[totalMessage[0] + totalMessage[1] + 7] = (port & 0xff00) >> 8;
        // The port bytes sit five and six places after the security byte, and the masked values
        // equal the earlier ones for ports 0 to 65535.
        totalMessage[totalMessage[0] + totalMessage[1] + 8] = (port & 0xff);

        return true;
    }

    /**
     * Needs constructAPLinkMessageToSend to have run, because totalMessage is read before the
     * stream is checked. Each int is narrowed to its low byte and the buffer is written in one
     * call, then the stream is closed. Returns 0 on success, or -1 for a null stream or an
     * IOException.
     */
    public int startSendAPLinkData(OutputStream os) {
        byte txBuf[] = new byte[totalMessage.length];

        int i = 0;
        if (os == null) {
            return -1;
        }
        for (i = 0; i < totalMessage.length; i++) {
            txBuf[i] = (byte) totalMessage[i];
        }
        try {
            os.write(txBuf);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }


    /**
     * Converts one uppercase hex digit: 'B' gives 11 and '7' gives 7. Any char at or above 'A'
     * takes the letter branch.
     */
    public int charToInt(char ch) {
        int val = 0;
        if ('A' <= ch) {
            val = ch - 'A' + 10;
        } else {
            val = ch - '0';
        }
        return val;
    }
}
