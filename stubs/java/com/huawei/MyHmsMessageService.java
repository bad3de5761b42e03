/*
 * Stand-in for MyHmsMessageService, the glue to Huawei's HMS push kit (HMS core and its SDK are
 * not served here). Without HMS core no push token can be obtained, so the listener gets null.
 */
package com.huawei;

import android.content.Context;

public class MyHmsMessageService {

    public interface MyHmsMessageListener {
        /**
         * token is null when no HMS push token could be obtained.
         */
        void registResult(String token);
    }

    public static void getToken(Context context, MyHmsMessageListener listener) {
        listener.registResult(null);
    }
}
