package com.galnovik.fivesmart.modules.device.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.freshStart;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.open;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.row;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.rowCount;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.tap;
import static com.galnovik.fivesmart.modules.device.devices.DeviceTab.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.device.add.apguide.LuAddStepOneActivity;
import com.galnovik.fivesmart.modules.device.doorbell.HWDeviceDoorBellLivePlayActivity;
import com.galnovik.fivesmart.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The device tab as the index screen shows it, against the device-SDK stand-in's world (account
 * "aicam": a camera in "Home", a 4-channel NVR in "Garage", a sleeping doorbell and an offline
 * camera shared by another account, both ungrouped).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HWDevicesFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshStart();
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // the spinner settles into place and, at the end of that animation, starts the refresh.
        // Robolectric runs view animations without telling the view they ended, so end it here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ReflectionHelpers.callInstanceMethod(((ViewGroup) view).getChildAt(1), "onAnimationEnd");
    }

    @Test
    public void listShowsStatusAndPreviewRefreshesFiltersByTeamAndOpensDevicesAndTheAddFlow() throws Exception {
        HWIndexActivity index = open(7);
        TextView team = index.findViewById(R.id.device_fragment_title_team_name_txt);
        assertEquals("All devices", team.getText().toString());

        // the online camera shows its preview picture once the stand-in has sent it
        waitFor(() -> row(index, "Living room").findViewById(R.id.device_recycler_item_play_img).getVisibility() == View.VISIBLE
                && ((ImageView) row(index, "Living room").findViewById(R.id.devices_recycler_device_item_preview_img)).getDrawable() != null);
        waitFor(() -> "Asleep".equals(text(row(index, "Front door"), R.id.devices_recycler_device_item_online_status_txt)));
        assertEquals("Offline", text(row(index, "Office"), R.id.device_recycler_item_play_txt));
        assertNotNull(row(index, "Garage NVR 4"));

        // another phone of the account renames the camera; pulling the list down fetches it again
        new HWDevSdk().HwsdkMngModifyChn("aicam", "aicam", "en", "HWC100001", "0", "0", "Porch", "Home", new byte[256], 256);
        pullDown(index.findViewById(R.id.device_fragment_devices_swipe));
        waitFor(() -> row(index, "Porch") != null);

        // taps open the live view of a camera or NVR, the doorbell's live screen, or say "offline"
        tap(index, "Porch");
        assertEquals(HWDeviceFourLayoutActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        tap(index, "Front door");
        Intent doorbell = shadowOf(index).getNextStartedActivity();
        assertEquals(HWDeviceDoorBellLivePlayActivity.class.getName(), doorbell.getComponent().getClassName());
        assertEquals("HWB200001", ((HWBaseDeviceItem) doorbell.getSerializableExtra("intent_key_device")).getnDevSN());
        tap(index, "Office");
        assertEquals("The device is offline", ShadowToast.getTextOfLatestToast());

        // the team popup lists "all" and the groups; picking one filters the list
        index.findViewById(R.id.device_fragment_title_team_btn).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView teams = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(3, teams.getAdapter().getCount());
        teams.performItemClick(null, 2, 2);
        waitFor(() -> "Garage".equals(team.getText().toString()) && rowCount(index) == 4);
        assertNotNull(row(index, "Garage NVR 1"));
        tap(index, "Garage NVR 1");
        assertEquals(HWDeviceFourLayoutActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

        // the add control opens the first screen of adding a device
        index.findViewById(R.id.device_fragment_title_add_btn).performClick();
        assertEquals(LuAddStepOneActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheSavedListShows() throws Exception {
        open(7).finish();

        // the next start of the app finds no network
        freshStart();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HWIndexActivity index = open(7);
        assertEquals(View.VISIBLE, index.findViewById(R.id.device_fragment_net_error_hint_layout).getVisibility());
        assertEquals("Offline", text(row(index, "Living room"), R.id.device_recycler_item_play_txt));
        assertEquals("All devices", ((TextView) index.findViewById(R.id.device_fragment_title_team_name_txt)).getText().toString());
    }
}
