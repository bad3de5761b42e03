/*
 * Opens five test screens in turn after a fresh-process reset and checks what each shows. open
 * builds each activity through create, start and resume, then idles the main looper so posted work
 * has run before the checks. The video screen gets an empty file whose duration is supplied
 * through Robolectric's metadata retriever shadow, so no real decoding happens.
 */
package com.galnovik.fivesmart.common.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.modules.my.MyActivityTest;
import com.galnovik.fivesmart.modules.my.MyActivityTest2;
import com.galnovik.fivesmart.modules.my.widget.HWMyTestTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
    }

    /**
     * The intent may be null, as for the screens below that need no extras.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void testScreensOpenAndShowTheirViews() throws Exception {
        HWCustomViewTestActivity custom = open(HWCustomViewTestActivity.class, null);
        custom.findViewById(R.id.hw_custom_view_test_dialog1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click must have shown a dialog, read back as the latest one created.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        HWPhotoViewSampleActivity photo = open(HWPhotoViewSampleActivity.class, null);
        ImageView image = photo.findViewById(R.id.photoview_sample_img);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        // An empty file is enough, since the duration comes from the metadata registered for its
        // path below.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        new FileOutputStream(video).close();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65432");
        MyActivityTest player = open(MyActivityTest.class,
                new Intent(RuntimeEnvironment.getApplication(), MyActivityTest.class).putExtra("vedioPath", video.getAbsolutePath()));
        assertEquals("00:00/01:05", ((TextView) player.findViewById(R.id.custom_videoview_time)).getText().toString());
        assertNotNull(player.findViewById(R.id.custom_videoview_surface));

        MyActivityTest2 loading = open(MyActivityTest2.class, null);
        assertNotNull(loading.findViewById(R.id.test1));
        assertNotNull(loading.findViewById(R.id.indicator));

        HWMyTestTextureView texture = open(HWMyTestTextureView.class, null);
        // The screen must still be open after setup, not have finished itself.
        assertTrue(!texture.isFinishing());
    }
}
