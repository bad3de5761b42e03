/*
 * Sends feedback from the "my" tab's feedback screen and checks what reaches the SDK. The send
 * helper fills the content and contact fields and taps the send button, and the SDK records each
 * accepted feedback per account, which the tests read back with feedbackOf. The input checks cover
 * blank text, no network, a contact that is no e-mail, and a refusal by the server after a
 * password change. The last test covers the hidden command texts, which ask for a value in a
 * dialog and store a flag instead of sending feedback.
 */
package com.galnovik.fivesmart.modules.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.EditText;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.utils.HWCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HWMyFeelBackActivityTest {

    private Application app;
    /**
     * Opened afresh in setUp for each test.
     */
    private HWMyFeelBackActivity feedback;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        app = RuntimeEnvironment.getApplication();
        feedback = MyTab.open(R.id.my_fragment_my_fellback, HWMyFeelBackActivity.class); // signed in as the app does
    }

    @Test
    public void feedbackWithAnEmailReachesTheServer() {
        send("Live video stops after a minute", "me@example.com");
        TestApp.waitFor(() -> app.getString(R.string.hw_feel_back_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowHWDevSdk.feedbackOf("aicam").size());
        // The sent text puts the e-mail first and an empty phone slot second, then the app name
        // and version, then the content.
        assertTrue(ShadowHWDevSdk.feedbackOf("aicam").get(0).startsWith("me@example.com /  / MasterCam V1.0.0: Live video stops"));
    }

    @Test
    public void feedbackInputChecks() {
        Button sendButton = feedback.findViewById(R.id.hw_my_feelback_finish_btn);
        assertFalse(sendButton.isClickable()); // nothing typed
        ((EditText) feedback.findViewById(R.id.my_feelback_edt)).setText("   ");
        // Whitespace alone counts as nothing typed, so the button stays unclickable.
        assertFalse(sendButton.isClickable());

        // no network: its message, nothing sent
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so it can be restored after the offline check; setting null makes the app see no
        // active network.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        send("No picture", "0123456789");
        assertEquals(app.getString(R.string.hw_invalid_net_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowHWDevSdk.feedbackOf("aicam").isEmpty());
        // Without restoring the network, the later sends in this test would also take the
        // no-network path.
        shadowOf(cm).setActiveNetworkInfo(network);

        // a contact that is no e-mail goes as the phone number
        send("No picture", "0123456789");
        TestApp.waitFor(() -> !ShadowHWDevSdk.feedbackOf("aicam").isEmpty());
        // A contact without the e-mail form goes into the second slot and leaves the e-mail slot
        // empty.
        assertTrue(ShadowHWDevSdk.feedbackOf("aicam").get(0).startsWith(" / 0123456789 / "));

        // the server refuses (password changed elsewhere): its message
        boolean[] changed = new boolean[1];
        // Changes the password through the app's API wrapper, so later requests with the old saved
        // password are refused; the callback flag shows the change has completed.
        HWAPIManeger.HwsdkMngModifyPwd("aicam", "aicam", "en", "changed1", (code, data) -> changed[0] = true);
        TestApp.waitFor(() -> changed[0]);
        // Clearing the toasts lets the wait below see only the refusal's toast.
        ShadowToast.reset();
        send("Again", "");
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("wrong account or password"));
    }

    @Test
    public void hiddenCommandsSetTheirKeys() {
        send("woyaochakandeviceidtreenewbee", "");
        answer("on");
        assertTrue(HWCacheUtil.getBoolean(app, "HW_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE_KEY", false));
        send("woyaochakandeviceidtreenewbee", "");
        // An empty answer turns the same key off again. Reading it with a default of true shows
        // the key was written as false.
        answer("");
        assertFalse(HWCacheUtil.getBoolean(app, "HW_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE_KEY", true));
        send("woyaochakansdkdebuginfotreenewbee", "");
        answer("on");
        assertTrue(HWCacheUtil.getBoolean(app, "HW_SHOW_SDK_DEBUG_INFO_ENABLE_KEY", false));
        // The commands set their keys without sending any feedback.
        assertTrue(ShadowHWDevSdk.feedbackOf("aicam").isEmpty());
    }

    private void send(String content, String contact) {
        ((EditText) feedback.findViewById(R.id.my_feelback_edt)).setText(content);
        ((EditText) feedback.findViewById(R.id.my_input_you_phone_edt)).setText(contact);
        feedback.findViewById(R.id.hw_my_feelback_finish_btn).performClick();
        TestApp.waitFor(() -> true);
    }

    private void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.hw_custom_dialog_edit)).setText(text);
        dialog.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
    }
}
