/*
 * Robolectric tests of the doorbell's visitor history screen, run against a shadowed device SDK
 * that records a ring at a given age in minutes. Each test seeds rings through ShadowHWDevSdk.ring
 * and reaches the history the way a user does, from the live screen's visitors menu. It then polls
 * the list with waitFor until the adapter's count of visits, which leaves out its footer row,
 * reaches the expected value. The first test follows one visit into its detail screen, on to the
 * recording and through deletion, then deletes two more in edit mode; the second checks the 30-day
 * window and paging.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import static com.galnovik.fivesmart.modules.device.doorbell.DoorbellTestSupport.DOORBELL;
import static com.galnovik.fivesmart.modules.device.doorbell.DoorbellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.message.model.HWDeviceDoorbellHistoryItem;
import com.galnovik.fivesmart.modules.device.record.HWDeviceRecordActivity;
import com.galnovik.fivesmart.utils.HWFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorbellHistoryActivityTest {

    @Before
    public void setUp() {
        // Shared doorbell setup runs before each test; the rings, openHistory and the expected
        // counts below depend on the state it prepares.
        DoorbellTestSupport.setUp();
    }

    /** The live screen's visitors menu opens the history. */
    private static HWDeviceDoorbellHistoryActivity openHistory() {
        // Robolectric records an activity start instead of launching it, so the intent the
        // visitors menu fires is captured and the history is built from it by
        // DoorbellTestSupport.start.
        HWDeviceDoorBellLivePlayActivity live = DoorbellTestSupport.openLive();
        live.findViewById(R.id.menu_visitors_record).performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();
        return DoorbellTestSupport.start(HWDeviceDoorbellHistoryActivity.class, intent);
    }

    private static int count(HWDeviceDoorbellHistoryActivity history) {
        RecyclerView list = history.findViewById(R.id.hw_device_doorbell_history_recyclerview);
        int n = list.getAdapter().getItemCount();
        // The adapter holds one footer row after the visits, so 0 or 1 items means no visits; for
        // example 14 items give 13 visits.
        return n <= 1 ? 0 : n - 1; // the footer
    }

    private static View row(HWDeviceDoorbellHistoryActivity history, int position) {
        RecyclerView list = history.findViewById(R.id.hw_device_doorbell_history_recyclerview);
        // RecyclerView binds holders only near the visible range, so the list is scrolled there
        // first and the holder is awaited (bound 3) before its view is returned.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 3);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * One long flow: list, detail, video link, single delete from the detail screen, then a double
     * delete in edit mode.
     */
    @Test
    public void listsVisitsOpensPicturesVideoAndDeletes() {
        for (int i = 1; i <= 10; i++) {
            // The age is in minutes, so 1440 times i is i days back: ten rings on ten days.
            ShadowHWDevSdk.ring(DOORBELL, 60 * 24 * i); // a visitor a day: more visits than the screen shows
        }
        HWDeviceDoorbellHistoryActivity history = openHistory();
        // 13 is the 10 seeded rings plus the 3 visits the setup already leaves, the same 3 the
        // paging test counts.
        assertTrue(waitFor(() -> count(history) == 13, 30));
        View first = row(history, 0);
        // None of these rings was answered, so the top row is labelled Missed.
        assertEquals("Missed", ((TextView) first.findViewById(R.id.hw_device_doorbell_history_list_item_type_txt)).getText().toString());

        first.performClick();
        Intent detailIntent = shadowOf(history).getNextStartedActivity();
        // The clicked visit travels to the detail screen as a serializable extra under
        // "infoItems".
        HWDeviceDoorbellHistoryItem visit = (HWDeviceDoorbellHistoryItem) detailIntent.getSerializableExtra("infoItems");
        // The detail screen is built only once the visit's first picture exists on disk.
        assertTrue(waitFor(() -> HWFileUtil.isFileExist(visit.getPicturePathArray().get(0)), 30));
        HWDeviceDoorbellHistoryDetailActivity detail = DoorbellTestSupport.start(HWDeviceDoorbellHistoryDetailActivity.class, detailIntent);
        assertEquals("1/1", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        // The field with the location id shows the visit's time, the same string later passed on
        // to the recording screen.
        assertEquals(visit.getAlertorTime(), ((TextView) detail.findViewById(R.id.hw_message_detail_activity_location)).getText().toString());

        detail.findViewById(R.id.hw_message_detail_activity_check_video).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(HWDeviceRecordActivity.class.getName(), video.getComponent().getClassName());
        // The visit's time goes to the recording screen as fromMessageTimeStr, which the record
        // test uses to start playback at a message's time.
        assertEquals(visit.getAlertorTime(), video.getStringExtra("fromMessageTimeStr"));

        detail.findViewById(R.id.hw_doorbell_detail_show_pic_del_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        assertTrue(waitFor(detail::isFinishing, 30));
        // The confirmed delete finishes the detail screen with result code 120.
        assertEquals(120, shadowOf(detail).getResultCode());
        // Robolectric does not deliver results between activities, so the detail's result is
        // handed to the history by hand; only then does the list drop from 13 to 12.
        shadowOf(history).receiveResult(detailIntent, 120, shadowOf(detail).getResultIntent());
        assertTrue(waitFor(() -> count(history) == 12, 30));

        // the edit mode: two visits chosen and deleted
        history.findViewById(R.id.title_right_image).performClick();
        // In edit mode, tapping a row selects it instead of opening it.
        row(history, 0).performClick();
        row(history, 1).performClick();
        TextView delete = history.findViewById(R.id.hw_device_doorbell_history_activity_del);
        // The delete label counts the selection, so two taps give "Delete(2)".
        assertTrue(waitFor(() -> "Delete(2)".contentEquals(delete.getText()), 30));
        history.findViewById(R.id.hw_device_doorbell_history_activity_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        // Confirming removes both selected visits: 12 becomes 10.
        assertTrue(waitFor(() -> count(history) == 10, 30));
    }

    /** The last 30 days, 20 visits a page; the next page comes when the list is scrolled to its end. */
    @Test
    public void thirtyDayWindowAndPaging() {
        // 29 days back falls inside the 30-day window, 32 days back does not.
        ShadowHWDevSdk.ring(DOORBELL, 60 * 24 * 29);
        ShadowHWDevSdk.ring(DOORBELL, 60 * 24 * 32);
        for (int i = 1; i <= 25; i++) {
            // 25 rings 1 to 25 minutes old fill more than one page of 20.
            ShadowHWDevSdk.ring(DOORBELL, i);
        }
        HWDeviceDoorbellHistoryActivity history = openHistory();
        assertTrue(waitFor(() -> count(history) == 20, 30));
        // With a page of 20 visits, position 20 is the footer; binding it is what asks for the
        // next page.
        row(history, 20); // to the end of the first page (its footer): the next page loads
        assertTrue(waitFor(() -> count(history) == 29, 30)); // 25 new, 3 earlier visits and the one of 29 days ago; not the one of 32
    }
}
