/*
 * Tests the log screen under the "my" tab through its title-bar popup menu. The test waits for the
 * push start-up to write a known line to DPSLogger, opens the screen through MyTab, and checks
 * that the line is shown, shared as a file, and gone after a confirmed clear. In between a thread
 * dies of an uncaught exception, so exporting crash logs yields a zip holding that crash. The
 * choose and sent helpers pick a menu item and find the share intent inside the chooser the screen
 * starts.
 */
package com.galnovik.fivesmart.modules.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.log.DPSLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class HWMyLogActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void logIsShownExportedAndClearedAndCrashLogsAreZipped() throws Exception {
        Activity index = MyTab.index();
        // The line is waited for in the logger before the screen opens, so the screen's first read
        // includes it.
        TestApp.waitFor(() -> DPSLogger.readLog().contains("DPS TOKEN")); // the push start-up writes it
        HWMyLogActivity log = MyTab.open(index, R.id.my_fragment_my_log, HWMyLogActivity.class);
        TextView text = log.findViewById(R.id.tv_log);
        TestApp.waitFor(() -> text.getText().toString().contains("DPS TOKEN"));

        choose(log, R.id.export_log);
        Intent share = sent();
        // The shared stream's last path segment must be the log file's name in the files dir.
        assertEquals(new File(app.getFilesDir(), "aipn_client_dps_log.txt").getName(),
                share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());

        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash for the log test");
        });
        crash.start();
        // join returns after the thread has died of its exception, so the crash is on record
        // before crash logs are exported.
        crash.join();
        choose(log, R.id.export_crash_log);
        sent();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(app.getExternalCacheDir(), "crash_log.zip")))) {
            boolean found = false; // other threads of the app may have crashed too
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Every zip entry is a crash_ file, and at least one must hold this test's
                // message.
                assertTrue(entry.getName().startsWith("crash_"));
                found |= new String(zip.readAllBytes()).contains("crash for the log test");
            }
            assertTrue(found);
        }

        choose(log, R.id.clear_log);
        // Clearing asks first; the positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_custom_dialog_positive_button).performClick();
        TestApp.waitFor(() -> !text.getText().toString().contains("DPS TOKEN"));
        assertFalse(DPSLogger.readLog().contains("DPS TOKEN"));
    }

    /**
     * Opens the title bar's popup menu and fires the item through its click listener, as a tap on
     * the item would.
     */
    private static void choose(HWMyLogActivity log, int item) {
        log.findViewById(R.id.title_right_image).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** The ACTION_SEND intent inside the chooser the screen started. */
    private Intent sent() {
        Intent chooser;
        // Skips other started activities up to the chooser; if none is left,
        // getNextStartedActivity returns null and getAction throws, failing the test.
        do {
            chooser = shadowOf(app).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }
}
