package com.galnovik.fivesmart.modules.message.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HWPwdChangeReceierTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        app = RuntimeEnvironment.getApplication();
        boolean[] done = new boolean[1];
        HWUserManager.getInstance().login("demo@example.com", "demo1234", new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                done[0] = true;
            }

            @Override
            public void error(Object result) {
                fail(String.valueOf(result));
            }
        });
        waitFor(() -> done[0]);
        // Another phone changes the password of the account.
        byte[] err = new byte[1024];
        assertEquals(0, new HWDevSdk().HwsdkMngModifyPwd("demo@example.com", "demo1234", "en", "elsewhere1", err, err.length));
    }

    @Test
    public void code240201ReachesTheManifestReceiverWhichLeadsToSignIn() {
        HWMyChangeNameActivity name = Robolectric.buildActivity(HWMyChangeNameActivity.class).setup().get();
        ((EditText) name.findViewById(R.id.hw_my_change_name_activity_name_edt)).setText("Porch");
        name.findViewById(R.id.hw_my_change_name_activity_finish_btn).performClick();
        Intent transparent = waitForStart(HWTransparentActivity.class);
        assertTrue((transparent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent broadcast = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("hw.mastercam.pwd.change".equals(sent.getAction())) {
                broadcast = sent;
            }
        }
        assertNotNull(broadcast);
        // Explicit, so that it reaches a receiver declared in the manifest on API 26 and later.
        assertEquals(app.getPackageName(), broadcast.getPackage());

        Robolectric.buildActivity(HWTransparentActivity.class, transparent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.hw_user_password_error_login_again),
                ((TextView) dialog.findViewById(R.id.hw_custom_dialog_message_txt)).getText().toString());
        dialog.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        Intent login = waitForStart(HWLoginActivity.class);

        HWLoginActivity signIn = Robolectric.buildActivity(HWLoginActivity.class, login).setup().get();
        assertEquals("demo@example.com", ((TextView) signIn.findViewById(R.id.login_activity_login_account)).getText().toString());
        ((EditText) signIn.findViewById(R.id.login_activity_login_pwd)).setText("elsewhere1");
        signIn.findViewById(R.id.login_activity_login_btn).performClick();
        waitForStart(HWIndexActivity.class);
        assertEquals("elsewhere1", HWUserManager.getInstance().getPassword());
    }

    @Test
    public void autoSignInWithAPasswordChangedElsewhereAsksToSignInAgain() {
        Activity index = Robolectric.buildActivity(HWIndexActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HWCustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.hw_user_password_error_login_again),
                ((TextView) dialog.findViewById(R.id.hw_custom_dialog_message_txt)).getText().toString());
        dialog.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        waitForStart(HWLoginActivity.class);
        assertTrue(index.isFinishing());
    }

    private Intent waitForStart(Class<?> activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
