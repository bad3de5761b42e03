/*
 * Checks the generic web screen as a SIM top-up link opens it: the static charge domain is set,
 * the screen starts with url and title extras, and the title bar and first loaded URL are checked.
 * The screen's WebViewClient is then called directly with three links to see how each is handled.
 */
package com.galnovik.fivesmart.modules.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HWWebViewActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
    }

    @Test
    public void topUpPageOpensWithItsTitleAndKeepsLinksInside() {
        // as the doorbell's SIM top-up link opens it
        HWWebViewActivity.g_chargeDomain = "charge.example.com";
        // g_chargeDomain is static, so it is set before the URL is built and the screen starts.
        String url = "https://" + HWWebViewActivity.g_chargeDomain + "/h5/index.html#/home?iccid=8986001";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HWWebViewActivity.class)
                .putExtra("url", url)
                .putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.sim_charge_title));
        HWWebViewActivity page = Robolectric.buildActivity(HWWebViewActivity.class, intent).setup().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sim_charge_title),
                ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        WebView web = page.findViewById(R.id.hw_my_web_view_activity_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // A link on the charge domain returns true and is loaded in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://charge.example.com/h5/pay.html"));
        assertEquals("https://charge.example.com/h5/pay.html", shadow.getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://wx.tenpay.com/cgi-bin/pay?id=1"));
        // A link to another host is also kept inside, loaded with the charge domain's origin as
        // Referer.
        assertEquals("https://charge.example.com", shadow.getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?id=1"));
        // A link with a non-web scheme is passed out as an activity start whose data is that link.
        assertEquals(Uri.parse("alipays://platformapi/startapp?id=1"), shadowOf(page).getNextStartedActivity().getData());
    }
}
