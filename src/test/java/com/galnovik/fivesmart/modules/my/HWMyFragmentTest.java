/*
 * Exercises the "my" tab of a signed-in account: signing out, the update check with its download,
 * and the wake-up switch. The update tests serve an app package from a local test web server.
 * updateDialog opens the tab and waits for the offer dialog; startDownload taps Update and runs
 * the download service by hand, since Robolectric records started services without running them.
 * The download test then waits for the install intent and compares the saved file with the served
 * bytes, while the failure test serves nothing. Each test begins from a new process state, signed
 * in by setUp.
 */
package com.galnovik.fivesmart.modules.my;

import static com.galnovik.fivesmart.TestApp.signIn;
import static com.galnovik.fivesmart.TestApp.waitFor;
import static com.galnovik.fivesmart.TestApp.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.TestWebServer;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomSpecialDialog;
import com.galnovik.fivesmart.common.widget.dialog.widget.HWNumberSeekBar;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.modules.index.factory.HWIndexFragmentFactory;
import com.galnovik.fivesmart.modules.my.login.login.HWLoginActivity;
import com.galnovik.fivesmart.service.HWDownloadApkService;
import com.galnovik.fivesmart.utils.HWFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class HWMyFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        app = RuntimeEnvironment.getApplication();
        signIn("demo@example.com", "demo1234");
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
        // The sign-in screen is told of the sign-out through this value of the account extra.
        assertEquals("loginOut", login.getStringExtra("account"));
        assertTrue(index.isFinishing());
        // Signing out clears the saved password and nickname but keeps the account name, which the
        // sign-in screen shows below.
        assertEquals("", HWUserManager.getInstance().getPassword());
        assertEquals("", HWUserManager.getInstance().getNickName());

        HWLoginActivity signIn = Robolectric.buildActivity(HWLoginActivity.class, login).setup().get();
        assertEquals("demo@example.com", ((TextView) signIn.findViewById(R.id.login_activity_login_account)).getText().toString());
    }

    @Test
    public void updateCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
        byte[] apk = new byte[300_000];
        // A fixed seed makes the package bytes the same on every run.
        new Random(7).nextBytes(apk);
        try (TestWebServer web = new TestWebServer()) {
            web.files.put("/mastercam/mastercam-9.9.9.apk", apk);
            Dialog update = updateDialog();
            // The server offers version 9.9.9, shown in parentheses, and its release notes start
            // with the version.
            assertEquals("(9.9.9)", text(update, R.id.hw_custom_dialog_special_version_txt));
            assertTrue(text(update, R.id.hw_custom_dialog_special_message_txt).startsWith("9.9.9: "));
            Intent download = startDownload(update);
            assertEquals(web.base + "/mastercam/mastercam-9.9.9.apk", download.getStringExtra("downloadUrl"));
            Intent[] install = new Intent[1];
            // Polls the started activities until the install request appears; other started
            // activities are consumed and skipped.
            waitFor(() -> {
                install[0] = shadowOf(app).getNextStartedActivity();
                return install[0] != null && Intent.ACTION_VIEW.equals(install[0].getAction());
            });
            // The install intent carries the package-archive MIME type.
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // Idling runs the last progress updates posted to the main thread before the bar is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(100, ((HWNumberSeekBar) update.findViewById(R.id.hw_number_seekbar)).getProgress());
            File file = new File(HWFileUtil.getApkSavePath(app), "MasterCam.apk");
            // The saved file must equal the served bytes exactly.
            assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
        }
    }

    @Test
    public void updateCheckSaysUpToDateUnlessTheServerVersionIsNewer() {
        // The mutable package info lets the test change the installed version name before the
        // check runs.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Activity index = Robolectric.buildActivity(HWIndexActivity.class).setup().get();
        index.findViewById(R.id.index_my_rbtn).performClick();
        // newer than the server's 9.9.9 only when compared number by number
        info.versionName = "10.0.0";
        ShadowToast.reset();
        index.findViewById(R.id.my_fragment_my_check_update).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Compared part by part, 10 against 9 in the first part already decides, so the app
        // reports that no newer version exists; the check button is enabled again after the toast.
        assertEquals(app.getString(R.string.hw_update_un_exist_new_version), ShadowToast.getTextOfLatestToast());
        assertTrue(index.findViewById(R.id.my_fragment_my_check_update).isEnabled());
    }

    @Test
    public void wakeUpSwitchIsKeptByTheSdk() {
        Activity index = Robolectric.buildActivity(HWIndexActivity.class).setup().get();
        index.findViewById(R.id.index_my_rbtn).performClick();
        SwitchButton wakeUp = index.findViewById(R.id.switch_btn_wakeup);
        assertTrue(wakeUp.isChecked());
        wakeUp.performClick();
        // Switching off is passed straight to the SDK, which now reports 0.
        assertEquals(0, HWAPIManeger.HwsdkGetWakeupDevWhenStartup());

        // Clearing the cached tab fragments makes the new home screen build its "my" tab again and
        // read the switch state from the SDK.
        HWIndexFragmentFactory.clearAllFragment();
        Activity again = Robolectric.buildActivity(HWIndexActivity.class).setup().get();
        again.findViewById(R.id.index_my_rbtn).performClick();
        assertTrue(!((SwitchButton) again.findViewById(R.id.switch_btn_wakeup)).isChecked());
    }

    @Test
    public void failedDownloadSaysSo() throws Exception {
        try (TestWebServer web = new TestWebServer()) { // serves no app file
            Dialog update = updateDialog();
            startDownload(update);
            // Serving no package makes the download fail. The wait is for the failure toast, and
            // then the dialog's status text shows the failure message.
            waitFor(() -> "下载异常".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("下载失败", text(update, R.id.hw_costom_dialog_downloaded_text));
        }
    }

    /** Opens the "my" tab and waits for the update check it runs 1 s later to offer the new version. */
    private Dialog updateDialog() {
        Activity index = Robolectric.buildActivity(HWIndexActivity.class).setup().get();
        index.findViewById(R.id.index_my_rbtn).performClick();
        // Advances the main looper past the one-second delay before the update check runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HWCustomSpecialDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps Update and runs the service it starts, as the system would. */
    private Intent startDownload(Dialog update) {
        update.findViewById(R.id.hw_custom_dialog_special_positive_button).performClick();
        Intent download;
        // Started services are consumed in order until the download service is found.
        do { // the app's push service was started before
            download = shadowOf(app).getNextStartedService();
        } while (!download.getComponent().getClassName().equals(HWDownloadApkService.class.getName()));
        // Robolectric does not run started services, so the service is created and given the start
        // intent with start id 1.
        Robolectric.buildService(HWDownloadApkService.class, download).create().startCommand(0, 1);
        return download;
    }

    /**
     * Reads a text view of the dialog as a string.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
