/*
 * Robolectric test of the recordings playback screen against the shadowed SDK, entered first
 * through the live view's playback button and then from an alarm message's time. It dismisses the
 * first-visit guide, checks that the ruler centres on the current minute and that the device plays
 * from there, seeks by dragging the ruler, saves a snapshot and a clip, and checks that leaving
 * stops the device's playback. minuteOfDay and playsFrom translate between the ruler's
 * minute-of-day count and the millisecond positions ShadowHWDevSdk reports for today.
 */
package com.galnovik.fivesmart.modules.device.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.db.dao.HWAlbumDao;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.modules.device.MediaStage;
import com.galnovik.fivesmart.modules.device.ShadowPcmAudioTrack;
import com.galnovik.fivesmart.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.galnovik.fivesmart.modules.device.record.weight.HWDeviceRecordPlayLayout;
import com.galnovik.fivesmart.modules.device.record.weight.HWDeviceRecordRulerView;
import com.galnovik.fivesmart.modules.my.HWGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPcmAudioTrack.class)
public class HWDeviceRecordActivityTest {

    /**
     * Serial under which the shadowed SDK reports the camera's playback position.
     */
    private static final String SN = "HWC100001";
    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE = 60000;

    @Before
    public void setUp() {
        // MediaStage setup runs before the test; openDevice and run depend on it.
        MediaStage.setUp();
    }

    @Test
    public void playbackShowsTheDayOnTheRulerAndPlaysIt() {
        MediaStage.openDevice("aicam", "aicam", "Living room");
        // The live screen is built only to press its playback button and capture the intent it
        // fires.
        ActivityController<HWDeviceFourLayoutActivity> live = Robolectric.buildActivity(HWDeviceFourLayoutActivity.class).setup();
        live.get().findViewById(R.id.hw_four_layout_function_playback).performClick();
        Intent next = shadowOf(live.get()).getNextStartedActivity();
        // The live screen is paused and stopped, as it would be once the next screen covers it.
        live.pause().stop();

        // First visit: the guide shows over the screen; a tap puts it away for good.
        ActivityController<HWDeviceRecordActivity> controller = Robolectric.buildActivity(HWDeviceRecordActivity.class, next).setup();
        HWDeviceRecordActivity record = controller.get();
        // The record screen's first start is the guide, built here from the recorded intent.
        Activity guide = Robolectric.buildActivity(HWGuideActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
        ViewGroup decor = (ViewGroup) guide.getWindow().getDecorView();
        // The last child added to the guide's decor view takes the tap.
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        assertTrue(guide.isFinishing());

        // The day's recordings are on the ruler, and the latest minute plays.
        HWDeviceRecordRulerView ruler = record.findViewById(R.id.device_record_ruler_view);
        HWDeviceRecordPlayLayout player = record.findViewById(R.id.device_record_play);
        // Taken before playback starts, so the centre may differ from it by one minute, hence the
        // tolerance of 1.
        long now = System.currentTimeMillis();
        assertTrue(MediaStage.run(record, 6000, player::isPlaying));
        assertTrue(ruler.isExistRecord());
        // At 14:05, for example, the ruler centre should be 845.
        assertEquals(minuteOfDay(now), ruler.getCentreCount(), 1);
        assertTrue(playsFrom(ruler.getCentreCount()));
        MediaStage.run(record, 1000, null);
        assertTrue(((TextView) record.findViewById(R.id.device_record_time_txt)).getText().toString()
                .startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)));
        assertTrue(MediaStage.tone(MediaStage.takePlayed(), 400) > 0.4);

        // Seek: dragging the ruler to the right goes back in time, and playback follows.
        int from = ruler.getCentreCount();
        long t = 0;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
        for (int i = 1; i <= 10; i++) {
            ruler.dispatchTouchEvent(MotionEvent.obtain(0, t += 100, MotionEvent.ACTION_MOVE, 100 + 10 * i, 40, 0));
        }
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, t + 100, MotionEvent.ACTION_UP, 200, 40, 0));
        int to = ruler.getCentreCount();
        // Dragging right gives an earlier minute, so the count goes down.
        assertTrue(to < from);
        assertTrue(MediaStage.run(record, 6000, () -> player.isPlaying() && playsFrom(to)));
        MediaStage.run(record, 500, null);
        // Half a second later playback must still be running from the new point.
        assertTrue(MediaStage.run(record, 6000, player::isPlaying));

        // Snapshot and clip of the recording land in the album.
        int images = new HWAlbumDao(record).queryAlbumIList(0).size(), clips = new HWAlbumDao(record).queryAlbumIList(1).size();
        record.findViewById(R.id.device_record_tools_photo_btn).performClick();
        // The album must gain exactly one image.
        assertTrue(MediaStage.run(record, 3000, () -> new HWAlbumDao(record).queryAlbumIList(0).size() == images + 1));
        record.findViewById(R.id.device_record_tools_video_btn).performClick();
        MediaStage.run(record, 2000, null);
        // Each clip file gets a 2000 ms duration before the second press stops the recording and
        // the clip is saved.
        for (File clip : new File(HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH).listFiles()) {
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        }
        record.findViewById(R.id.device_record_tools_video_btn).performClick();
        assertTrue(MediaStage.run(record, 2000, () -> new HWAlbumDao(record).queryAlbumIList(1).size() == clips + 1));

        // Leaving stops the device's playback.
        controller.pause().stop().destroy();
        // No activity is left to advance, so null is passed; a position of -1 means the device has
        // no playback running on channel 0.
        assertTrue(MediaStage.run(null, 2000, () -> ShadowHWDevSdk.playbackPosition(SN, 0) == -1));

        // Opened from an alarm message: no guide, the ruler and playback start at the message's time.
        long alarm = now - 40 * MINUTE;
        Intent fromMessage = new Intent(record, HWDeviceRecordActivity.class)
                .putExtra("isFromMessage", true)
                .putExtra("fromMessageTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(alarm));
        controller = Robolectric.buildActivity(HWDeviceRecordActivity.class, fromMessage).setup();
        HWDeviceRecordActivity again = controller.get();
        // No guide this time: the screen starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
        HWDeviceRecordPlayLayout player2 = again.findViewById(R.id.device_record_play);
        assertTrue(MediaStage.run(again, 6000, player2::isPlaying));
        // The time comes from the message, so the centre must match exactly, with no tolerance.
        assertEquals(minuteOfDay(alarm), ((HWDeviceRecordRulerView) again.findViewById(R.id.device_record_ruler_view)).getCentreCount());
        assertTrue(playsFrom(minuteOfDay(alarm)));
        controller.pause().stop().destroy();
    }

    /** Whether the device plays today's recording from that minute on (within the two minutes after its start). */
    private static boolean playsFrom(int minuteOfDay) {
        Calendar c = Calendar.getInstance();
        // Midnight today with minuteOfDay set as minutes; Calendar carries minutes past 59 into
        // hours, so 845 becomes 14:05.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, minuteOfDay);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long at = ShadowHWDevSdk.playbackPosition(SN, 0);
        // True if the position lies in the two minutes after that minute starts, for example
        // 14:05:00 up to but not including 14:07:00.
        return at >= c.getTimeInMillis() && at < c.getTimeInMillis() + 2 * MINUTE;
    }

    private static int minuteOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Hours times 60 plus minutes in the default time zone: 14:05 gives 845.
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }
}
