package com.galnovik.fivesmart.modules.device.doorbell;

import static com.galnovik.fivesmart.modules.device.doorbell.DoorbellTestSupport.DOORBELL;
import static com.galnovik.fivesmart.modules.device.doorbell.DoorbellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayLayout;
import com.galnovik.fivesmart.modules.my.HWWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorBellLivePlayActivityTest {

    @Before
    public void setUp() {
        DoorbellTestSupport.setUp();
    }

    @Test
    public void wakesShowsBatteryStreamsAndSwitches() {
        ShadowHWDevSdk.setBattery(DOORBELL, 135); // above 100: charging, at 35 %
        HWDeviceDoorBellLivePlayActivity live = DoorbellTestSupport.openLive();
        TextView status = live.findViewById(R.id.tv_status);
        TextView power = live.findViewById(R.id.tv_power);
        HWDevPlayLayout play = live.findViewById(R.id.play_layout);
        assertTrue(waitFor(() -> "Online".contentEquals(status.getText()) && "35".contentEquals(power.getText()) && play.isbPlay(), 30));

        // the data plan of the doorbell's SIM runs out in 5 days; its top-up page opens from the menu
        TextView advise = live.findViewById(R.id.tv_advise);
        assertTrue(waitFor(() -> live.findViewById(R.id.ll_advise).isShown(), 30));
        assertEquals("The data plan expires in 5 days.", advise.getText().toString());
        live.findViewById(R.id.menu_sim_charge).performClick();
        Intent topUp = shadowOf(live).getNextStartedActivity();
        assertEquals(HWWebViewActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("https://topup.example.com/h5/index.html#/home?iccid=89860000000000000001", topUp.getStringExtra("url"));

        // indicator light off and picture turned, read back from the doorbell
        live.findViewById(R.id.btn_led).performClick();
        live.findViewById(R.id.btn_flip).performClick();
        assertTrue(waitFor(() -> ShadowHWDevSdk.deviceConf(DOORBELL).closeLedFlag == 1 && ShadowHWDevSdk.deviceConf(DOORBELL).rotate == 1, 30));

        boolean audio = HWDevicesManager.getInstance().getDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem());
        live.findViewById(R.id.btn_mute).performClick();
        assertEquals(!audio, HWDevicesManager.getInstance().getDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem()));
    }

    /** The banner's tip for each state of a SIM's data plan; none for a healthy plan or an unknown card. */
    @Test
    public void dataPlanBannerStates() {
        assertEquals("The data plan expires in 5 days.", HWAPIManeger.queryFlowInfo("89860000000000000001"));
        assertNull(HWAPIManeger.queryFlowInfo("89860000000000000002"));
        assertEquals("SIM card: \u5df2\u505c\u673a. Top up to bring it back.", HWAPIManeger.queryFlowInfo("89860000000000000003"));
        assertEquals("Only 300 MB of data left. Top up now.", HWAPIManeger.queryFlowInfo("89860000000000000004"));
        assertEquals("The data plan has expired. Top up to keep the doorbell online.", HWAPIManeger.queryFlowInfo("89860000000000000005"));
        assertNull(HWAPIManeger.queryFlowInfo("89860000000000000099"));
        assertNull(HWAPIManeger.queryFlowInfo(null));
    }
}
