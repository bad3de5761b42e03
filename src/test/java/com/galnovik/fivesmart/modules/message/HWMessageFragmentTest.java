/*
 * Checks the message tab's group list for a camera. After the app starts at an alarm, the Living
 * room group shows a badge with the count of today's alarms and the tab icon turns red. A pull to
 * refresh after a new alarm raises that count by one. badge reads the list only when it holds
 * exactly that one group row and returns an empty string otherwise, so waitFor keeps polling.
 */
package com.galnovik.fivesmart.modules.message;

import static com.galnovik.fivesmart.modules.message.MessageTestSupport.CAMERA;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.pullToRefresh;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.showGroup;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.startAtAlarm;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;

@RunWith(RobolectricTestRunner.class)
public class HWMessageFragmentTest {

    @Before
    public void setUp() {
        MessageTestSupport.reset();
    }

    @Test
    public void theCameraGroupShowsTodaysAlarmCountAndPullToRefreshFetchesANewOne() throws Exception {
        HWIndexActivity index = startAtAlarm();
        RecyclerView list = showGroup(index, "Living room");
        // today's alarms: the one just made, and the world's 40-minute-old one unless that was yesterday
        int today = LocalDate.now().equals(LocalDateTime.now().minusMinutes(40).toLocalDate()) ? 2 : 1;
        waitFor("the camera's group with today's alarms", () -> badge(list, "Living room").equals("" + today));
        // The message tab's top icon must come from the red icon resource once the group has
        // alarms.
        assertEquals(R.drawable.hw_index_actionbar_message_seleor_red,
                shadowOf(index.messageRbtn.getCompoundDrawables()[1]).getCreatedFromResId());

        // the device tab's list refreshes also ask for the counts: their answers land before the new alarm
        long settled = System.currentTimeMillis() + 2000;
        // The condition checks only the clock, so this is a fixed two-second wait.
        waitFor("the start's refreshes answered", () -> System.currentTimeMillis() > settled);
        // A new alarm on the camera's channel 0, with type 101.
        ShadowHWDevSdk.alarm(CAMERA, 0, 101);
        pullToRefresh(index.findViewById(R.id.news_fragment_swiperefreshlayout));
        waitFor("the new alarm counted", () -> badge(list, "Living room").equals("" + (today + 1)));
    }

    /** The badge of the only group row, if it is the named channel's and shows; else "". */
    private static String badge(RecyclerView list, String channel) {
        // Any other number of rows, including none while the list loads, counts as not ready.
        if (list.getChildCount() != 1
                || !channel.contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.hw_message_list_location)).getText())) {
            return "";
        }
        TextView badge = list.getChildAt(0).findViewById(R.id.hw_message_list_number_text);
        // A hidden badge counts as no count, so the test waits until the badge is visible with the
        // expected number.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }
}
