/*
 * Exercises sign-in and password recovery against the test app's backend, from seeded history
 * through to the index screen. Each test starts from TestApp.newProcess(), so saved history and
 * the signed-in user begin empty. Screens never launch each other here: a click records an intent,
 * waitForStart waits for it, and the test builds the next activity from that intent. The flows it
 * covers are the account-history popup, input checks, server error toasts shown with their codes,
 * and the forgot-password chain from find-password through set-new-password back to sign-in with
 * prefilled fields.
 */
package com.galnovik.fivesmart.modules.my.login.login;

import static com.galnovik.fivesmart.TestApp.settle;
import static com.galnovik.fivesmart.TestApp.type;
import static com.galnovik.fivesmart.TestApp.text;
import static com.galnovik.fivesmart.TestApp.waitFor;
import static com.galnovik.fivesmart.TestApp.waitForStart;
import static com.galnovik.fivesmart.TestApp.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.manager.user.model.User;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HWLoginActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The wrong-password test asserts the history is null, which holds only because each test
        // begins in a new process.
        TestApp.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void signInWithHistoryPopupOpensIndexAndAutoSignInKeepsTheAccount() {
        User before = new User();
        before.setName("demo@example.com");
        before.setPassword("demo1234");
        // Seeding one history entry makes the first sign-in screen prefill that account.
        HWUserManager.getInstance().saveHistoryUser(before);

        HWLoginActivity login = Robolectric.buildActivity(HWLoginActivity.class).setup().get();
        assertEquals("demo@example.com", text(login, R.id.login_activity_login_account));
        // With only one saved account the history arrow stays hidden; after the aicam sign-in
        // there are two and the arrow is clicked.
        assertEquals(View.GONE, login.findViewById(R.id.hw_login_account_arrow_pic).getVisibility());
        signIn(login, "aicam", "aicam");
        assertEquals("AiCam", HWUserManager.getInstance().getNickName());

        // Second visit: the last account first, the arrow opens the popup with both accounts.
        login = Robolectric.buildActivity(HWLoginActivity.class).setup().get();
        // The account signed in most recently comes back first on the next visit.
        assertEquals("aicam", text(login, R.id.login_activity_login_account));
        login.findViewById(R.id.hw_login_account_arrow_pic).performClick();
        // Advances the main looper by 100 ms so work posted by the arrow click runs before the
        // popup is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView users = popup.getContentView().findViewById(R.id.list_users);
        assertEquals(2, users.getAdapter().getCount());
        // Position 1 is the older entry, the demo account, because aicam now sits at position 0.
        users.performItemClick(null, 1, 1);
        assertEquals("demo@example.com", text(login, R.id.login_activity_login_account));
        login.findViewById(R.id.login_activity_login_btn).performClick();
        Intent index = waitForStart(HWIndexActivity.class);

        // Signing in with the demo account moves it to the head of history without adding a third
        // entry.
        List<User> history = HWUserManager.getInstance().getHistoryUserList();
        assertEquals(2, history.size());
        assertEquals("demo@example.com", history.get(0).getName());

        // The index signs in again with the saved account, and the my tab shows its nickname.
        Activity indexActivity = Robolectric.buildActivity(HWIndexActivity.class, index).setup().get();
        indexActivity.findViewById(R.id.index_my_rbtn).performClick();
        // Waits until the my tab shows the nickname Demo, then settles pending work before
        // checking the user manager.
        waitFor(() -> "Demo".equals(text(indexActivity, R.id.my_fragment_user_name)));
        settle();
        assertEquals("demo@example.com", HWUserManager.getInstance().getAccount());
        assertEquals("Demo", HWUserManager.getInstance().getNickName());
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayOnSignIn() {
        HWLoginActivity login = Robolectric.buildActivity(HWLoginActivity.class).setup().get();
        // The account is checked before the password, so an empty account gives the account toast
        // even though the password is empty too.
        type(login, R.id.login_activity_login_account, "");
        login.findViewById(R.id.login_activity_login_btn).performClick();
        assertEquals(login.getString(R.string.hw_user_account_input), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_activity_login_account, "demo@example.com");
        login.findViewById(R.id.login_activity_login_btn).performClick();
        assertEquals(login.getString(R.string.hw_user_password_input), ShadowToast.getTextOfLatestToast());

        // The demo account with the aicam password is rejected, and the toast carries the server
        // code (240201).
        type(login, R.id.login_activity_login_pwd, "aicam");
        login.findViewById(R.id.login_activity_login_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("(240201)"));
        // A failed sign-in starts no screen and records no history.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(HWUserManager.getInstance().getHistoryUserList());
    }

    @Test
    public void recoverPasswordThenTheNewPasswordSignsIn() {
        HWLoginActivity login = Robolectric.buildActivity(HWLoginActivity.class).setup().get();
        type(login, R.id.login_activity_login_account, "demo@example.com");
        // The typed account travels with the recover intent and shows up prefilled on the
        // find-password screen.
        login.findViewById(R.id.forget_pwd).performClick();
        Intent find = waitForStart(HWFindPwdActivity.class);

        HWFindPwdActivity findPwd = Robolectric.buildActivity(HWFindPwdActivity.class, find).setup().get();
        assertEquals("demo@example.com", text(findPwd, R.id.hw_find_pwd_activity_login_account));
        findPwd.findViewById(R.id.hw_find_pwd_next_btn).performClick();
        Intent setNew = waitForStart(HWSetNewPwdActivity.class);

        HWSetNewPwdActivity setPwd = Robolectric.buildActivity(HWSetNewPwdActivity.class, setNew).setup().get();
        // smsCode returns the code issued for that account by the previous step.
        type(setPwd, R.id.hw_set_pwd_code, smsCode("demo@example.com"));
        type(setPwd, R.id.hw_set_pwd_pwd, "fresh5678");
        setPwd.findViewById(R.id.hw_set_pwd_finish_btn).performClick();
        // After a successful reset, the sign-in screen reopens with the account and the new
        // password already filled in.
        Intent back = waitForStart(HWLoginActivity.class);

        login = Robolectric.buildActivity(HWLoginActivity.class, back).setup().get();
        assertEquals("demo@example.com", text(login, R.id.login_activity_login_account));
        assertEquals("fresh5678", text(login, R.id.login_activity_login_pwd));
        login.findViewById(R.id.login_activity_login_btn).performClick();
        waitForStart(HWIndexActivity.class);
        assertEquals("Demo", HWUserManager.getInstance().getNickName());
    }

    @Test
    public void recoverRejectsBadAndUnknownAccountsAndAWrongCode() {
        // "no-mail" fails the format check locally; a toast appears once the main looper idles,
        // and no request is made.
        Intent intent = new Intent(app, HWFindPwdActivity.class).putExtra("account", "no-mail");
        HWFindPwdActivity findPwd = Robolectric.buildActivity(HWFindPwdActivity.class, intent).setup().get();
        findPwd.findViewById(R.id.hw_find_pwd_next_btn).performClick();
        idle();
        assertEquals(findPwd.getString(R.string.hw_user_account_error_hint), ShadowToast.getTextOfLatestToast());

        // A well-formed but unknown address gets a dialog saying the account doesn't exist, and no
        // code is issued for it.
        type(findPwd, R.id.hw_find_pwd_activity_login_account, "nobody@example.com");
        findPwd.findViewById(R.id.hw_find_pwd_next_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HWCustomDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_message_txt);
        assertEquals(findPwd.getString(R.string.hw_user_register_un_exist), message.getText().toString());
        assertNull(smsCode("nobody@example.com"));

        // A mobile number passes the format check and is looked up too.
        Dialog first = ShadowDialog.getLatestDialog();
        type(findPwd, R.id.hw_find_pwd_activity_login_account, "13800138000");
        findPwd.findViewById(R.id.hw_find_pwd_next_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HWCustomDialog && ShadowDialog.getLatestDialog() != first);

        type(findPwd, R.id.hw_find_pwd_activity_login_account, "demo@example.com");
        findPwd.findViewById(R.id.hw_find_pwd_next_btn).performClick();
        Intent setNew = waitForStart(HWSetNewPwdActivity.class);
        HWSetNewPwdActivity setPwd = Robolectric.buildActivity(HWSetNewPwdActivity.class, setNew).setup().get();
        // Picks a code that can't match, since "111111" is used when the issued code is "000000"
        // and "000000" otherwise, so the reset fails with code (240103) and no screen starts.
        type(setPwd, R.id.hw_set_pwd_code, smsCode("demo@example.com").equals("000000") ? "111111" : "000000");
        type(setPwd, R.id.hw_set_pwd_pwd, "fresh5678");
        setPwd.findViewById(R.id.hw_set_pwd_finish_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("(240103)"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Types both fields, taps the button and waits for the index intent, leaving the index itself
     * unbuilt.
     */
    private void signIn(HWLoginActivity login, String account, String password) {
        type(login, R.id.login_activity_login_account, account);
        type(login, R.id.login_activity_login_pwd, password);
        login.findViewById(R.id.login_activity_login_btn).performClick();
        waitForStart(HWIndexActivity.class);
    }

    private static void idle() {
        // Runs the main-looper tasks already due without moving the clock, unlike idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
