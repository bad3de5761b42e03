/*
 * Builds the same kind of network-configuration message as ProcessAPLinkData, encrypts it, and
 * broadcasts it by encoding its values into IPv4 multicast group addresses.
 * constructMultiCastLinkMessageToSend lays out the plain message and pads it to 16-value blocks.
 * It encrypts the message under a random AES key, encrypts that key under a second random key,
 * adds checksums and stores the result in the static sendMessage. startSendMultiBroadcast then
 * splits sendMessage and keeps sending it in rounds until allowSendData becomes false, which
 * another thread can set through stopSendMultiBroadcast or setAllowSendData.
 */
package com.huawei.hi1131s.hisilink.api;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.security.SecureRandom;
import java.util.Arrays;

public class ProcessMultiCastLinkData {
    /**
     * Port the multicast socket binds to; the packets themselves are always addressed to 3516.
     */
    private int port = 3516;
    /**
     * Volatile so that a change made by another thread ends the send loop after its current round.
     */
    private volatile boolean allowSendData = true;
    private int[] totalMessage = null;
    private static final int SECURITY_WEP = 1;
    /**
     * Static, so the message built most recently by any instance is the one that every instance
     * sends.
     */
    private static int[] sendMessage;
    static {
        System.loadLibrary("HisiLink");
    }

    public boolean getAllowSendData() {
        return allowSendData;
    }

    public void setAllowSendData(boolean allowSendData) {
        this.allowSendData = allowSendData;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Passing false stops the send loop; passing true leaves it running.
     */
    public void stopSendMultiBroadcast(boolean flag) {
        setAllowSendData(flag);
    }

    public boolean constructMultiCastLinkMessageToSend(WifiNetworkInfo info) {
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
            totalMessage[1] = (totalMessage[1] + 2);
        }

        // Security goes in the high nibble and onlineProto's low four bits in the low nibble:
        // security 1 with protocol 3 gives 0x13.
        totalMessage[offset] = (byte) security << 4;
        totalMessage[offset] = totalMessage[offset] | (onlineProto & 0x0f);
        offset++;

        char[] szIp = ip.toCharArray();
        {
            for (int i = 0; i < nIpLength; i++) {
                totalMessage[offset + i] = szIp[i];
            }
        }
        offset += nIpLength;
        totalMessage[offset++] = (port / 256);
        totalMessage[offset++] = (port % 256);

        char[] bssid = deviceName.toCharArray();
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
        //对totalMessage前面nMessageLength部分进行AES加密
        int aesmessagelen = nMessageLength;
        // Rounds up only when needed: 23 gives 32 and 32 stays 32. copyOf fills the added slots
        // with zeros.
        if (nMessageLength % 16 != 0)
            aesmessagelen = nMessageLength + 16 - nMessageLength % 16;
        int[] cipherPassword = new int[aesmessagelen];
        int[] encryptedmsg = Arrays.copyOf(totalMessage, aesmessagelen);
        int[] encryptedkey = new int[48];

        SecureRandom random1 = new SecureRandom();
        int[] randomkey = new int[16];
        //(0,254)
        for (int i = 0; i < 16; i++) {
            // nextInt(255) yields 0 to 254, so each value fits in one address octet later.
            randomkey[i] = random1.nextInt(255);
        }

        SecureRandom random2 = new SecureRandom();
        int[] aeskey = new int[32];
        //(0,254)
        for (int i = 0; i < 32; i++) {
            aeskey[i] = random2.nextInt(255);
        }

        SecureRandom random3 = new SecureRandom();
        //IV初始向量
        int[] iv = new int[16];
        for (int i = 0; i < 16; i++) {
            iv[i] = random3.nextInt(255);
        }
        //AES加密
        encryptedkey = WbAes.aes_encrypt(randomkey, aeskey, 32, encryptedkey, 48);
        // At this point encryptedkey holds aeskey encrypted under randomkey, written into a
        // 48-slot buffer.
        int[] intervalvector = iv;
        // intervalvector becomes the 16 IV values followed by the padded message encrypted with
        // aeskey and that IV.
        intervalvector = intMerger(intervalvector, WbAes.hisi_aes_encrypt(aeskey, iv, encryptedmsg, aesmessagelen, cipherPassword, aesmessagelen));

        //CRC校验
        randomkey = intMerger(randomkey, encryptedkey);
        // randomkey now holds the 16 random values followed by encryptedkey (64 values when
        // encryptedkey has 48), and each half gets its own two-value checksum.
        int[] crckey = crc_checksum(randomkey, randomkey.length);
        int[] crcaes = crc_checksum(intervalvector, intervalvector.length);
        //组合各部分密文，完成message数据包的封装
        int[] keyPart = intMerger(randomkey, crckey);
        int[] aesPart = intMerger(intervalvector, crcaes);
        // Final layout is random key, encrypted key and checksum, then IV, ciphertext and
        // checksum. With a 48-value encrypted key the first part is 66 values, which is where
        // startSendMultiBroadcast splits it.
        sendMessage = intMerger(keyPart, aesPart);

        return true;
    }

