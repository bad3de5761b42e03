/*
 * Drives the audio processing settings screen under Robolectric. It finds widgets by their visible
 * label, clicks them, and checks which rows show or hide. It also checks that the choices are
 * saved and come back when the screen is opened again. Each click idles the main looper so
 * listeners have finished before anything is asserted. The playback test swaps Robolectric's
 * microphone for a sine tone and reads back the PCM files the playback thread writes, which shows
 * the sound went from microphone to speaker.
 */
package com.galnovik.fivesmart.modules.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.audio.HWAudioRecord;
import com.galnovik.fivesmart.audio.HWAudioTrack;
import com.galnovik.fivesmart.audio.apm.AudioProcessConfig;
import com.galnovik.fivesmart.audio.apm.AudioProcessManager;
import com.galnovik.fivesmart.utils.HWFrameDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HWAudioProcessActivityTest {

    /**
     * Kept as a field so the first test can pause, stop and destroy this instance before opening a
     * second one.
     */
    private ActivityController<HWAudioProcessActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
    }

    @After
    public void tearDown() {
        // Closes the recorder and player singletons and drops the tone source, so a test that
        // fails midway does not leave audio open for the next one.
        HWAudioRecord.GetInstance().Close();
        HWAudioTrack.GetInstance().Close();
        ShadowAudioRecord.clearSource();
    }

    private HWAudioProcessActivity open() {
        // setup() takes the activity through create, start and resume; idling afterwards runs
        // whatever those steps posted.
        controller = Robolectric.buildActivity(HWAudioProcessActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The view showing this label (its text, or its hint for a field). */
    private static View bound(HWAudioProcessActivity a, String label) {
        View v = find(a.getWindow().getDecorView(), label);
        if (v == null) throw new AssertionError("no view " + label);
        return v;
    }

    /**
     * Searches depth-first in child order, so when two views carry the same label the first one
     * reached wins.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && (label.equals(((TextView) v).getText().toString())
                || label.equals(String.valueOf(((TextView) v).getHint())))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void click(View v) {
        // performClick runs the listener at once; idling then drains anything it posted, such as
        // visibility changes.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(HWAudioProcessActivity a, String label) {
        // Only works for checkable widgets; any other TextView label throws ClassCastException
        // here.
        return ((CompoundButton) bound(a, label)).isChecked();
    }

    @Test
    public void settingsShowSavedConfigAreKeptAndStartLoopsMicrophoneToSpeaker() throws Exception {
        HWAudioProcessActivity a = open();
        // the saved (default) configuration
        assertTrue(checked(a, "High-pass filter"));
        assertTrue(checked(a, "AEC mobile"));
        assertTrue(checked(a, "Mobile mode 3"));
        assertTrue(checked(a, "Noise suppression"));
        assertTrue(checked(a, "NS 2"));
        assertTrue(checked(a, "Gain control"));
        assertFalse(checked(a, "Voice detection"));

        click(bound(a, "Voice detection"));
        click(bound(a, "NS 3"));

        // the microphone hears a tone; every frame played is counted with its loudest sample
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int t;
            @Override
            public int readInShortArray(short[] data, int off, int size, boolean blocking) {
                // Period of 20 samples with a peak of 8000, so samples never exceed 8000 in
                // magnitude.
                for (int i = 0; i < size; i++) data[off + i] = (short) (8000 * Math.sin(t++ * 2 * Math.PI / 20));
                // Paces reads at about 20 ms each, as a real microphone would, instead of letting
                // the record thread spin.
                try { Thread.sleep(20); } catch (InterruptedException e) { }
                return size;
            }
        });
        // The frames folder was fixed when the class loaded; its parent must exist before the
        // playback thread can write frame files into it.
        framesFolder().getParentFile().mkdirs(); // the device's external storage
        Button start = (Button) bound(a, "Start");
        click(start);
        assertEquals("Stop", start.getText().toString());
        // While processing runs, the settings are locked.
        assertFalse(bound(a, "Noise suppression").isEnabled());
        AudioProcessConfig saved = AudioProcessManager.getInstance().getAPConfig();
        assertTrue(saved.getStart());
        assertTrue(saved.getVad());
        assertTrue(saved.getNsMode3());
        assertTrue(HWAudioRecord.GetInstance().bOpen);
        assertTrue(HWAudioTrack.GetInstance().bOpen);
        // the playback thread keeps every frame it plays in HWFrames/pcm_<time>.pcm
        int loudest = 0;
        // Polls for up to 150 × 20 ms = 3 s. A peak above 7000 out of the source's 8000 means the
        // tone reached playback nearly unweakened.
        for (int i = 0; i < 150 && loudest < 7000; i++) {
            Thread.sleep(20);
            loudest = loudestPlayed();
        }
        assertTrue("the tone reaches the speaker, got " + loudest, loudest > 7000);
        assertTrue(AudioProcessManager.getInstance().getApm().VADHasVoice());

        click(start);
        assertEquals("Start", start.getText().toString());
        assertFalse(HWAudioRecord.GetInstance().bOpen);
        assertFalse(HWAudioTrack.GetInstance().bOpen);
        assertFalse(AudioProcessManager.getInstance().getAPConfig().getStart());
        // Destroying the first instance before reopening means the checks below can only pass
        // through the saved configuration.
        controller.pause().stop().destroy();

        HWAudioProcessActivity again = open();
        assertTrue(checked(again, "Voice detection"));
        assertTrue(checked(again, "NS 3"));
        assertFalse(checked(again, "NS 2"));
    }

    /** The row (parent) that holds the view with this label. */
    /** HWFrameDataUtil's folder (fixed when the class loads, under the external storage of that time). */
    private static File framesFolder() throws Exception {
        // The field is private and static, so it is read reflectively with a null receiver.
        Field folder = HWFrameDataUtil.class.getDeclaredField("AECM_TEST_FOLDER");
        folder.setAccessible(true);
        return new File((String) folder.get(null));
    }

    private static int loudestPlayed() throws Exception {
        int loudest = 0;
        File[] files = framesFolder().listFiles();
        // listFiles returns null when the folder does not exist, which counts as nothing played
        // yet.
        for (File f : files == null ? new File[0] : files) {
            byte[] pcm = Files.readAllBytes(f.toPath());
            for (int i = 0; i + 1 < pcm.length; i += 2) {
                // Rebuilds each little-endian 16-bit sample: the low byte is masked to stay
                // unsigned and the high byte keeps its sign. For example, bytes 0x40 and 0x1F give
                // 0x1F40 = 8000. An odd trailing byte is skipped by the loop bound.
                loudest = Math.max(loudest, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
            }
        }
        return loudest;
    }

    private static int row(HWAudioProcessActivity a, String label) {
        // A row's visibility is held by the labelled view's parent, not by the view itself.
        return ((View) bound(a, label).getParent()).getVisibility();
    }

    @Test
    public void echoGainAndNoiseRowsShowOnlyForTheirModes() {
        HWAudioProcessActivity a = open();
        // mobile echo cancelling (default): its modes and the buffer delay show, the PC rows not
        assertEquals(View.VISIBLE, row(a, "Mobile mode 0"));
        assertEquals(View.GONE, row(a, "PC mode 0"));
        assertEquals(View.GONE, row(a, "Extended filter"));
        assertEquals(View.VISIBLE, row(a, "Buffer delay"));

        // PC echo cancelling with delay agnostic (on by default): PC rows show, the buffer delay not
        click(bound(a, "AEC PC"));
        assertEquals(View.VISIBLE, row(a, "PC mode 0"));
        assertEquals(View.VISIBLE, row(a, "Extended filter"));
        assertEquals(View.GONE, row(a, "Mobile mode 0"));
        assertEquals(View.GONE, row(a, "Buffer delay"));
        // Turning delay agnostic off brings the buffer delay row back even in PC mode.
        click(bound(a, "Delay agnostic"));
        assertEquals(View.VISIBLE, row(a, "Buffer delay"));

        // no echo cancelling: the AEC rows go
        click(bound(a, "No AEC"));
        assertEquals(View.GONE, row(a, "PC mode 0"));
        assertEquals(View.GONE, row(a, "Mobile mode 0"));
        assertEquals(View.GONE, row(a, "Buffer delay"));

        // noise suppression and gain control rows follow their boxes
        click(bound(a, "Noise suppression"));
        assertEquals(View.GONE, bound(a, "Experimental NS").getVisibility());
        // The mode buttons sit one level deeper, so their enclosing row is the grandparent.
        assertEquals(View.GONE, ((View) bound(a, "NS 0").getParent().getParent()).getVisibility());
        click(bound(a, "Gain control"));
        assertEquals(View.GONE, bound(a, "Experimental AGC").getVisibility());
        assertEquals(View.GONE, ((View) bound(a, "AGC 0").getParent().getParent()).getVisibility());
        assertEquals(View.GONE, row(a, "Target level"));
        // A second click turns gain control back on, showing its rows return rather than staying
        // hidden.
        click(bound(a, "Gain control"));
        assertEquals(View.VISIBLE, bound(a, "Experimental AGC").getVisibility());
        assertEquals(View.VISIBLE, row(a, "Compression gain"));
    }
}
