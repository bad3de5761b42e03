/*
 * Checks the help screen opened from the "my" tab against a local TestWebServer that serves one
 * help page. The test waits for the screen's WebView to load the server's page, reads that URL
 * over HTTP to confirm it is the served file, then drives the WebView client's error callback to
 * show the reload note and taps the note to bring the page back.
 */
package com.galnovik.fivesmart.modules.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.TestWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class HWMyHelpAcvitityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
    }

    @Test
    public void helpFetchesItsUrlFirstThenShowsTheHelpPage() throws Exception {
        try (TestWebServer web = new TestWebServer()) {
            web.files.put("/mastercam/help.html", "<html><body>Help MasterCam</body></html>".getBytes());
            HWMyHelpAcvitity help = MyTab.open(R.id.my_fragment_my_help, HWMyHelpAcvitity.class); // no URL yet
            WebView page = help.findViewById(R.id.hw_my_help__activity_webview);
            // Polls until the last loaded URL is the server base plus the help path; checking
            // right after opening would see no such load.
            TestApp.waitFor(() -> (web.base + "/mastercam/help.html").equals(shadowOf(page).getLastLoadedUrl()));
            // The shadow WebView only records URLs, so the test opens the recorded URL itself and
            // looks for the served text.
            assertTrue(new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes()).contains("Help MasterCam"));

            // the reload note shows only when the page fails; a tap on it loads the page again
            View fail = help.findViewById(R.id.hw_my_help__activity_webview_fail_rel);
            assertEquals(View.GONE, fail.getVisibility());
            // The error is raised by calling the client's onReceivedError directly with the page's
            // own URL, as a failed load would.
            shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", shadowOf(page).getLastLoadedUrl());
            assertEquals(View.VISIBLE, fail.getVisibility());
            assertEquals(View.GONE, page.getVisibility());
            fail.performClick();
            assertEquals(View.GONE, fail.getVisibility());
            assertEquals(View.VISIBLE, page.getVisibility());
        }
    }
}
