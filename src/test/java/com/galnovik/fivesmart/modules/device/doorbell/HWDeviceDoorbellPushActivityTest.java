/*
 * Robolectric tests of the doorbell's incoming-ring screen, reached the way a push reaches it.
 * ring() makes the shadowed SDK ring, builds the push payload (alarm type, device serial, device
 * number, picture path) and feeds it to XMPushMessageReceiver; the activity is then built from the
 * intent the receiver starts. The main test answers by sliding, takes a photo, holds talk, hangs
 * up, then rings again and rejects. After each step it checks the call records stored through
 * SugarRecord, and at the end the Missed and Answered labels on the history screen. The second
 * test checks that push content which is empty or can't be read ends the screen as soon as it is
 * created.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import static com.galnovik.fivesmart.modules.device.doorbell.DoorbellTestSupport.DOORBELL;
import static com.galnovik.fivesmart.modules.device.doorbell.DoorbellTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.db.dao.HWAlbumDao;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.message.model.HWDeviceDoorbellHangUpItem;
import com.galnovik.fivesmart.modules.device.MediaStage;
import com.galnovik.fivesmart.modules.device.widget.HWDevPlayLayout;
import com.galnovik.fivesmart.modules.push.xiaomi.XMPushMessageReceiver;
import com.galnovik.fivesmart.utils.HWScreenUtil;
import com.orm.SugarRecord;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HWDeviceDoorbellPushActivityTest {

    @Before
    public void setUp() {
        // Shared doorbell setup runs before each test; ring() and signIn depend on it.
        DoorbellTestSupport.setUp();
    }

    /** A visitor rings; the push service hands the ring's notification to the app's Xiaomi receiver. */
    private static HWDeviceDoorbellPushActivity ring() {
        // Age 0 means the ring happens now; the returned path is the ring's picture, which goes
        // into the payload's img field.
        String picture = ShadowHWDevSdk.ring(DOORBELL, 0);
        // The payload needs the stored doorbell's device number, read only after the doorbell item
        // reports online status 1.
        assertTrue(waitFor(() -> DoorbellTestSupport.doorbell().getOnLineStatus() == 1, 30));
        HWBaseDeviceItem doorbell = DoorbellTestSupport.doorbell();
        // A JSON body with a_type 203, the serial as did, the device number as d_in, d_type ipc
        // and the picture path as img.
        String content = "{\"a_type\":\"203\",\"did\":\"" + DOORBELL + "\",\"d_in\":\"" + doorbell.getnDevID()
                + "\",\"d_type\":\"ipc\",\"img\":\"" + picture + "\"}";
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED);
        push.putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushMessage(null, "Front door", "Someone is at the door", content, 0));
        // The receiver is called directly with the application as context, so the activity it
        // starts is read from the application's shadow.
        new XMPushMessageReceiver().onReceive(app, push);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(HWDeviceDoorbellPushActivity.class.getName(), answer.getComponent().getClassName());
        // The receiver passes the raw JSON on unchanged as the pushContent extra.
        assertEquals(content, answer.getStringExtra("pushContent"));
        return DoorbellTestSupport.start(HWDeviceDoorbellPushActivity.class, answer);
    }

    /** Drags the slider from the middle to the right (answer) or left (hang up) end. */
    private static void slide(View slider, boolean right) {
        // Coordinates are from the screen width: on a 1080-pixel screen the finger goes down at
        // 540 and ends at 1079 (answer) or 1 (hang up).
        int width = HWScreenUtil.getScreenWidth(slider.getContext());
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width / 2f, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, right ? width - 1 : 1, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, right ? width - 1 : 1, 10, 0));
    }

    private static List<HWDeviceDoorbellHangUpItem> calls() {
        // Every stored hang-up record; the test reads the first ring's record at index 0 and the
        // second's at index 1.
        return SugarRecord.listAll(HWDeviceDoorbellHangUpItem.class);
    }

    @Test
    public void ringOpensTheAnswerScreenAnswerAndHangUp() {
        DoorbellTestSupport.signIn();
        HWDeviceDoorbellPushActivity call = ring();
        assertEquals("Front door", ((TextView) call.findViewById(R.id.title_text)).getText().toString());
        HWDevPlayLayout play = call.findViewById(R.id.hw_device_doorbell_push_play_layout);
        // The live picture must be playing before the call is answered.
        assertTrue(waitFor(play::isbPlay, 30));

        slide(call.findViewById(R.id.hw_device_doorbell_push_take_button), true);
        // Answering shows the in-call panel and stores one record with hangUp "1".
        assertTrue(call.findViewById(R.id.hw_device_doorbell_push_called_lin).isShown());
        assertEquals(1, calls().size());
        assertEquals("1", calls().get(0).getHangUp());
        TextView time = call.findViewById(R.id.hw_device_doorbell_push_take_call_time);
        // The pattern accepts 00:01 to 00:59, so the clock must have moved at least one second and
        // stayed under a minute.
        assertTrue(waitFor(() -> time.getText().toString().matches("00:(0[1-9]|[1-5]\\d)"), 30)); // the call's clock runs

        // a photo lands in the album; the doorbell hears the phone's microphone while talk is held
        assertTrue(waitFor(play::isPlaying, 10));
        HWAlbumDao album = new HWAlbumDao(call);
        call.findViewById(R.id.hw_device_doorbell_push_take_photo_btn).performClick();
        // Album type 0 holds images; exactly one must appear within the bound of 5.
        assertTrue(waitFor(() -> album.queryAlbumIList(0).size() == 1, 5));
        assertTrue(new File(album.queryAlbumIList(0).get(0).getPath()).length() > 0);
        View talk = call.findViewById(R.id.hw_device_doorbell_calling_talk_btn);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A condition that never holds just runs out its bound of 1, keeping talk held meanwhile.
        waitFor(() -> false, 1);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The doorbell must have received at least 3200 in length, with the MIC_HZ tone scoring
        // above 0.4.
        assertTrue(ShadowHWDevSdk.heard(DOORBELL).length >= 3200 && MediaStage.tone(ShadowHWDevSdk.heard(DOORBELL), MediaStage.MIC_HZ) > 0.4);
        call.findViewById(R.id.hw_device_doorbell_push_finish_btn).performClick();
        assertTrue(call.isFinishing());

        HWDeviceDoorbellPushActivity missed = ring();
        // Sliding left rejects the second ring: the screen finishes and a record with hangUp "0"
        // is stored.
        slide(missed.findViewById(R.id.hw_device_doorbell_push_take_button), false);
        assertTrue(missed.isFinishing());
        assertEquals(2, calls().size());
        assertEquals("0", calls().get(1).getHangUp());

        // the visitor history tells the answered ring from the missed one
        Intent visitors = new Intent(RuntimeEnvironment.getApplication(), HWDeviceDoorbellHistoryActivity.class);
        // The history is opened directly this time, with the doorbell item as the device extra.
        visitors.putExtra("intent_key_device", DoorbellTestSupport.doorbell());
        HWDeviceDoorbellHistoryActivity history = DoorbellTestSupport.start(HWDeviceDoorbellHistoryActivity.class, visitors);
        RecyclerView list = history.findViewById(R.id.hw_device_doorbell_history_recyclerview);
        // Row 1 must be bound before type() reads it, since findViewHolderForAdapterPosition is
        // null for an unbound row.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 2 && list.findViewHolderForAdapterPosition(1) != null, 30));
        // The rejected ring is expected at row 0 and the answered one at row 1.
        assertEquals("Missed", type(list, 0));
        assertEquals("Answered", type(list, 1));
    }

    /** A push with no content, or one that can't be read, ends the screen as the system would: created, then destroyed. */
    @Test
    public void emptyOrBrokenPushEndsTheScreen() {
        // "" is empty content; "{}" parses as JSON but has none of the fields.
        for (String content : new String[]{"", "{}"}) {
            Intent push = new Intent(RuntimeEnvironment.getApplication(), HWDeviceDoorbellPushActivity.class);
            push.putExtra("pushContent", content);
            // Only create() is run: the screen finishes inside onCreate, and destroy() completes
            // the lifecycle as the system would.
            ActivityController<HWDeviceDoorbellPushActivity> call = Robolectric.buildActivity(HWDeviceDoorbellPushActivity.class, push).create();
            assertTrue(call.get().isFinishing());
            call.destroy();
        }
        // the empty push says so; a broken one is only logged
        assertEquals("Could not read the notification", ShadowToast.getTextOfLatestToast());
    }

    private static String type(RecyclerView list, int position) {
        // Reads a row's type label; the row must already be bound or this throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.hw_device_doorbell_history_list_item_type_txt)).getText().toString();
    }
}
