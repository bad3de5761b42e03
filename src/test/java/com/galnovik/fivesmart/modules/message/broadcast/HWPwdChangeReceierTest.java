/*
 * Checks how the app reacts when the account's password is changed on another phone. In the first
 * test, a request made with the stale password sends an explicit broadcast and starts a
 * transparent activity in a new task. Its dialog leads to sign-in with the account prefilled, and
 * signing in with the new password leads to a home screen whose tabs fill again. The second test
 * starts the home screen with the stale saved password and expects the same dialog, then sign-in,
 * with the home screen finishing. Each test begins from a new process state, signed in by setUp.
 */
package com.galnovik.fivesmart.modules.message.broadcast;

import static com.galnovik.fivesmart.TestApp.signIn;
import static com.galnovik.fivesmart.TestApp.waitFor;
import static com.galnovik.fivesmart.TestApp.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.devices.DeviceTab;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.modules.message.HWTransparentActivity;
import com.galnovik.fivesmart.modules.my.HWMyChangeNameActivity;
import com.galnovik.fivesmart.modules.my.login.login.HWLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HWPwdChangeReceierTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        app = RuntimeEnvironment.getApplication();
        signIn("demo@example.com", "demo1234");
    }

    /** Another phone changes the password of the account. */
    private static void changeElsewhere() {
        byte[] err = new byte[1024];
        // Changes the password through the SDK and not the app, so the app keeps the old one
        // saved. A result of 0 means success, and the 1024-byte buffer receives any error text.
        assertEquals(0, new HWDevSdk().HwsdkMngModifyPwd("demo@example.com", "demo1234", "en", "elsewhere1", err, err.length));
    }

    @Test
    public void code240201ReachesTheManifestReceiverWhichLeadsToSignInAndTheFilledTabs() throws Exception {
        ActivityController<HWIndexActivity> index = Robolectric.buildActivity(HWIndexActivity.class).setup();
        // Waiting for both device rows makes sure the sign-in with the old password has finished
        // before that password is invalidated.
        waitFor(() -> DeviceTab.rowCount(index.get()) == 2);
        changeElsewhere();
        HWMyChangeNameActivity name = Robolectric.buildActivity(HWMyChangeNameActivity.class).setup().get();
        // Pausing and stopping the home screen puts it in the background, as when the user is on
        // another screen.
        index.pause().stop();
        ((EditText) name.findViewById(R.id.hw_my_change_name_activity_name_edt)).setText("Porch");
        // Saving the name makes a server request with the stale password, which is what triggers
        // the password-changed handling.
        name.findViewById(R.id.hw_my_change_name_activity_finish_btn).performClick();
        Intent transparent = waitForStart(HWTransparentActivity.class);
        // The transparent activity is started by the receiver, not by an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for starts from a non-activity context.
        assertTrue((transparent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent broadcast = null;
        // The loop keeps the last broadcast that has the password-change action, in case several
        // were sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("hw.mastercam.pwd.change".equals(sent.getAction())) {
                broadcast = sent;
            }
        }
        assertNotNull(broadcast);
        // Explicit, so that it reaches a receiver declared in the manifest on API 26 and later.
        assertEquals(app.getPackageName(), broadcast.getPackage());

        // Building the transparent activity shows the dialog that the assertions below read as the
        // latest dialog.
        Robolectric.buildActivity(HWTransparentActivity.class, transparent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.hw_user_password_error_login_again),
                ((TextView) dialog.findViewById(R.id.hw_custom_dialog_message_txt)).getText().toString());
        dialog.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        Intent login = waitForStart(HWLoginActivity.class);

        HWLoginActivity signIn = Robolectric.buildActivity(HWLoginActivity.class, login).setup().get();
        // The sign-in screen is prefilled with the account, so only the new password has to be
        // typed.
        assertEquals("demo@example.com", ((TextView) signIn.findViewById(R.id.login_activity_login_account)).getText().toString());
        ((EditText) signIn.findViewById(R.id.login_activity_login_pwd)).setText("elsewhere1");
        signIn.findViewById(R.id.login_activity_login_btn).performClick();
        Activity home = TestApp.show(waitForStart(HWIndexActivity.class), index);
        // Signing in stores the new password in the user manager.
        assertEquals("elsewhere1", HWUserManager.getInstance().getPassword());
        // the home screen's three tabs: the account's devices, the messages, the account's name
        waitFor(() -> DeviceTab.rowCount(home) == 2);
        assertNotNull(home.findViewById(R.id.news_fragment_swiperefreshlayout));
        assertEquals("Demo", ((TextView) home.findViewById(R.id.my_fragment_user_name)).getText().toString());
    }

    @Test
    public void autoSignInWithAPasswordChangedElsewhereAsksToSignInAgain() {
        changeElsewhere();
        Activity index = Robolectric.buildActivity(HWIndexActivity.class).setup().get();
        // The dialog appears only after the asynchronous auto sign-in fails, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HWCustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.hw_user_password_error_login_again),
                ((TextView) dialog.findViewById(R.id.hw_custom_dialog_message_txt)).getText().toString());
        dialog.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitForStart(HWLoginActivity.class);
        // Confirming also finishes the home screen, so it is not left behind the sign-in screen.
        assertTrue(index.isFinishing());
    }
}
