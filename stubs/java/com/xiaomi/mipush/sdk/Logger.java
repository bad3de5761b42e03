/*
 * Stand-in for com.xiaomi.mipush.sdk.Logger of the Xiaomi MiPush SDK (not served by any
 * registry): holds the logger the SDK writes to.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    private static LoggerInterface sLogger;

    public static void setLogger(Context context, LoggerInterface logger) {
        sLogger = logger;
    }
}
