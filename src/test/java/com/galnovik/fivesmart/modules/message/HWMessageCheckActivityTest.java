package com.galnovik.fivesmart.modules.message;

import static com.galnovik.fivesmart.modules.message.MessageTestSupport.drag;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.openCameraGroup;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.receiveAlarm;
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
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.List;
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
    public void theGroupsAlarmsShowWithPicturesByDayLoadMoreAndGoByMultiSelectDelete() throws Exception {
        HWIndexActivity index = startAtAlarm();
        for (int i = 0; i < 4; i++) {
            receiveAlarm();
        }
        HWMessageCheckActivity check = openCameraGroup(index);
        RecyclerView list = check.findViewById(R.id.news_check_activity_recyclerview);
        waitFor("five alarms, the first with its picture", () -> rows(list) == 5 && pictureShown(list, 0));

        list.scrollBy(0, 3000);
        waitFor("the end of the list", () -> "No more messages".equals(ShadowToast.getTextOfLatestToast()));

        String yesterday = LocalDate.now().minusDays(1).toString();
        pickDay(check, 1);
        assertEquals("No messages on " + yesterday, ShadowToast.getTextOfLatestToast());
        pickDay(check, 0);
        assertEquals(5, rows(list));

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        View delete = check.findViewById(R.id.hw_message_check_activity_del);
        assertEquals("Delete(2)", ((android.widget.TextView) delete).getText().toString());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor("two alarms deleted", () -> rows(list) == 3 && SugarRecord.count(HWMessageAlertorInfoItem.class) == 3);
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

    /** Whether the row shows an alarm's own picture, downloaded from the device. */
    private static boolean pictureShown(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        Object shown = row == null ? null : row.itemView.findViewById(R.id.hw_message_check_message_alter_img).getTag();
        for (HWMessageAlertorInfoItem item : SugarRecord.listAll(HWMessageAlertorInfoItem.class)) {
            List<String> paths = item.getPicturePathArray();
            if (shown != null && paths != null && paths.contains(shown.toString()) && new File(shown.toString()).exists()) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
