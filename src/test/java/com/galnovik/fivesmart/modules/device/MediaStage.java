package com.galnovik.fivesmart.modules.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The stage the live and playback screens run on under Robolectric: its media shadows set up so the
 * app's own decoder, AAC encoder, audio track, microphone and beep run (a pass-through H.264 decoder
 * and AAC encoder, a microphone that hears a 500 Hz tone), and the system's part of a TextureView: a
 * surface once the view is laid out, and a frame-available call while its decoder renders. Tests
 * that play sound also use ShadowPcmAudioTrack (@Config(shadows = ...)).
 */
public final class MediaStage {

    public static final int MIC_HZ = 500;
    /** PCM the app wrote to its AudioTrack, 16-bit little-endian. */
    public static final ByteArrayOutputStream played = new ByteArrayOutputStream();

    private MediaStage() {
    }

    public static void setUp() {
        ShadowHWDevSdk.reset();
        HWAPIManeger.initSuccess = false; // a new app process: the SDK and the database start again
        synchronized (played) {
            played.reset();
        }
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        final long[] sample = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample[0]++) {
                    buf[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * MIC_HZ * sample[0] / 8000));
                }
                try {
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Signs in as a user of the stand-in world, starts the SDK as the app's start does, fetches the
     * device list and opens a channel the way a tap on its row in the device list does.
     */
    public static void openDevice(String user, String password, String name) {
        final boolean[] done = {false};
        HWUserManager.getInstance().login(user, password, new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                done[0] = true;
            }

            @Override
            public void error(Object result) {
            }
        });
        HWBaseApplication.startInit();
        run(null, 20000, () -> done[0] && HWAPIManeger.initSuccess);
        final HWBaseDeviceItem[] item = {null};
        for (int i = 0; i < 5 && item[0] == null; i++) {
            // as the list's pull-to-refresh does: the devices report their state after each fetch
            HWDevicesManager.getInstance().HwsdkMngGetDevList();
            run(null, 3000, () -> {
                for (HWBaseDeviceItem d : HWDevicesManager.getInstance().getAllDeviceList()) {
                    if (name.equals(d.getStrChanName()) && d.getOnLineStatus() == 1) {
                        item[0] = d;
                    }
                }
                return item[0] != null;
            });
        }
        HWDevicesManager.getInstance().openDeviceItem(item[0]);
    }

    /**
     * Runs the main looper and the app's threads for up to ms, or until the condition holds. Each
     * step gives laid-out play views their surface and tells the playing ones a frame arrived.
     */
    public static boolean run(Activity activity, long ms, BooleanSupplier until) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            if (activity != null) {
                surface(activity.getWindow().getDecorView());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (until != null && until.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void surface(View view) {
        if (view instanceof HWDevPlayView) {
            HWDevPlayView v = (HWDevPlayView) view;
            if (!v.isAvailable() && v.isAttachedToWindow() && v.getWidth() > 0 && v.getHeight() > 0) {
                SurfaceTexture texture = new SurfaceTexture(0);
                v.setSurfaceTexture(texture);
                v.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, v.getWidth(), v.getHeight());
            } else if (v.isAvailable() && v.isPlaying()) {
                v.getSurfaceTextureListener().onSurfaceTextureUpdated(v.getSurfaceTexture());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surface(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The PCM played since the last call, as samples. */
    public static short[] takePlayed() {
        byte[] b;
        synchronized (played) {
            b = played.toByteArray();
            played.reset();
        }
        short[] s = new short[b.length / 2];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) ((b[2 * i] & 0xFF) | b[2 * i + 1] << 8);
        }
        return s;
    }

    /** Strength of a frequency in samples taken at 8 kHz (0 none, about 0.5 a pure tone). */
    public static double tone(short[] s, double hz) {
        double re = 0, im = 0, power = 0;
        for (int i = 0; i < s.length; i++) {
            re += s[i] * Math.cos(2 * Math.PI * hz * i / 8000);
            im += s[i] * Math.sin(2 * Math.PI * hz * i / 8000);
            power += (double) s[i] * s[i];
        }
        return power == 0 ? 0 : (re * re + im * im) / (s.length * power) ;
    }
}