    /**
     * Computes a 16-bit ones' complement sum over values taken as bytes. Pairs are read
     * big-endian, an odd last value gets a zero low byte, carries are folded back and the sum is
     * inverted. For {1, 2, 3} the sum is 0x0102 + 0x0300 = 0x0402 and the result is {0xFB, 0xFD}.
     */
    public static int[] crc_checksum(int[] addata, int adlength) {
        int sum = 0;
        int i = 0;
        int[] cksum = new int[2];


        while (i < adlength) {
            sum = sum + (addata[i++] << 8);
            if (i >= adlength) {
                sum = sum + 0;
            }
            else {
                sum = sum + addata[i++];
            }
        }

        while (sum > 0xffff) {
            // Adds the bits above 16 back into the low half until no carry remains.
            sum = ((sum & (~0xffff)) >> 16) + (sum & 0xffff);
        }

        // The short cast keeps the low 16 bits of the inverted sum that the masks below read.
        sum = (short) (~sum);

        i = 0;
        cksum[i++] = (((sum) & 0xff00) >> 8);
        cksum[i] = (sum & 0xff);

        return cksum;
    }

    /**
     * Returns a new array holding the first array's values followed by the second's; neither input
     * is modified.
     */
    public static int[] intMerger(int[] bytejia, int[] otherbyte) {
        int[] intmerger = new int[bytejia.length + otherbyte.length];
        System.arraycopy(bytejia, 0, intmerger, 0, bytejia.length);
        System.arraycopy(otherbyte, 0, intmerger, bytejia.length, otherbyte.length);
        return intmerger;
    }

    /**
     * Needs constructMultiCastLinkMessageToSend to have run and sendMessage to hold at least 66
     * values. Each round sends 7 header packets, then 33 packets for the first 66 values, then one
     * packet per pair of the remaining values. Every payload is 0xff filler, and the data travels
     * in the group addresses. With flag false the do-while still runs one round. Returns false if
     * a send or sleep throws, and true once the loop ends.
     */
    public boolean startSendMultiBroadcast(boolean flag) {
        byte txBuf_length[] = new byte[6];
        byte packets[] = new byte[12];

        //对message数据包进行分组
        int nMessageLength = sendMessage.length;
        int[] seg1 = Arrays.copyOf(sendMessage, 66);
        int[] seg2 = Arrays.copyOfRange(sendMessage, 66, nMessageLength);


        setPort(port);
        setAllowSendData(flag);
        int times = 0;

        for (int i = 0; i < 6; i++) {
            txBuf_length[i] = (byte) 0xff;
        }
        for (int m = 0; m < 12; m++) {
            packets[m] = (byte) 0xff;
        }

        MulticastSocket mcSocket = null;
        try {
            // Count of values after the split; len / 2 pairs of them are sent in each round.
            int len = nMessageLength - 66;
            mcSocket = new MulticastSocket(port);
            do {
                for (int k = 0; k < 7; k++) {
                    // times stays 0, so the header group is 239.(len/2).0.0 in every round: 50
                    // trailing values give 239.25.0.0.
                    InetAddress group = InetAddress.getByName(String.format("%d.%d.%d.%d", 239, len / 2, times, times));
                    // Each send joins its group, sends, leaves and sleeps 3 ms, so one round lasts
                    // at least (7 + 33 + len/2) × 3 ms.
                    mcSocket.joinGroup(group);
                    mcSocket.send(new DatagramPacket(packets, packets.length, group, 3516));
                    mcSocket.leaveGroup(group);
                    Thread.sleep(3);
                }
                for (int j = 0; j < 33; j++) {
                    // The second octet carries the pair index j and the last two carry values 2j
                    // and 2j+1, so values 17 and 200 at j = 5 give 239.5.17.200. Values must lie
                    // in 0 to 255 to form an IPv4 address.
                    InetAddress group1 = InetAddress.getByName(String.format("%d.%d.%d.%d", 239, j, seg1[j * 2], seg1[j * 2 + 1]));
                    mcSocket.joinGroup(group1);
                    mcSocket.send(new DatagramPacket(txBuf_length, txBuf_length.length, group1, 3516));
                    mcSocket.leaveGroup(group1);
                    Thread.sleep(3);
                }
                for (int i = 0; i < len/2; i++) {
                    // Same encoding for the remaining values, with the index restarting at 0 and
                    // 12-byte payloads instead of 6-byte ones.
                    InetAddress group = InetAddress.getByName(String.format("%d.%d.%d.%d", 239, i,seg2[i*2], seg2[i*2+1]));
                    mcSocket.joinGroup(group);
                    mcSocket.send(new DatagramPacket(packets, packets.length, group, 3516));
                    mcSocket.leaveGroup(group);
                    Thread.sleep(3);
                }
            } while (!(allowSendData == false));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the socket whether the loop ends normally or through an exception.
            if (mcSocket != null) {
                mcSocket.close();
            }
        }
        return true;
    }


    /**
     * Same uppercase hex digit conversion as in ProcessAPLinkData: 'C' gives 12.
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
