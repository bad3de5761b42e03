/*
 * Loads the about page from a local test web server and checks the hidden copy of the push type.
 * The home screen's "my" tab fetches the page URL and the push type in the background. Once both
 * are set, the about screen's web view must have loaded the served URL, and five taps on the logo
 * copy the push type to the clipboard and show a toast.
 */
package com.galnovik.fivesmart.modules.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.PushSDK;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.TestWebServer;
import com.galnovik.fivesmart.manager.user.HWUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HWMyAboutActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
    }

    @Test
    public void aboutShowsTheAboutPageAndFiveLogoTapsCopyThePushType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (TestWebServer web = new TestWebServer()) {
            // Only this path is served, and the about screen is expected to load it from the
            // server's base URL.
            web.files.put("/mastercam/about.html", "<html><body>About MasterCam</body></html>".getBytes());
            Activity index = MyTab.index();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the tab's update check fetches the URLs
            // Both values are filled asynchronously, so the about screen is opened only after both
            // are set.
            TestApp.waitFor(() -> !HWUserManager.getInstance().getAboutUrl().isEmpty());
            TestApp.waitFor(() -> PushSDK.getInstance().pushType != null);

            HWMyAboutActivity about = MyTab.open(index, R.id.my_fragment_my_about, HWMyAboutActivity.class);
            WebView page = about.findViewById(R.id.hw_my_help__activity_webview);
            assertEquals(web.base + "/mastercam/about.html", shadowOf(page).getLastLoadedUrl());
            // Fetches the recorded URL over HTTP to check that it really serves the page content.
            assertTrue(new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes()).contains("About MasterCam"));

            for (int i = 0; i < 5; i++) {
                about.findViewById(R.id.iv_logo).performClick();
            }
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clipboard text joins the push type's first and second parts with CRLF.
            assertEquals(PushSDK.getInstance().pushType.first + "\r\n" + PushSDK.getInstance().pushType.second,
                    clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(app.getString(R.string.hw_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        }
    }
}
