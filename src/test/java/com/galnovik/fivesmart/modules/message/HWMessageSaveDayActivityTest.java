/*
 * Checks the days-kept setting. Choosing fifteen and cancelling keeps 30, while choosing seven
 * asks first, showing the first kept date, and then saves 7. The settings screen shows the new
 * value once it is given the result. Stored messages stay until the message manager is made again,
 * which the test forces by clearing its singleton. After that the alarm and group dated before the
 * cut-off are gone and the later alarm stays.
 */
package com.galnovik.fivesmart.modules.message;

import static com.galnovik.fivesmart.modules.message.MessageTestSupport.follow;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.openSettings;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.receiveAlarm;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.startAtAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class HWMessageSaveDayActivityTest {

    @Before
    public void setUp() {
        MessageTestSupport.reset();
    }

    @Test
    public void shorteningTheDaysKeptAsksFirstAndTheNextStartDropsOlderMessages() throws ReflectiveOperationException {
        HWMessageSettingActivity settings = openSettings(startAtAlarm());
        // the next start keeps what came after midnight seven days ago
        long cutOff = HWDateUtil.getTimeMillis(HWDateUtil.getMessageStringDate(System.currentTimeMillis()) + " 00:00:00") - 7 * 24 * 3600 * 1000L;
        // These alarms sit one minute either side of the cut-off. If now is 15:00 on some day, the
        // cut-off is 00:00 seven days earlier, so the first alarm, at 23:59 the day before, goes
        // and the second, at 00:01, stays.
        receiveAlarm(cutOff - 60000, "HWC100001_1.jpg");
        receiveAlarm(cutOff + 60000, "HWC100001_2.jpg");
        // A group older than the cut-off, so its removal can be checked too.
        HWMessageAlertorGroupItem oldGroup = new HWMessageAlertorGroupItem();
        oldGroup.setTimestamp(cutOff - 60000);
        oldGroup.save();
        TextView daysKept = settings.findViewById(R.id.hw_message_setting_save_day_text);
        assertEquals("30 days", daysKept.getText().toString());
        settings.findViewById(R.id.hw_message_setting_save_day_rel).performClick();
        HWMessageSaveDayActivity saveDay = follow(settings, HWMessageSaveDayActivity.class);

        saveDay.findViewById(R.id.hw_message_save_day_fifteen_btn).performClick();
        // The special negative button cancels, so the setting stays at its earlier 30.
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_special_negative_button).performClick();
        assertEquals(30, days());
        saveDay.findViewById(R.id.hw_message_save_day_seven_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        String before = LocalDate.now().minusDays(7).toString();
        assertEquals("Messages from before " + before + " will be deleted. Continue?",
                ((TextView) ask.findViewById(R.id.hw_custom_dialog_special_message_txt)).getText().toString());
        ask.findViewById(R.id.hw_custom_dialog_special_positive_button).performClick();
        assertEquals(7, days());

        saveDay.findViewById(R.id.title_left_image).performClick();
        // Robolectric does not pass the result back by itself, so it is handed to the settings
        // screen here.
        shadowOf(settings).receiveResult(saveDay.getIntent(), shadowOf(saveDay).getResultCode(), null);
        assertEquals("7 days", daysKept.getText().toString());
        // Changing the setting alone deletes nothing: three alarm rows are still stored.
        assertEquals(3, SugarRecord.count(HWMessageAlertorInfoItem.class));

        // the next start of the app makes the message manager again, which drops what is too old
        Field manager = HWMessageManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        // Clearing the static instance makes the next getInstance build a new manager, as a fresh
        // start of the app would.
        manager.set(null, null);
        HWMessageManager.getInstance();
        assertEquals(2, SugarRecord.count(HWMessageAlertorInfoItem.class));
        assertNull(SugarRecord.findById(HWMessageAlertorGroupItem.class, oldGroup.getId()));
    }

    private static int days() {
        // Reads the saved days kept, or 30 when nothing is saved yet.
        return HWCacheUtil.getInt(RuntimeEnvironment.getApplication(), HWMessageManager.MESSAGE_CACHE_TIME_SP_KEY, 30);
    }
}
