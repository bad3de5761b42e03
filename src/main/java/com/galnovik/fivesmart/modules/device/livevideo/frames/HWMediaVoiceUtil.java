/*
 * Saves and restores the media (STREAM_MUSIC) volume through the shared HWDevicesManager.
 * saveMediaState records the current level, and openMediaState puts a level back only when the
 * stream is at zero.
 */
package com.galnovik.fivesmart.modules.device.livevideo.frames;

import android.content.Context;
import android.media.AudioManager;

import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.utils.HWAppUtils;

/**
 * Description: 媒体音量
 */

public class HWMediaVoiceUtil {


    //恢复媒体音量
    public static void openMediaState() {
        AudioManager audioManager = (AudioManager)HWAppUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A non-zero volume is left as the user set it.
        if(streamVolume != 0) {
            return;
        }
        int mediaVolume = HWDevicesManager.getInstance().getMediaVolume();
        if(mediaVolume == 0) {
            //系统默认最大音量的一半
            mediaVolume = (int)(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*0.5f);
        }
        // FLAG_SHOW_UI shows the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaVolume,
                AudioManager.FLAG_SHOW_UI);
    }

    //保存媒体音量
    public static void saveMediaState() {
        AudioManager audioManager = (AudioManager)HWAppUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        HWDevicesManager.getInstance().setMediaVolume(streamVolume);
    }
}
