package com.galnovik.fivesmart.modules.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Constant;
import com.daldavia.PushContentBean;
import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.listener.PushSDKEventListener;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.modules.index.factory.HWIndexFragmentFactory;
import com.orm.SugarRecord;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the message tests share: a fresh start of the app, waiting, and the alarm a device sends. */
final class MessageTestSupport {

    /** The living-room camera of hwsdk-world.json (device index 1); it also has alarms 40 minutes and 2 days old. */
    static final String CAMERA = "HWC100001";
    /** The garage NVR of hwsdk-world.json (device index 3, channels "Garage NVR 1" to "4"); channel 2 had an alarm 300 minutes ago. */
    static final String NVR = "HWD300001";

    private MessageTestSupport() {
    }

    /** A new process: the stand-in's world as loaded, no SDK init yet, no cached tab pages or pictures. */
    static void reset() {
        ShadowHWDevSdk.reset();
        HWAPIManeger.initSuccess = false;
        HWIndexFragmentFactory.clearAllFragment();
        File[] pictures = new File(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH).listFiles();
        for (int i = 0; pictures != null && i < pictures.length; i++) {
            pictures[i].delete();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The camera sees motion now; the app is opened by a tap on the alarm's notification and stores it. */
    static HWIndexActivity startAtAlarm() {
        return startAtAlarm(CAMERA, 0);
    }

    /** As startAtAlarm(), for a channel of a device. */
    static HWIndexActivity startAtAlarm(String device, int channel) {
        String picture = ShadowHWDevSdk.alarm(device, channel, 101);
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), HWIndexActivity.class).putExtra(Constant.EXTRA_PUSH_CONTENT_BEAN,
                new PushContentBean(System.currentTimeMillis(), device, 1, 101, picture, channel));
        HWIndexActivity index = Robolectric.buildActivity(HWIndexActivity.class, tap).setup().get();
        waitFor("the alarm stored", () -> SugarRecord.count(HWMessageAlertorInfoItem.class) == 1);
        return index;
    }

    /** The camera sees motion again now, and the push service hands the notification to the app. */
    static void receiveAlarm() {
        receiveAlarm(System.currentTimeMillis(), ShadowHWDevSdk.alarm(CAMERA, 0, 101));
    }

    /** The push service hands the app a notification of the camera's alarm at time with its picture. */
    static void receiveAlarm(long time, String picture) {
        new PushSDKEventListener().onReceivedNotification(new PushContentBean(time, CAMERA, 1, 101, picture, 0));
    }

    /**
     * Opens the message tab and, once it has loaded, pulls its list down as a user does to see a
     * new alarm (storing a notification does not reload the tab); waits for the group of the channel.
     */
    static RecyclerView showGroup(HWIndexActivity index, String channel) throws ReflectiveOperationException {
        index.findViewById(R.id.index_message_rbtn).performClick();
        RecyclerView groups = index.findViewById(R.id.news_fragment_recyclerview);
        waitFor("the message tab loaded", () -> groups.getAdapter() != null);
        pullToRefresh(index.findViewById(R.id.news_fragment_swiperefreshlayout));
        waitFor("the group of " + channel, () -> row(groups, channel) != null);
        return groups;
    }

    /** The tab's row of the channel's group, if it shows. */
    static View row(RecyclerView groups, String channel) {
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (channel.contentEquals(((TextView) groups.getChildAt(i).findViewById(R.id.hw_message_list_location)).getText())) {
                return groups.getChildAt(i);
            }
        }
        return null;
    }

    /** From the message tab, opens the channel's group. */
    static HWMessageCheckActivity openGroup(HWIndexActivity index, String channel) throws ReflectiveOperationException {
        row(showGroup(index, channel), channel).performClick();
        return follow(index, HWMessageCheckActivity.class);
    }

    /** Whether the group screen's row shows an alarm's own picture, downloaded from the device. */
    static boolean pictureShown(RecyclerView list, int position) {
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

    /** Opens the app and, from the message tab's title, its message settings. */
    static HWMessageSettingActivity openSettings() {
        return openSettings(Robolectric.buildActivity(HWIndexActivity.class).setup().get());
    }

    static HWMessageSettingActivity openSettings(HWIndexActivity index) {
        index.findViewById(R.id.index_message_rbtn).performClick();
        HWIndexFragmentFactory.createFragment(HWIndexFragmentFactory.INDEX_MESSAGE).getView()
                .findViewById(R.id.title_right_image).performClick();
        return follow(index, HWMessageSettingActivity.class);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Starts the activity that the screen started last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", next != null && type.getName().equals(next.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    /** A finger drag on a view from (x, y) by dy pixels, slow enough not to fling. */
    static void drag(View view, float x, float y, float dy) {
        long t = 1000;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Pulls the list down until the spinner turns, then tells the layout's listener, as the end of
     * the spinner's animation does (Robolectric draws no frames, so that animation never ends).
     */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        drag(swipe, swipe.getWidth() / 2f, 20, 600);
        assertTrue("the spinner turns", swipe.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
