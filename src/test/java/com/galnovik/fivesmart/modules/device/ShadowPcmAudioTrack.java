package com.galnovik.fivesmart.modules.device;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Robolectric's AudioTrack that also takes 16-bit samples written as shorts (its own shadow takes
 * only bytes), as the app's player writes them; they go to MediaStage.played.
 */
@Implements(AudioTrack.class)
public class ShadowPcmAudioTrack extends ShadowAudioTrack {

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        synchronized (MediaStage.played) {
            for (int i = offset; i < offset + size; i++) {
                MediaStage.played.write(data[i]);
                MediaStage.played.write(data[i] >> 8);
            }
        }
        return size;
    }
}
