/*
 * Drives the alarm detail screen in Robolectric. The first test opens the newest alarm of an NVR's
 * third channel from its group's list and checks the picture, title, time and place. It then
 * checks the share chooser, the jump to recorded video, and a delete that closes the screen with
 * result 120 and, once fed back to the list, removes the row. The second test builds an alarm with
 * two downloaded pictures and opens the detail on the first, so deleting that picture leaves the
 * pager on the other with the screen still open.
 */
package com.galnovik.fivesmart.modules.message;

import static com.galnovik.fivesmart.modules.message.MessageTestSupport.NVR;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.follow;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.openGroup;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.pictureShown;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.startAtAlarm;
import static com.galnovik.fivesmart.modules.message.MessageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.common.widget.fragment.adapter.FragmentStatePagerAdapter;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.galnovik.fivesmart.modules.device.record.HWDeviceRecordActivity;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HWMessageDetailActivityTest {

    @Before
    public void setUp() {
        MessageTestSupport.reset();
    }

    @Test
    public void theNvrChannelAlarmsPictureShowsSharesOpensItsVideoAndIsDeleted() throws Exception {
        // the picture is asked for with channel 0, as for every alarm, and comes back as the third channel's
        HWMessageCheckActivity check = openGroup(startAtAlarm(NVR, 2), "Garage NVR 3");
        RecyclerView list = check.findViewById(R.id.news_check_activity_recyclerview);
        waitFor("the alarm's picture in the list", () -> pictureShown(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        HWMessageDetailActivity detail = follow(check, HWMessageDetailActivity.class);
        // The detail's own alarm item supplies the expected time and picture name below.
        HWMessageAlertorInfoItem alarm = detail.hwMessageAlertorInfoItem;
        ImageView shown = detail.findViewById(R.id.hw_image_detail_image);
        waitFor("the alarm's picture in the detail", () -> shown.getDrawable() != null);
        // Once the drawable is set, the loading overlay must be hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.hw_img_detail_loading_lin).getVisibility());

        // The title reads position over picture count, here the first of one picture.
        assertEquals("1/1", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        assertEquals(alarm.getAlertorTime(), ((TextView) detail.findViewById(R.id.hw_message_detail_activity_time)).getText().toString());
        assertEquals("Garage NVR 3", ((TextView) detail.findViewById(R.id.hw_message_detail_activity_location)).getText().toString());

        detail.findViewById(R.id.hw_message_detail_activity_share).performClick();
        // The share button starts a chooser, and the send intent it wraps sits in EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file name ends with a fixed prefix followed by the alarm's first picture
        // name.
        assertTrue(picture.toString(), picture.toString().endsWith("jq_message_3_2_" + alarm.getPictureArray().get(0)));

        detail.findViewById(R.id.hw_message_detail_activity_check_video).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(HWDeviceRecordActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getBooleanExtra("isFromMessage", false));
        assertEquals(alarm.getAlertorTime(), video.getStringExtra("fromMessageTimeStr"));
        // Opening the video also makes the NVR, on channel 2, the current device.
        assertEquals(NVR, HWDevicesManager.getInstance().currentDeviceItem().getnDevSN());
        assertEquals(2, HWDevicesManager.getInstance().currentDeviceItem().getnChannal());

        detail.findViewById(R.id.title_right_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor("the detail closed", detail::isFinishing);
        // Deleting the only picture marks the whole alarm deleted, and the screen closes with
        // result 120.
        assertEquals(120, shadowOf(detail).getResultCode());
        // the channel's alarm of 300 minutes ago stays
        assertEquals(1, SugarRecord.count(HWMessageAlertorInfoItem.class, "IS_DELETE=?", new String[]{"0"}));
        // Robolectric does not deliver an activity result by itself, so the detail's result is
        // handed to the list here; with it the list drops the deleted row.
        shadowOf(check).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        // The adapter count minus one is taken as the number of alarm rows.
        waitFor("the row gone", () -> list.getAdapter().getItemCount() - 1 == 1);
    }

    @Test
    public void deletingOneOfTwoPicturesLeavesThePagerOnTheOther() {
        HWBaseApplication.startInit();
        waitFor("the SDK", () -> HWAPIManeger.initSuccess);
        HWMessageAlertorInfoItem alarm = new HWMessageAlertorInfoItem();
        alarm.setDeviceIndex(1);
        alarm.setAlmInputType(1);
        alarm.setAlmType(101);
        // The pictures are listed out of name order, so the checks below can tell which one was
        // deleted.
        alarm.setPictures(Arrays.asList("HWC100001_5.jpg", "HWC100001_1.jpg"));
        alarm.save();
        // as the group's list does for its rows before one is opened
        HWMessageManager.getInstance().requestAlertorImg(alarm);
        // getPicturePathArray gives the local file of each picture, in the same order as the
        // names.
        waitFor("both pictures downloaded", () -> new File(alarm.getPicturePathArray().get(0)).exists()
                && new File(alarm.getPicturePathArray().get(1)).exists());
        HWMessageAlertorGroupItem group = new HWMessageAlertorGroupItem();
        group.setDeviceIndex(1);
        group.setChannalName("Living room");
        // image_index 0 opens the pager on the first picture, HWC100001_5.jpg.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HWMessageDetailActivity.class)
                .putExtra("infoItems", alarm).putExtra("groupItems", group).putExtra("image_index", 0);
        HWMessageDetailActivity detail = Robolectric.buildActivity(HWMessageDetailActivity.class, open).setup().get();
        ViewPager pager = detail.findViewById(R.id.pager);
        assertEquals("1/2", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        detail.findViewById(R.id.hw_message_detail_activity_share).performClick();
        Intent sent = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing takes the picture on the pager's current page.
        assertTrue(shared.toString(), shared.toString().endsWith("HWC100001_5.jpg"));

        detail.findViewById(R.id.title_right_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitFor("one picture left", () -> pager.getAdapter().getCount() == 1);
        // Runs the main-looper tasks due within a second, so updates posted after the pager change
        // reach the title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1/1", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        String left = alarm.getPicturePathArray().get(0);
        assertTrue(left, left.endsWith("HWC100001_1.jpg"));
        // The fragment for the current page must carry the remaining picture's path as its url
        // argument, which shows the pager did not stay on the deleted picture.
        Fragment shown = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        assertEquals(left, shown.getArguments().getString("url"));
        // Unlike deleting a single-picture alarm, deleting one of two pictures keeps the detail
        // open.
        assertFalse(detail.isFinishing());
    }
}
