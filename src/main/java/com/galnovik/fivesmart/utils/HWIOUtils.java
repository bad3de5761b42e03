package com.galnovik.fivesmart.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public class HWIOUtils {

    /**
     * Closes the stream if there is one. A failure to close is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            HWLogUtils.e(e);
        }
    }
}
