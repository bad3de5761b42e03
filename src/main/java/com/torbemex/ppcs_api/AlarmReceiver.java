/*
 * Handles broadcasts from the repeating alarm that DPSService arms while it waits for a push. For
 * the "timer" message it asks the native DPS layer how long it has been since the last alive
 * signal, and deinitializes DPS when that is more than 40 seconds. Any other intent action is only
 * logged.
 */
package com.torbemex.ppcs_api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.log.DPSLogger;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if ("timer".equals(bundle.get("msg"))) {
                int[] outTime_Sec = new int[1];
                // outTime_Sec is a one-element out-array that the native call fills. Its value is
                // acted on only when ret is 0.
                int ret = DPS_API.DPS_GetLastAliveTime(outTime_Sec);
                DPSLogger.writeLog("Timer - DPS_GetLastAliveTime time_Sec : " + outTime_Sec[0] + " ret : " + ret);
                // 超过40秒没有心跳则注销DPS
                if (ret == 0) {
                    if(outTime_Sec[0] > 40){
                        DPS_API.DPS_DeInitialize();
                    }
                }
            }
        }
        String action = intent.getAction();
        if(action!=null) {
            Log.v("AlarmReceiver", action);
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            }
        }
    }
}
