/*
 * Drives the push-time settings flow end to end through Robolectric. The settings screen opens the
 * time selector, which opens the range editor, and each screen's result is handed back by hand to
 * the screen below it. The test edits the daytime range to 09:00-20:00 and checks the scheme the
 * server stored through the device SDK. It then checks that a newly built settings screen reads
 * the same choice back.
 */
package com.galnovik.fivesmart.modules.message;

import static com.galnovik.fivesmart.TestApp.text;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.drag;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.follow;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.openSettings;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HWMessageSettingSelectTimeActivityTest {

    @Before
    public void setUp() {
        MessageTestSupport.reset();
    }

    @Test
    public void daytimeRangesAreEditedUpToThreeStoredOnTheServerAndReadBack() {
        HWMessageSettingActivity settings = openSettings();
        // The settings screen fetches the push times asynchronously, so the selector is opened
        // only once the label shows the server's initial all-day setting.
        waitFor("the server's push times", () -> "All day".equals(text(settings, R.id.hw_message_setting_receive_time_text)));
        settings.findViewById(R.id.hw_message_setting_receive_rel).performClick();
        HWMessageSettingSelectTimeActivity select = follow(settings, HWMessageSettingSelectTimeActivity.class);
        assertEquals("08:00-20:00", text(select, R.id.text_day_t1));
        assertEquals("20:00-08:00", text(select, R.id.text_night_t1));

        select.findViewById(R.id.text_day_chage_btn).performClick();
        HWMessageSettingAddTimeActivity add = follow(select, HWMessageSettingAddTimeActivity.class);
        ViewGroup ranges = add.findViewById(R.id.hw_add_time_layout);
        // Three taps add three range rows. Deleting the third row and then the second, from the
        // end, keeps each child index valid at the moment of its deletion.
        for (int i = 0; i < 3; i++) {
            add.findViewById(R.id.hw_message_setting_add_time_btn).performClick();
        }
        assertEquals(3, ranges.getChildCount());
        ranges.getChildAt(2).findViewById(R.id.hw_message_setting_add_time_del_3).performClick();
        ranges.getChildAt(1).findViewById(R.id.hw_message_setting_add_time_del_3).performClick();

        ranges.getChildAt(0).findViewById(R.id.time3_start_time).performClick();
        // Tapping the start time opens a wheel popup, and the application's latest popup window is
        // that one.
        PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View hours = ((ViewGroup) wheels.getContentView().findViewById(R.id.hour_pv)).getChildAt(0);
        // Drags the hour wheel upward by twice 18 scaled pixels; the assertion below expects the
        // start hour to move one step, from 08:00 to 09:00.
        drag(hours, 10, 100, -2 * 18 * add.getResources().getDisplayMetrics().scaledDensity);
        wheels.getContentView().findViewById(R.id.hw_message_add_time_popup_sure).performClick();
        assertEquals("09:00", ((TextView) ranges.getChildAt(0).findViewById(R.id.time3_start_time)).getText().toString());
        add.findViewById(R.id.title_right_button).performClick();
        waitFor("the range saved", () -> "Saved".equals(ShadowToast.getTextOfLatestToast()));

        byte[] type = new byte[4], day = new byte[48];
        // Reads the stored scheme straight from the SDK with the app's account, bypassing the
        // app's screens.
        new HWDevSdk().HwsdkMngGetPushNotificationScheme("aicam", "aicam", "en", 0f, type, day, new byte[48], new byte[1024], 1024);
        byte[] nineToEight = new byte[48];
        // The day array holds one byte per half hour, 48 in all. So 09:00-20:00 fills slot 18 (9 ×
        // 2) up to but not including slot 40 (20 × 2), which sets 22 slots to 1.
        Arrays.fill(nineToEight, 18, 40, (byte) 1);
        assertEquals(1, type[0]);
        assertEquals(Arrays.toString(nineToEight), Arrays.toString(day));

        add.findViewById(R.id.title_left_image).performClick();
        // Robolectric does not pass a finished activity's result to its caller, so the editor's
        // result code and intent are delivered to the selector explicitly; the same is done for
        // the settings screen below.
        shadowOf(select).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("09:00-20:00", text(select, R.id.text_day_t1));
        select.findViewById(R.id.title_left_image).performClick();
        shadowOf(settings).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Daytime", text(settings, R.id.hw_message_setting_receive_time_text));

        // A freshly built settings screen has to load the choice from the server side, which shows
        // the choice was stored and not only displayed.
        HWMessageSettingActivity again = Robolectric.buildActivity(HWMessageSettingActivity.class).setup().get();
        waitFor("the times read back", () -> "Daytime".equals(text(again, R.id.hw_message_setting_receive_time_text)));
    }
}
