package com.galnovik.fivesmart.modules.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.settings.name.HWDeviceSettingCamareNameActivity;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The camera settings screen as the live view's settings button opens it, for the online camera HWC100001. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceSettingsActivityTest {

    private static final String SN = "HWC100001";
    private Application app;

    @Before
    public void setUp() {
        ShadowHWDevSdk.reset();
        app = RuntimeEnvironment.getApplication();
        HWAPIManeger.initSuccess = false; // a new process: the index runs the app's start-up again
        login("aicam", "aicam");
        Robolectric.buildActivity(HWIndexActivity.class).setup();
        waitFor(() -> HWAPIManeger.initSuccess);
        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        waitFor(() -> device(SN) != null && device(SN).getOnLineStatus() == 1);
        HWDevicesManager.getInstance().openDeviceItem(device(SN));
    }

    @Test
    public void renameReadsBackTheNewName() {
        Activity settings = openSettings();
        row(settings, R.id.device_settings_activity_camare_name_item).performClick();
        Activity name = start(settings, HWDeviceSettingCamareNameActivity.class);
        EditText edit = name.findViewById(R.id.device_setting_camare_name_edt);
        assertEquals("Living room", edit.getText().toString());
        edit.setText("Hall");
        name.findViewById(R.id.device_setting_camare_name_save_btn).performClick();
        waitFor(name::isFinishing);
        assertEquals("Hall", message(settings, R.id.device_settings_activity_camare_name_item));

        HWDevicesManager.getInstance().HwsdkMngGetDevList();
        waitFor(() -> device(SN) != null && "Hall".equals(device(SN).getStrChanName()));
    }

    // ------------------------------------------------------------------ helpers

    private Activity openSettings() {
        Activity settings = Robolectric.buildActivity(HWDeviceSettingsActivity.class).setup().get();
        waitFor(() -> ((HWDeviceSettingsActivityAdapter) ((HWDeviceSettingsActivity) settings).mActivityAdapter).getHWDevConf() != null
                && com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getDevStatus() != null);
        return settings;
    }

    private static View row(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String message(Activity a, int rowId) {
        return ((TextView) a.findViewById(rowId).findViewById(R.id.device_settings_item_message_txt)).getText().toString();
    }

    private <T extends Activity> T start(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static HWBaseDeviceItem device(String sn) {
        for (HWBaseDeviceItem item : HWDevicesManager.getInstance().getAllDeviceList()) {
            if (sn.equals(item.getnDevSN())) {
                return item;
            }
        }
        return null;
    }

    private static void login(String user, String pwd) {
        boolean[] done = new boolean[1];
        HWUserManager.getInstance().login(user, pwd, new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                done[0] = true;
            }

            @Override
            public void error(Object result) {
                fail(String.valueOf(result));
            }
        });
        waitFor(() -> done[0]);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
