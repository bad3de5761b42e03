/*
 * Reacts to any broadcast it receives by logging a fixed marker and opening HWTransparentActivity.
 * The incoming intent's action and extras are ignored.
 */
package com.galnovik.fivesmart.modules.message.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovik.fivesmart.modules.message.HWTransparentActivity;
import com.galnovik.fivesmart.utils.HWLogUtils;

public class HWPwdChangeReceier extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        HWLogUtils.e("5555555555555555555555555123");
        Intent pushintent = new Intent();
        pushintent.setClass(context, HWTransparentActivity.class);
        // Android requires this flag to start an activity from a receiver's non-Activity context.
        pushintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(pushintent);
    }

}
