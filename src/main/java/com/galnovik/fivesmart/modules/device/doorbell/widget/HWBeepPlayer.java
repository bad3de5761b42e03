/*
 * Plays a bundled raw sound at half volume on the music stream, reusing one prepared MediaPlayer
 * for every call. The constructor prepares the player, playBeepSound starts it, and the completion
 * listener rewinds it so the next start replays from the beginning. Callers can check isPlayBeep
 * first: it allows playback only when the current device's audio flag is on and the ringer is in
 * normal mode.
 */
package com.galnovik.fivesmart.modules.device.doorbell.widget;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;

import java.io.IOException;

/**
 * @Description: 门铃播放器
 */
public class HWBeepPlayer {

    private MediaPlayer mediaPlayer;
    private Activity mContext;
    /**
     * Applied to both channels on MediaPlayer's 0..1 volume scale, so the sound plays at half of
     * the stream volume.
     */
    private final float BEEP_VOLUME = 0.50f;

    public HWBeepPlayer(Activity context) {

        this.mContext = context;
        initBeepSound();
    }

    /**
     * 初始化提示音
     */
    private void initBeepSound() {

        // Setup runs only while the player is null, which happens on first use or after a failed
        // setup, so repeated playBeepSound calls reuse the prepared player.
        if (mediaPlayer == null) {
            // Routes the activity's hardware volume keys to the music stream, the same stream the
            // player uses.
            mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor fileDescriptor = mContext.getResources().openRawResourceFd(R.raw.cutout);
            try {
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                // The descriptor is closed as soon as the data source is set; the error path
                // closes it too.
                fileDescriptor.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // Synchronous prepare, so start can be called right away later.
                mediaPlayer.prepare();
            } catch (IOException e) {
                try {
                    fileDescriptor.close();
                } catch (IOException ignored) {
                }
                // On failure the player is dropped, so playBeepSound skips start and the next call
                // tries setup again.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * 是否允许播放
     */
    public boolean isPlayBeep() {

        // The device audio flag is checked first; if it is off, the result is false whatever the
        // ringer mode is.
        if (!HWDevicesManager.getInstance().getDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem())) {
            return false;
        }
        boolean shouldPlayBeep = true;
        AudioManager audioService = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
        // Silent and vibrate modes both block the sound.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            shouldPlayBeep = false;
        }
        return shouldPlayBeep;
    }

    /**
     * 播放声音
     */
    public void playBeepSound() {

        // Repeats setup so that an earlier failed preparation gets another try before starting.
        initBeepSound();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Rewinds after each playback, so the player stays prepared and each start plays from the
     * beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}
