/*
 * Checks first that HWDataUtils.bytesToLong reads eight bytes little-endian, keeping the sign bit.
 * It then starts real-time streams on channels 0 and 1 after SDK init. Each start callback must
 * return code 0 and a distinct non-zero handle. The handles that tag frames in the stream listener
 * must be exactly those two, and both streams are stopped at the end.
 */
package com.galnovik.fivesmart.manager.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.galnovik.fivesmart.hwsdk.ShadowHWDevSdk;
import com.galnovik.fivesmart.modules.device.MediaStage;
import com.galnovik.fivesmart.utils.HWDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class HWAPIManegerStreamTest {

    @Test
    public void theStreamHandleIsTheLittleEndianLongTheSdkWritesAndTagsTheFrames() {
        // All eight bytes count, low byte first, the top bit included.
        assertEquals(0x8877665544332211L, HWDataUtils.bytesToLong(
                new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88}, 0, true));

        ShadowHWDevSdk.reset();
        HWAPIManeger.HwsdkInit("en");
        // The listener is called from other threads, so the set of handles is concurrent.
        Set<Long> tags = ConcurrentHashMap.newKeySet();
        HWAPIManeger.setRealTimeStreamListener((handle, frame) -> tags.add(handle));
        long[] handles = new long[2];
        for (int chn = 0; chn < 2; chn++) {
            final int i = chn;
            // two channels of the NVR, each with its own stream
            HWAPIManeger.HwsdkDevRealTimeStreamStart(3, chn, (byte) 1, (code, handle) -> {
                assertEquals(0, code);
                handles[i] = (long) handle;
            });
        }
        // The handles are read right after the loop, so the start callbacks must already have
        // stored them.
        assertNotEquals(0, handles[0]);
        assertNotEquals(handles[0], handles[1]);
        MediaStage.run(null, 3000, () -> tags.size() == 2);
        assertEquals(Set.of(handles[0], handles[1]), tags);
        for (int chn = 0; chn < 2; chn++) {
            HWAPIManeger.HwsdkDevRealTimeStreamStop(3, chn, (byte) 1, handles[chn], (code, none) -> { });
        }
    }
}
