/*
 * One long Robolectric test walks the live-view screen through a camera simulated by MediaStage,
 * with ShadowPcmAudioTrack capturing the sound the app plays. It covers the first stream and its
 * sound, muting, snapshot and clip, talk-back, HD, four panes, PTZ dragging and presets, the
 * landscape wheel, the playback and settings buttons, and how a play failure is passed on.
 * MediaStage.run advances the activity for a time, stopping early once a given condition holds.
 * After each run the test reads state back from ShadowHWDevSdk, the album database or views. The
 * steps share one activity and one pane, so each depends on those before it; drag is the gesture
 * every PTZ step uses.
 */
package com.galnovik.fivesmart.modules.device.livevideo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.db.dao.HWAlbumDao;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.modules.device.MediaStage;
import com.galnovik.fivesmart.modules.device.ShadowPcmAudioTrack;
import com.galnovik.fivesmart.modules.device.record.HWDeviceRecordActivity;
import com.galnovik.fivesmart.modules.device.settings.HWDeviceSettingsActivity;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPcmAudioTrack.class)
public class HWDeviceFourLayoutActivityTest {

    /**
     * Serial under which the shadowed SDK reports stream type, heard audio, PTZ position and
     * presets for the opened camera.
     */
    private static final String SN = "HWC100001";

    @Before
    public void setUp() {
        // MediaStage setup runs before the test; openDevice and run depend on it.
        MediaStage.setUp();
    }

