/*
 * Walks through the first launch in Robolectric. The launcher activity shows the privacy dialog,
 * and accepting it starts the guide. The guide's go button appears on its third page and opens the
 * index screen, whose pager has three pages and three visible tab buttons. Each step builds the
 * next activity from the intent the previous one started, so the screens are checked in the order
 * a user meets them.
 */
package com.galnovik.fivesmart.modules.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.widget.dialog.HWPrivacyDialog;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HWWelcomeActivityTest {

    /**
     * Advances the paused main looper by three seconds, which runs the tasks posted with a delay
     * up to then.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void firstRunShowsPrivacyThenGuideThenTheThreeTabs() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so the flow is checked with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HWWelcomeActivity.class.getName(), launch.getComponent().getClassName());

        Activity welcome = Robolectric.buildActivity(HWWelcomeActivity.class, launch).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof HWPrivacyDialog && privacy.isShowing());
        privacy.findViewById(R.id.hw_privacy_dialog_yes_btn).performClick();
        idle();

        // A started activity is only recorded here, not run, so the guide is built from its intent
        // by hand.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HWNavigationActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(HWNavigationActivity.class, next).setup().get();
        View go = guide.findViewById(R.id.hw_navigation_go_btn_rel);
        // The go button stays hidden until the last of the guide's pages, index 2, is selected.
        assertEquals(View.GONE, go.getVisibility());
        ((ViewPager) guide.findViewById(R.id.hw_navigation_viewpager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();

        next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HWIndexActivity.class.getName(), next.getComponent().getClassName());
        Activity index = Robolectric.buildActivity(HWIndexActivity.class, next).setup().get();
        idle();
        assertEquals(3, ((ViewPager) index.findViewById(R.id.index_viewpager)).getAdapter().getCount());
        assertTrue(index.findViewById(R.id.index_device_rbtn).isShown());
        assertTrue(index.findViewById(R.id.index_message_rbtn).isShown());
        assertTrue(index.findViewById(R.id.index_my_rbtn).isShown());
    }
}
