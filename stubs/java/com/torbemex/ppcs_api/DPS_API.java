/*
 * Stand-in for DPS_API, the JNI wrapper of CS2's DPS push-notification client library (native,
 * not served by any registry). It is a small DPS service inside the process: DPS_TokenAcquire
 * hands out tokens, sendNotify queues a notification (the JSON that DPSService parses) for a
 * token, and DPS_RecvNotify takes it from that token's queue. The server named to DPS_Initialize
 * (the manifest's DPS_SERVER) must resolve. In the tests, the subscription server stand-in
 * (stubs/shadows/com/aipn/AiPNServer.alarm) sends a device's alarm to its subscribers through sendNotify.
 */
package com.torbemex.ppcs_api;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DPS_API {
    // Error codes, as DPSService.getErrorCodeInfo names them.
    private static final int ERROR_DPS_NotInitialized = -1;
    private static final int ERROR_DPS_AlreadyInitialized = -2;
    private static final int ERROR_DPS_TimeOut = -3;
    private static final int ERROR_DPS_FailedToResolveHostName = -4;
    private static final int ERROR_DPS_NotEnoughBufferSize = -9;
    private static final int ERROR_DPS_InvalidToken = -11;
    private static final int ERROR_DPS_OnRecvNotify = -12;

    private static final String API_VERSION = "1.0.0";
    private static final int TOKEN_LENGTH = 32;
    private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * A waiting receiver renews the alive time at least this often.
     */
    private static final long HEARTBEAT_MS = 10 * 1000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final Map<String, ArrayDeque<String>> sQueues = new HashMap<>();
    private static final Set<String> sReceivingTokens = new HashSet<>();
    private static final SecureRandom sRandom = new SecureRandom();
    private static boolean sInitialized = false;
    /**
     * Raised by every (de)initialization, so a receive of an earlier session ends.
     */
    private static int sSession = 0;
    private static long sLastAliveTime = 0;

    public static String DPS_GetAPIVersion(int[] apiVersion) {
        return API_VERSION;
    }

    public static synchronized int DPS_Initialize(String server, int port, String aes128Key, int reserved) {
        if (sInitialized) {
            return ERROR_DPS_AlreadyInitialized;
        }
        try {
            if (server == null || server.isEmpty()) {
                return ERROR_DPS_FailedToResolveHostName;
            }
            InetAddress.getByName(server);
        } catch (UnknownHostException e) {
            return ERROR_DPS_FailedToResolveHostName;
        }
        sInitialized = true;
        sSession++;
        sLastAliveTime = System.currentTimeMillis();
        return 0;
    }

    public static synchronized int DPS_DeInitialize() {
        if (!sInitialized) {
            return ERROR_DPS_NotInitialized;
        }
        sInitialized = false;
        sSession++;
        DPS_API.class.notifyAll();
        return 0;
    }

    /**
     * Writes a new 32-character token into the first bytes of token.
     */
    public static synchronized int DPS_TokenAcquire(byte[] token, int size) {
        if (!sInitialized) {
            return ERROR_DPS_NotInitialized;
        }
        if (size < TOKEN_LENGTH) {
            return ERROR_DPS_NotEnoughBufferSize;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < TOKEN_LENGTH; i++) {
            builder.append(TOKEN_CHARS.charAt(sRandom.nextInt(TOKEN_CHARS.length())));
        }
        String newToken = builder.toString();
        sQueues.put(newToken, new ArrayDeque<String>());
        System.arraycopy(newToken.getBytes(UTF_8), 0, token, 0, TOKEN_LENGTH);
        return 0;
    }

    /**
     * Waits up to timeoutMs for a notification to token and copies it (UTF-8) into buffer;
     * size[0] is the buffer size on entry and the notification's length on return, which is also
     * the return value. Only one receive per token at a time.
     */
    public static int DPS_RecvNotify(String token, byte[] buffer, int[] size, int timeoutMs) {
        synchronized (DPS_API.class) {
            if (!sInitialized) {
                return ERROR_DPS_NotInitialized;
            }
            if (token == null || token.length() != TOKEN_LENGTH) {
                return ERROR_DPS_InvalidToken;
            }
            if (!sReceivingTokens.add(token)) {
                return ERROR_DPS_OnRecvNotify;
            }
            try {
                int session = sSession;
                ArrayDeque<String> queue = queueOf(token);
                long deadline = System.currentTimeMillis() + timeoutMs;
                while (true) {
                    if (sSession != session) {
                        return ERROR_DPS_NotInitialized;
                    }
                    long now = System.currentTimeMillis();
                    sLastAliveTime = now;
                    if (!queue.isEmpty()) {
                        byte[] message = queue.peek().getBytes(UTF_8);
                        if (message.length > size[0]) {
                            return ERROR_DPS_NotEnoughBufferSize;
                        }
                        queue.poll();
                        System.arraycopy(message, 0, buffer, 0, message.length);
                        size[0] = message.length;
                        return message.length;
                    }
                    if (now >= deadline) {
                        return ERROR_DPS_TimeOut;
                    }
                    try {
                        DPS_API.class.wait(Math.min(deadline - now, HEARTBEAT_MS));
                    } catch (InterruptedException e) {
                        // The caller is being stopped: it sees the interrupt on its next wait.
                        Thread.currentThread().interrupt();
                        return ERROR_DPS_TimeOut;
                    }
                }
            } finally {
                sReceivingTokens.remove(token);
            }
        }
    }

    /**
     * Seconds since the service last showed it is alive (a waiting receive renews it).
     */
    public static synchronized int DPS_GetLastAliveTime(int[] timeSec) {
        if (!sInitialized) {
            return ERROR_DPS_NotInitialized;
        }
        timeSec[0] = (int) ((System.currentTimeMillis() - sLastAliveTime) / 1000);
        return 0;
    }

    /**
     * Sends a notification to token, as a device or the push server would: json is what
     * DPS_RecvNotify hands over, e.g. {"title":"...","content":"{\"t\":..,\"id\":\"SN\",...}"}.
     * It is kept until that token's receiver takes it.
     */
    public static synchronized int sendNotify(String token, String json) {
        if (token == null || token.length() != TOKEN_LENGTH) {
            return ERROR_DPS_InvalidToken;
        }
        queueOf(token).add(json);
        DPS_API.class.notifyAll();
        return 0;
    }

    private static ArrayDeque<String> queueOf(String token) {
        ArrayDeque<String> queue = sQueues.get(token);
        if (queue == null) {
            queue = new ArrayDeque<>();
            sQueues.put(token, queue);
        }
        return queue;
    }
}