    @Test
    public void liveViewPlaysTheCameraWithItsTools() {
        // The camera is opened with MediaStage before the screen is built, so the screen has a
        // device to play.
        MediaStage.openDevice("aicam", "aicam", "Living room");
        ActivityController<HWDeviceFourLayoutActivity> controller = Robolectric.buildActivity(HWDeviceFourLayoutActivity.class).setup();
        HWDeviceFourLayoutActivity live = controller.get();

        // One pane plays the camera's sub stream (what the app asks for first) and its sound.
        HWDevPlayLayout pane = live.getFourLayoutFragment().getViewPagerAdapter().getmCurrentFourLayout().getCurrentPlayLayout();
        assertTrue(MediaStage.run(live, 5000, pane::isPlaying));
        assertEquals("Living room", ((TextView) live.findViewById(R.id.hw_four_layout_title_name)).getText().toString());
        // Channel 0 plays stream type 1, the sub stream; after the switch to HD it becomes 0.
        assertEquals(1, ShadowHWDevSdk.liveStreamType(SN, 0));
        MediaStage.run(live, 1000, null);
        // takePlayed drains what was played so far, which must carry the 400 Hz tone with a score
        // above 0.4.
        assertTrue(MediaStage.tone(MediaStage.takePlayed(), 400) > 0.4);

        // Sound off: nothing more is played.
        live.findViewById(R.id.hw_four_layout_function_slient).performClick();
        MediaStage.run(live, 300, null);
        // The first 300 ms after muting may still hold sound queued before the mute, so it is
        // drained and dropped.
        MediaStage.takePlayed();
        MediaStage.run(live, 800, null);
        assertEquals(0, MediaStage.takePlayed().length);

        // Snapshot and a clip land in the album.
        int images = new HWAlbumDao(live).queryAlbumIList(0).size(), clips = new HWAlbumDao(live).queryAlbumIList(1).size();
        live.findViewById(R.id.device_camare_live_tools_photo_btn).performClick();
        assertTrue(MediaStage.run(live, 3000, () -> new HWAlbumDao(live).queryAlbumIList(0).size() == images + 1));
        assertTrue(new File(new HWAlbumDao(live).queryAlbumIList(0).get(0).getPath()).length() > 0);
        live.findViewById(R.id.device_camare_live_tools_video_btn).performClick();
        MediaStage.run(live, 2000, null);
        // Each clip file in the folder gets a 2000 ms duration before the second press stops the
        // recording and the clip is saved.
        for (File clip : new File(HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH).listFiles()) {
            // Robolectric cannot read an MP4; the retriever is told the length of what was recorded.
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        }
        live.findViewById(R.id.device_camare_live_tools_video_btn).performClick();
        assertTrue(MediaStage.run(live, 2000, () -> new HWAlbumDao(live).queryAlbumIList(1).size() == clips + 1));
        assertTrue(new File(new HWAlbumDao(live).queryAlbumIList(1).get(0).getPath()).length() > 0);

        // Talk-back: the device hears the phone's microphone while the button is held.
        View talk = live.findViewById(R.id.device_camare_live_tools_talkback_btn);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        MediaStage.run(live, 1000, null);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        MediaStage.run(live, 300, null);
        int heard = ShadowHWDevSdk.heard(SN).length;
        // Holding for a second must send the device at least 3200 in length carrying the MIC_HZ
        // tone.
        assertTrue(heard >= 3200 && MediaStage.tone(ShadowHWDevSdk.heard(SN), MediaStage.MIC_HZ) > 0.4);
        MediaStage.run(live, 500, null);
        // Another 500 ms after release adds nothing, so talk stops when the button is let go.
        assertEquals(heard, ShadowHWDevSdk.heard(SN).length);

        // Resolution HD: the main stream plays.
        live.findViewById(R.id.hw_four_layout_function_resolution).performClick();
        // The resolution choice opens as a popup window, found through the application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.device_live_resolution_hd).performClick();
        // Both must hold together: the main stream (type 0) is requested and the pane is playing
        // again.
        assertTrue(MediaStage.run(live, 5000, () -> ShadowHWDevSdk.liveStreamType(SN, 0) == 0 && pane.isPlaying()));
        assertEquals("HD", ((TextView) live.findViewById(R.id.hw_four_layout_function_resolution_txt)).getText().toString());

        // Four panes, then one again.
        live.findViewById(R.id.hw_four_layout_function_frames).performClick();
        MediaStage.run(live, 1000, null);
        HWDeviceFourPlayLayout four = live.getFourLayoutFragment().getViewPagerAdapter().getmCurrentFourLayout();
        for (HWDevPlayLayout p : four.getmPlayLayouts()) {
            // In the four-pane layout each pane is half the layout's width.
            assertEquals(four.getWidth() / 2, p.getWidth());
        }
        // The second pane shows a channel of another device prepared by MediaStage.
        assertEquals("Garage NVR 1", four.getmPlayLayouts().get(1).getDeviceItem().getStrChanName());
        live.findViewById(R.id.hw_four_layout_function_frames).performClick();
        MediaStage.run(live, 1000, null);
        // Pressing the frames button again returns the first pane to the full width.
        assertEquals(four.getWidth(), pane.getWidth());

        // PTZ controller page: holding the knob up tilts the head up until it is let go.
        live.findViewById(R.id.hw_four_layout_tools_right_img).performClick();
        MediaStage.run(live, 300, null);
        // Top middle of the knob: pan (index 0) stays 0 while tilt (index 1) goes up.
        drag(live, R.id.device_live_controller_roll_view, 0.5f, 0f);
        int[] up = ShadowHWDevSdk.ptzPosition(SN);
        assertTrue(up[0] == 0 && up[1] > 0);

        // Presets: one is set at this position with a picture, the head turns away, the preset brings it back.
        live.findViewById(R.id.hw_four_layout_tools_right_img).performClick();
        MediaStage.run(live, 300, null);
        RecyclerView presets = live.findViewById(R.id.device_camare_live_preview_recycler);
        // Tapping the first preset slot opens a dialog to name it.
        presets.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.hw_custom_dialog_edit)).setText("Gate");
        dialog.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        assertTrue(MediaStage.run(live, 3000, () -> !dialog.isShowing()));
        // The SDK now holds one preset, number 1, saved at the position stored in up.
        assertEquals(Collections.singletonList(1), ShadowHWDevSdk.ptzPresets(SN));
        assertEquals("Gate", HWDevicesManager.getInstance().getPresetPositionList().get(0).getName());
        MediaStage.run(live, 300, null);
        assertEquals("Gate", ((TextView) presets.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.device_camare_live_preview_recycler_item_txt)).getText().toString());
        // Back to the controller page to turn the head away from the saved position.
        live.findViewById(R.id.hw_four_layout_tools_left_img).performClick();
        MediaStage.run(live, 300, null);
        // Right edge, middle height: only the pan moves, to the positive side.
        drag(live, R.id.device_live_controller_roll_view, 1f, 0.5f);
        assertTrue(ShadowHWDevSdk.ptzPosition(SN)[0] > 0);
        live.findViewById(R.id.hw_four_layout_tools_right_img).performClick();
        MediaStage.run(live, 300, null);
        presets.findViewHolderForAdapterPosition(0).itemView.performClick();
        MediaStage.run(live, 800, null);
        // Calling up the preset must put the head back exactly where it was saved.
        assertEquals(Arrays.toString(up), Arrays.toString(ShadowHWDevSdk.ptzPosition(SN)));

        // Turned sideways, the wheel over the picture turns the head.
        live.findViewById(R.id.hw_four_layout_function_land).performClick();
        // Robolectric does not rotate the screen by itself, so the qualifier change and the
        // configuration change are applied by hand.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        View wheel = live.findViewById(R.id.device_live_ptz_controller_roll_view);
        for (int i = 0; i < 20 && wheel.getVisibility() != View.VISIBLE; i++) {
            // Tasks run one at a time and stop as soon as the wheel shows, so the hide queued for
            // 3 s later has not run yet.
            shadowOf(Looper.getMainLooper()).runOneTask(); // the rotation's follow-up shows it; it hides 3 s later
        }
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // Left edge, middle height: the pan goes negative.
        drag(live, R.id.device_live_ptz_controller_roll_view, 0f, 0.5f);
        assertTrue(ShadowHWDevSdk.ptzPosition(SN)[0] < 0);
        live.onBackPressed();
        // Back to portrait the same way before the last steps.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        MediaStage.run(live, 500, null);

        // The buttons to playback and settings.
        live.findViewById(R.id.hw_four_layout_function_playback).performClick();
        // Each button is checked only by the activity class it starts.
        assertEquals(HWDeviceRecordActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        live.findViewById(R.id.hw_four_layout_title_setting).performClick();
        assertEquals(HWDeviceSettingsActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());

        // A play failure reaches the screen once, so its stream is stopped once.
        int[] fails = {0};
        // A proxy counts only onPlayFail calls; every other listener method gets null back.
        pane.setPlayEventListener((HWDevPlayLayout.OnPlayEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HWDevPlayLayout.OnPlayEventListener.class}, (p, m, a) -> "onPlayFail".equals(m.getName()) ? fails[0]++ : null));
        // One failure on the pane must reach the listener exactly once.
        pane.onPlayFail();
        assertEquals(1, fails[0]);
        // The screen is taken down at the end of the test.
        controller.pause().stop().destroy();
    }

    /**
     * Puts a finger on a PTZ knob, moves it to a point (fractions of the knob's size) once the knob
     * is laid out, holds it there for a second as the screen redraws, then lets go.
     */
    private static void drag(Activity activity, int id, float x, float y) {
        View roll = activity.findViewById(id);
        // The touch goes down at the given fraction of the knob's laid-out width and height.
        roll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * roll.getWidth(), y * roll.getHeight(), 0));
        MediaStage.run(activity, 200, null);
        // Multiplying by size minus 1 keeps 1f on the last pixel inside: on a 300-pixel knob x = 1
        // gives 299.
        float px = x * (roll.getWidth() - 1), py = y * (roll.getHeight() - 1);
        roll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, px, py, 0));
        // Drawing into an off-screen bitmap makes the knob's draw code run while the finger is
        // held.
        roll.draw(new Canvas(Bitmap.createBitmap(roll.getWidth(), roll.getHeight(), Bitmap.Config.ARGB_8888)));
        MediaStage.run(activity, 1000, null);
        roll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
        MediaStage.run(activity, 300, null);
    }
}
