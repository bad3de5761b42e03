/*
 * Picks one of four speaking-state images from a volume level: 60 and above shows state 4, 40–59
 * state 3, 15–39 state 2, and anything below 15, negatives included, state 1. For example, volume
 * 45 shows state 3.
 */
package com.galnovik.fivesmart.utils;

import android.util.Log;
import android.widget.ImageView;

import com.galnovik.fivesmart.R;

public class HWHandUtil {

    private static final String TAG = "HWHandUtil";

    public static void setRealTimeVolumeSize(int volume, ImageView ivSpeakHandState) {
        Log.e(TAG, "setRealTimeVolumeSize_volume = " + volume);
        if (volume >= 60) {
            ivSpeakHandState.setImageResource(R.mipmap.hw_live_speak_state_4);
        } else if (volume >= 40) {
            ivSpeakHandState.setImageResource(R.mipmap.hw_live_speak_state_3);
        } else if (volume >= 15) {
            ivSpeakHandState.setImageResource(R.mipmap.hw_live_speak_state_2);
        } else {
            ivSpeakHandState.setImageResource(R.mipmap.hw_live_speak_state_1);
        }
    }

}
