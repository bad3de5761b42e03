package com.galnovik.fivesmart.modules.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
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
public class HWMyFragmentTest {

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
    }

    @Test
    public void signOutFromTheMyTabOpensSignIn() {
        Activity index = Robolectric.buildActivity(HWIndexActivity.class).setup().get();
        index.findViewById(R.id.index_my_rbtn).performClick();
        index.findViewById(R.id.hw_my_fragment_sign_out).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof HWCustomDialog);
        assertEquals(app.getString(R.string.hw_exit_confirm),
                ((TextView) confirm.findViewById(R.id.hw_custom_dialog_message_txt)).getText().toString());
        confirm.findViewById(R.id.hw_custom_dialog_positive_button).performClick();

        Intent login = waitForStart(HWLoginActivity.class);
        assertEquals("loginOut", login.getStringExtra("account"));
        assertTrue(index.isFinishing());
        assertEquals("", HWUserManager.getInstance().getPassword());
        assertEquals("", HWUserManager.getInstance().getNickName());

        HWLoginActivity signIn = Robolectric.buildActivity(HWLoginActivity.class, login).setup().get();
        assertEquals("demo@example.com", ((TextView) signIn.findViewById(R.id.login_activity_login_account)).getText().toString());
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
