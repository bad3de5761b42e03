package com.galnovik.fivesmart.modules.message;

import static com.galnovik.fivesmart.modules.message.MessageTestSupport.NVR;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.drag;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.openGroup;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.pictureShown;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.startAtAlarm;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HWMessageCheckActivityTest {

    private TimeZone zone;

    @Before
    public void setUp() {
        MessageTestSupport.reset();
        // alarm times are stored in UTC and the day picker counts local days; keep them the same days
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theGroupsAlarmsComeFromTheServerByDayWithPicturesLoadMoreUntilNoneAndGoByMultiSelectDelete() throws Exception {
        // the NVR's third channel saw motion each second of the last 22, and sees it again now: the
        // app is opened by that alarm's notification, and the group lists the server's newest 20,
        // the notification's among them once
        long now = System.currentTimeMillis();
        for (int i = 22; i > 0; i--) {
            ShadowHWDevSdk.alarm(NVR, 2, 101, now - i * 1000L);
        }
        HWMessageCheckActivity check = openGroup(startAtAlarm(NVR, 2), "Garage NVR 3");
        RecyclerView list = check.findViewById(R.id.news_check_activity_recyclerview);
        waitFor("the server's first page, the newest first with its picture", () -> rows(list) == 20 && pictureShown(list, 0));

        String twoDaysAgo = LocalDate.now().minusDays(2).toString();
        pickDay(check, 2);
        waitFor("a day without alarms", () -> ("No messages on " + twoDaysAgo).equals(ShadowToast.getTextOfLatestToast()));

        // the next page: the three oldest of the 22 and the world's alarm of 300 minutes ago; then none
        list.scrollBy(0, 100000);
        waitFor("the older alarms", () -> rows(list) == 24);
        list.scrollBy(0, 100000);
        waitFor("the end of the list", () -> "No more messages".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(24, rows(list));

        list.scrollToPosition(0);
        waitFor("the top of the list", () -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        View delete = check.findViewById(R.id.hw_message_check_activity_del);
        assertEquals("Delete(2)", ((android.widget.TextView) delete).getText().toString());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        // a deleted row is marked so, and the screens read only unmarked rows
        waitFor("two alarms deleted", () -> rows(list) == 22
                && SugarRecord.count(HWMessageAlertorInfoItem.class, "IS_DELETE=?", new String[]{"0"}) == 22);
    }

    /** Opens the day picker, turns its wheel down by days rows and confirms. */
    private static void pickDay(HWMessageCheckActivity check, int days) {
        check.findViewById(R.id.hw_message_check_activity_up_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheel = ((ViewGroup) popup.getContentView().findViewById(R.id.hw_message_check_select_time_popup_packview_rel)).getChildAt(0);
        float row = 2 * 18 * check.getResources().getDisplayMetrics().scaledDensity;
        drag(wheel, 10, 100, -days * row);
        popup.getContentView().findViewById(R.id.hw_message_check_select_time_popup_sure).performClick();
        idle();
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
