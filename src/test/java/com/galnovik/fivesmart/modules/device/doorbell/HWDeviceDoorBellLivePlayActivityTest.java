/*
 * Exercises the doorbell's live screen against the SDK shadow. It opens the screen through
 * DoorbellTestSupport, which signs in and sends the device-list intent. The first test checks
 * status, battery, snapshot and clip saving, push-to-talk audio, the SIM data-plan banner and its
 * top-up page, the LED and flip controls, and mute. The second opens the screen in landscape and
 * pushes a net-mode update. The third checks the banner text that HWAPIManeger.queryFlowInfo gives
 * for each card number.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import static com.galnovik.fivesmart.modules.device.doorbell.DoorbellTestSupport.DOORBELL;
import static com.galnovik.fivesmart.modules.device.doorbell.DoorbellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.db.dao.HWAlbumDao;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.modules.device.MediaStage;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayLayout;
import com.galnovik.fivesmart.modules.my.HWWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorBellLivePlayActivityTest {

    @Before
    public void setUp() {
        // Resets the shadow world and media stage, and clears the screen that waitFor drives.
        DoorbellTestSupport.setUp();
    }

    @Test
    public void wakesShowsBatteryStreamsAndSwitches() {
        ShadowHWDevSdk.setBattery(DOORBELL, 135); // above 100: charging, at 35 %
        HWDeviceDoorBellLivePlayActivity live = DoorbellTestSupport.openLive();
        TextView status = live.findViewById(R.id.tv_status);
        TextView power = live.findViewById(R.id.tv_power);
        HWDevPlayLayout play = live.findViewById(R.id.play_layout);
        // The power text reads "35" because of the value set above. isbPlay turning true means the
        // play layout has started showing frames.
        assertTrue(waitFor(() -> "Online".contentEquals(status.getText()) && "35".contentEquals(power.getText()) && play.isbPlay(), 30));

        // a photo and a clip land in the album
        assertTrue(waitFor(live::isPlaying, 10));
        // Album queries take a type: 0 holds photos and 1 holds clips, as the checks below use
        // them.
        HWAlbumDao album = new HWAlbumDao(live);
        live.findViewById(R.id.btn_take_photo).performClick();
        assertTrue(waitFor(() -> album.queryAlbumIList(0).size() == 1, 5));
        assertTrue(new File(album.queryAlbumIList(0).get(0).getPath()).length() > 0);
        live.findViewById(R.id.btn_record).performClick();
        // The condition never holds, so this just runs the looper and media for two seconds while
        // recording. The result is ignored.
        waitFor(() -> false, 2);
        // The "2000" given to each clip below matches the two seconds recorded above.
        for (File clip : new File(HWConstant.DEVICE_PLAY_VIDEO_SAVE_LOCAL_PATH).listFiles()) {
            // Robolectric cannot read an MP4; the retriever is told the length of what was recorded
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        }
        // A second click stops the recording, and only then does the clip enter the album.
        live.findViewById(R.id.btn_record).performClick();
        assertTrue(waitFor(() -> album.queryAlbumIList(1).size() == 1, 5));
        assertTrue(new File(album.queryAlbumIList(1).get(0).getPath()).length() > 0);

        // talk: the doorbell hears the phone's microphone while the button is held
        View talk = live.findViewById(R.id.btn_hold_to_talk);
        // The event is sent straight to the button, so the hold is modelled as DOWN, a one-second
        // run, then UP.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor(() -> false, 1);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // Both checks must hold: enough audio reached the doorbell, and MediaStage.tone scores it
        // above 0.4 against the microphone test frequency.
        assertTrue(ShadowHWDevSdk.heard(DOORBELL).length >= 3200 && MediaStage.tone(ShadowHWDevSdk.heard(DOORBELL), MediaStage.MIC_HZ) > 0.4);

        // the data plan of the doorbell's SIM runs out in 5 days; its top-up page opens from the menu
        TextView advise = live.findViewById(R.id.tv_advise);
        assertTrue(waitFor(() -> live.findViewById(R.id.ll_advise).isShown(), 30));
        // The banner text comes from queryFlowInfo for the doorbell's card, and
        // dataPlanBannerStates asserts the same text for the same card number.
        assertEquals("The data plan expires in 5 days.", advise.getText().toString());
        live.findViewById(R.id.menu_sim_charge).performClick();
        Intent topUp = shadowOf(live).getNextStartedActivity();
        assertEquals(HWWebViewActivity.class.getName(), topUp.getComponent().getClassName());
        // The top-up page carries the same card number as its iccid query value.
        assertEquals("https://topup.example.com/h5/index.html#/home?iccid=89860000000000000001", topUp.getStringExtra("url"));

        // indicator light off and picture turned, read back from the doorbell
        live.findViewById(R.id.btn_led).performClick();
        live.findViewById(R.id.btn_flip).performClick();
        // Both values are read from the shadow's stored device config, so they show what the
        // doorbell received, not what the screen displays.
        assertTrue(waitFor(() -> ShadowHWDevSdk.deviceConf(DOORBELL).closeLedFlag == 1 && ShadowHWDevSdk.deviceConf(DOORBELL).rotate == 1, 30));

        boolean audio = HWDevicesManager.getInstance().getDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem());
        live.findViewById(R.id.btn_mute).performClick();
        // The check compares against the state before the click, so it holds whether audio started
        // on or off.
        assertEquals(!audio, HWDevicesManager.getInstance().getDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem()));
    }

    @Test
    @Config(qualifiers = "+land")
    public void landscapeLiveTakesNetModeUpdate() {
        HWDeviceDoorBellLivePlayActivity live = DoorbellTestSupport.openLive();
        // The doorbell is looked up again by serial to get its device ID for the update.
        HWDevicesManager.getInstance().setNetMode(DoorbellTestSupport.doorbell().getnDevID(), 3);
        shadowOf(Looper.getMainLooper()).idle();
        // The only condition checked is that the landscape screen keeps running after the update
        // is handled.
        assertFalse(live.isFinishing());
    }

    /** The banner's tip for each state of a SIM's data plan; none for a healthy plan or an unknown card. */
    @Test
    public void dataPlanBannerStates() {
        assertEquals("The data plan expires in 5 days.", HWAPIManeger.queryFlowInfo("89860000000000000001"));
        // The second card number returns no tip, as the method's comment describes.
        assertNull(HWAPIManeger.queryFlowInfo("89860000000000000002"));
        assertEquals("SIM card: \u5df2\u505c\u673a. Top up to bring it back.", HWAPIManeger.queryFlowInfo("89860000000000000003"));
        assertEquals("Only 300 MB of data left. Top up now.", HWAPIManeger.queryFlowInfo("89860000000000000004"));
        assertEquals("The data plan has expired. Top up to keep the doorbell online.", HWAPIManeger.queryFlowInfo("89860000000000000005"));
        assertNull(HWAPIManeger.queryFlowInfo("89860000000000000099"));
        // A null card number also returns null rather than throwing.
        assertNull(HWAPIManeger.queryFlowInfo(null));
    }
}
