/*
 * Drives a first launch from the launcher intent through to the About screen, with storage
 * permissions granted and the privacy dialog accepted. After acceptance it waits until the app has
 * asked for a service and registered PushSDK.MyRecevier, then checks the receiver's flags and the
 * 32-character token stored in preferences. It creates DPSService from that request and checks its
 * foreground notification text. It then walks guide, index, the My tab and About, and checks that
 * five logo taps copy "DPS", CRLF and the token to the clipboard. The service and index fields
 * hold the controllers built mid-test so tearDown can end them.
 */
package com;

import static com.PushTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.modules.guide.HWNavigationActivity;
import com.galnovik.fivesmart.modules.guide.HWWelcomeActivity;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.modules.my.HWMyAboutActivity;
import com.torbemex.ppcs_api.DPSService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushSDKTest {
    private ServiceController<DPSService> service;
    private ActivityController<HWIndexActivity> index;

    @Before
    public void setUp() {
        // Each test starts from ShadowHWDevSdk's reset state.
        ShadowHWDevSdk.reset();
    }

    @After
    public void tearDown() {
        // The service and index screen created in the test are ended here; the index goes through
        // pause and stop before destroy, the lifecycle order the controller steps through.
        service.destroy();
        index.pause().stop().destroy();
    }

    @Test
    public void firstStartGetsATokenRunsTheServiceAndTheAboutScreenShowsThePushType() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(HWWelcomeActivity.class, launch).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_privacy_dialog_yes_btn).performClick();

        // Polls for up to 8 s, idling the main looper in 50 ms steps; it needs both a pending
        // service request and a registered receiver, with -1 from myReceiverFlags meaning not
        // registered yet.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null && myReceiverFlags(app) != -1));
        assertEquals(Context.RECEIVER_NOT_EXPORTED, myReceiverFlags(app));
        // An unset token reads as the empty default, so the length check below fails instead of
        // throwing.
        String token = PushTestSupport.token();
        assertEquals(32, token.length());
        // peekNextStartedService only looked; getNextStartedService takes the request, which is
        // then created and started with flags 0 and start id 1.
        service = Robolectric.buildService(DPSService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(app.getString(R.string.hw_running),
                shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.text"));

        // The guide is the activity the welcome screen started after the dialog was accepted.
        Activity guide = Robolectric.buildActivity(HWNavigationActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        ((ViewPager) guide.findViewById(R.id.hw_navigation_viewpager)).setCurrentItem(2);
        guide.findViewById(R.id.hw_navigation_go_btn_rel).performClick();
        index = Robolectric.buildActivity(HWIndexActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
        index.get().findViewById(R.id.index_my_rbtn).performClick();
        index.get().findViewById(R.id.my_fragment_my_about).performClick();
        Intent toAbout = shadowOf(index.get()).getNextStartedActivity();
        assertEquals(HWMyAboutActivity.class.getName(), toAbout.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(HWMyAboutActivity.class, toAbout).setup().get();
        // Five clicks on the logo in a row are what the clipboard and toast checks below rely on.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.iv_logo).performClick();
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the two lines "DPS" and the token, separated by CRLF.
        assertEquals("DPS\r\n" + token, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.hw_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the flags of the first registered receiver that is a PushSDK.MyRecevier, or -1 when
     * none is registered.
     */
    private static int myReceiverFlags(Application app) {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof PushSDK.MyRecevier) {
                return w.flags;
            }
        }
        return -1;
    }
}
