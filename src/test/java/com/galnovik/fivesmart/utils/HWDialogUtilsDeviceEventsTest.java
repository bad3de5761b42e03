package com.galnovik.fivesmart.utils;

import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.freshStart;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.open;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.row;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.rowCount;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.modules.device.doorbell.HWDeviceDoorBellLivePlayActivity;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Device events shown on the current screen. The stand-in doorbell (index 2) reports them when
 * the app connects to it for video, as its live screen does; that screen is the one in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HWDialogUtilsDeviceEventsTest {

    private static final int DOORBELL = 2;
    private HWIndexActivity index;
    /** What the prompts tell the live screen: to connect again, or that the prompt was given up. */
    private final List<HWDeviceLiveReceiverType> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        freshStart();
        for (String flag : new String[]{"isDealingVisitPwdError", "isDealingModifyDefaultPwd", "isDealingDidResetError", "isDealingConfigureNetwork"}) {
            ReflectionHelpers.setStaticField(HWDialogUtils.class, flag, false);
        }
        index = open(7);
        // the doorbell's live screen comes to the front (its own views and stream are the doorbell's
        // jobs): the app learns it from the resume the system reports
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "dispatchActivityResumed",
                ClassParameter.from(Activity.class, Robolectric.buildActivity(HWDeviceDoorBellLivePlayActivity.class).get()));
        HWDeviceLiveReceiverManager.getInstance().registerLiveReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add((HWDeviceLiveReceiverType) intent.getSerializableExtra("type"));
            }
        });
        HWAPIManeger.HwsdkDevWakeupDoorbell(DOORBELL, null);
        waitFor(() -> HWDevicesManager.getInstance().getDeviceItemById(DOORBELL).getOnLineStatus() == 1);
    }

    /** Asks the doorbell for video as the live screen does: 0, or why it refused. */
    private static int watch() throws InterruptedException {
        AtomicInteger code = new AtomicInteger(-1);
        HWAPIManeger.HwsdkDevRealTimeStreamStart(DOORBELL, 0, (byte) 1, (result, handle) -> code.set((Integer) result));
        waitFor(() -> code.get() != -1);
        return code.get();
    }

    /** The dialog on screen that shows this text (the app's update offer may be open beside it), or null. */
    private static Dialog showing(int id, String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(id);
            if (dialog.isShowing() && view != null && text.equals(view.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    private static Dialog shown(int id, String text) throws InterruptedException {
        waitFor(() -> showing(id, text) != null);
        return showing(id, text);
    }

    /** Types into the prompt and confirms; the live screen is then told to connect again. */
    private void enter(Dialog dialog, String text) throws InterruptedException {
        told.clear();
        ((EditText) dialog.findViewById(R.id.hw_custom_dialog_edit)).setText(text);
        dialog.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor(() -> !dialog.isShowing() && told.contains(HWDeviceLiveReceiverType.HWDevicePwdInputCorrectly));
    }

    @Test
    public void wrongPasswordPromptsUntilTheRightOneOpensTheVideo() throws Exception {
        ShadowHWDevSdk.changePasswordElsewhere("HWB200001", "246810");
        assertEquals(HWDevUtils.CERROR_TYPE_PASSWD_WRONG, watch());

        enter(shown(R.id.hw_custom_dialog_title_txt, "Wrong device password"), "135790");
        assertEquals(HWDevUtils.CERROR_TYPE_PASSWD_WRONG, watch());
        enter(shown(R.id.hw_custom_dialog_title_txt, "Wrong device password"), "246810");
        assertEquals(0, watch());
    }

    @Test
    public void simplePasswordNoInternetInvalidSimAndResetEachShowTheirDialog() throws Exception {
        // a password too simple is replaced before the video opens
        new HWDevSdk().HwsdkDevSetVisitPwd(DOORBELL, "admin", "123456");
        assertEquals(HWDevUtils.CERROR_TYPE_PASSWD_WRONG, watch());
        enter(shown(R.id.hw_custom_dialog_title_txt, "The device password is too simple. Set a new one."), "k2m9q4");
        assertEquals(0, watch());

        // no internet: offered the Wi-Fi set-up, or not to be told again
        ShadowHWDevSdk.cutInternet("HomeNet");
        assertEquals(0, watch());
        String noInternet = "The device is not connected to the internet. Set up its Wi-Fi now?";
        Dialog network = shown(R.id.hw_custom_dialog_title_txt, noInternet);
        network.findViewById(R.id.hw_custom_dialog_bottom_button).performClick();
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> "HwsdkSetNotToNoteNetworkFlag : 0".equals(log.msg)));
        assertEquals(0, watch());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(showing(R.id.hw_custom_dialog_title_txt, noInternet));

        // a SIM card the operator stopped
        ShadowHWDevSdk.blockSim("HWB200001");
        assertEquals(0, watch());
        shown(R.id.hw_custom_dialog_message_txt, "The SIM card in this device is not valid.").findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor(() -> told.contains(HWDeviceLiveReceiverType.HWDevicePwdInputCancel));

        // a device reset on its button is removed from the account, and from the list
        ShadowHWDevSdk.pressResetButton("HWB200001");
        assertEquals(HWDevUtils.CERROR_TYPE_DEVICE_HAD_BEEN_RESET, watch());
        shown(R.id.hw_custom_dialog_message_txt, "HWB200001\nThis device was reset. Remove it from your account and add it again.")
                .findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor(() -> rowCount(index) == 6);
        assertNull(row(index, "Front door"));
        assertEquals(0, new HWDevSdk().HwsdkMngCheckDevId("aicam", "aicam", "en", "HWB200001", new byte[64], new byte[256], 256));
    }
}
