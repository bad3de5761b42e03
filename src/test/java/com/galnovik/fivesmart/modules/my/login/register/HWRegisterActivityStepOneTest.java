/*
 * Drives the three registration screens under Robolectric and checks where each path ends. Each
 * later step is built from the Intent its predecessor started, so it receives the "account" extra.
 * The first test builds an address with the keyboard tip buttons and types the code
 * TestApp.smsCode returns for it. It then sets a password and expects the index to open with the
 * account signed in. The second test checks three refusals: a malformed address, an address
 * already registered (which offers sign-in instead) and a wrong code. In each case the flow stops
 * where it is.
 */
package com.galnovik.fivesmart.modules.my.login.register;

import static com.galnovik.fivesmart.TestApp.type;
import static com.galnovik.fivesmart.TestApp.text;
import static com.galnovik.fivesmart.TestApp.waitFor;
import static com.galnovik.fivesmart.TestApp.waitForStart;
import static com.galnovik.fivesmart.TestApp.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HWRegisterActivityStepOneTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerInThreeStepsSignsTheNewAccountIn() {
        HWRegisterActivityStepOne one = Robolectric.buildActivity(HWRegisterActivityStepOne.class).setup().get();
        type(one, R.id.hw_regist_activity_account, "new");
        one.findViewById(R.id.hw_login_keyboard_tip2).performClick();
        type(one, R.id.hw_regist_activity_account, text(one, R.id.hw_regist_activity_account) + "example");
        one.findViewById(R.id.hw_login_keyboard_tip3).performClick();
        assertEquals("new@example.com", text(one, R.id.hw_regist_activity_account));
        one.findViewById(R.id.hw_regist_step_1_next_btn).performClick();
        // waitForStart hands back the launching Intent, and building step two from it is what
        // carries the typed account forward, as the next assertion shows.
        Intent next = waitForStart(HWRegisterActivityStepTwo.class);
        assertEquals("new@example.com", next.getStringExtra("account"));

        HWRegisterActivityStepTwo two = Robolectric.buildActivity(HWRegisterActivityStepTwo.class, next).setup().get();
        type(two, R.id.hw_find_pwd_activity2_login_account, smsCode("new@example.com"));
        two.findViewById(R.id.hw_regist_step_2_next_btn).performClick();
        next = waitForStart(HWRegisterActivityStepThree.class);

        HWRegisterActivityStepThree three = Robolectric.buildActivity(HWRegisterActivityStepThree.class, next).setup().get();
        type(three, R.id.hw_regist_activity_3_pwd, "start123");
        three.findViewById(R.id.hw_regist_step_3_next_btn).performClick();
        // Step three both shows the finish toast and stores the account in HWUserManager before
        // the index is started.
        Intent index = waitForStart(HWIndexActivity.class);
        assertEquals(three.getString(R.string.hw_user_register_finish), ShadowToast.getTextOfLatestToast());
        assertEquals("new@example.com", HWUserManager.getInstance().getAccount());

        // The index signs the new account in: the server answers with its nickname.
        Robolectric.buildActivity(HWIndexActivity.class, index).setup();
        // Polled with waitFor because the nickname only arrives once the index's sign-in gets its
        // answer.
        waitFor(() -> "new@example.com".equals(HWUserManager.getInstance().getNickName()));
    }

    @Test
    public void badAccountsKnownAccountsAndWrongCodesAreTurnedAway() {
        HWRegisterActivityStepOne one = Robolectric.buildActivity(HWRegisterActivityStepOne.class).setup().get();
        type(one, R.id.hw_regist_activity_account, "new@example");
        one.findViewById(R.id.hw_regist_step_1_next_btn).performClick();
        // "new@example" has no dot after the "@", so step one shows the account error hint without
        // leaving the screen.
        assertEquals(one.getString(R.string.hw_user_account_error_hint), ShadowToast.getTextOfLatestToast());
        // No code exists for the refused address, so the check happens before any code is
        // requested.
        assertNull(smsCode("new@example"));

        type(one, R.id.hw_regist_activity_account, "demo@example.com");
        one.findViewById(R.id.hw_regist_step_1_next_btn).performClick();
        // The "already registered" answer comes back asynchronously, so the test waits until an
        // HWCustomDialog is the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HWCustomDialog);
        Dialog exists = ShadowDialog.getLatestDialog();
        TextView message = exists.findViewById(R.id.hw_custom_dialog_message_txt);
        assertEquals("demo@example.com is already registered. Sign in?", message.getText().toString());
        exists.findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        // Accepting the sign-in offer opens the login screen with the known address already filled
        // in through the "account" extra.
        Intent login = waitForStart(HWLoginActivity.class);
        assertEquals("demo@example.com", login.getStringExtra("account"));

        // A mobile number is a valid account; a wrong code keeps step two open with the error.
        type(one, R.id.hw_regist_activity_account, "13800138000");
        one.findViewById(R.id.hw_regist_step_1_next_btn).performClick();
        Intent next = waitForStart(HWRegisterActivityStepTwo.class);
        HWRegisterActivityStepTwo two = Robolectric.buildActivity(HWRegisterActivityStepTwo.class, next).setup().get();
        // Picks a code that surely differs from the real one: "111111" if the real one is
        // "000000", otherwise "000000". smsCode must be non-null here, since step one requested a
        // code for this number.
        type(two, R.id.hw_find_pwd_activity2_login_account, smsCode("13800138000").equals("000000") ? "111111" : "000000");
        two.findViewById(R.id.hw_regist_step_2_next_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("(240103)"));
        // The refused code starts no activity, so step three is never reached.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
