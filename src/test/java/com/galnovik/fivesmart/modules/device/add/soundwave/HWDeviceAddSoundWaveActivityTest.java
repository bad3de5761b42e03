/*
 * Checks that the sound-wave add screen opens on its reset step: the reset fragment is attached
 * under its tag, the title shows the reset-camera string and the next button is visible.
 */
package com.galnovik.fivesmart.modules.device.add.soundwave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.device.add.AddFlow;
import com.galnovik.fivesmart.modules.device.add.HWDeviceAddResetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HWDeviceAddSoundWaveActivityTest {

    @Test
    public void opensOnTheResetStep() {
        // setup() takes the activity through create, start and resume, so the first fragment is
        // already committed when the checks run.
        HWDeviceAddSoundWaveActivity host = Robolectric.buildActivity(HWDeviceAddSoundWaveActivity.class).setup().get();
        // The lookup uses the tag string, so the fragment must have been added under that exact
        // tag.
        assertTrue(host.getFragmentManager().findFragmentByTag("HWDeviceAddResetFragment") instanceof HWDeviceAddResetFragment);
        assertEquals(AddFlow.string(R.string.hw_device_add_reset_camera),
                ((TextView) host.findViewById(R.id.device_add_smartlink_title_txt)).getText().toString());
        // isShown() is true only if the button and every ancestor are visible, which is stricter
        // than checking the button's own visibility.
        assertTrue(host.findViewById(R.id.hw_device_add_device_reset_next_btn).isShown());
    }
}
