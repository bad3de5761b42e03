/*
 * Checks, under Robolectric, that H.264 frames reach the platform's AVC decoder in stream order
 * and that the play view holds back frames it cannot use. A shadow decoder registered for
 * video/avc records the byte at index 5 of each input buffer. Every test frame carries its own
 * number there, after a four-byte start code and a one-byte NAL header. The first test sends
 * frames through the play view once its texture is reported available and Play has been called.
 * The second opens the decoder directly on a surface and hands frames to it.
 */
package com.galnovik.fivesmart.modules.device.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.galnovik.fivesmart.codec.HWVDeCoderH264;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.modules.device.MediaStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HWDevPlayViewTest {

    @Test
    public void framesBeforeTheFirstKeyFrameAndBrokenPFramesNeverReachTheDecoder() {
        MediaStage.setUp();
        // The decoder notes the number each frame carries after its NAL header.
        List<Integer> decoded = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            // Index 5 holds the frame number; the byte reads back as written, since every number
            // used here is below 128.
            decoded.add((int) in.get(5));
            out.put(in);
        }));
        HWDevPlayView view = new HWDevPlayView(RuntimeEnvironment.getApplication(), true);
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        // Reporting the texture as available gives the view a 160 by 96 surface, the size every
        // frame declares, before Play is called and before any frame arrives.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 160, 96);
        view.Play();

        // frame number and NAL header: a P frame before any key frame, SPS/PPS/IDR, P 5-6, a gap
        // (7 lost), P 8-9 that cannot be decoded, then a new SPS/PPS/IDR and P 13.
        int[][] stream = {{1, 0x41}, {2, 0x67}, {3, 0x68}, {4, 0x65}, {5, 0x41}, {6, 0x41}, {8, 0x41}, {9, 0x41},
                {10, 0x67}, {11, 0x68}, {12, 0x65}, {13, 0x41}};
        for (int[] f : stream) {
            HWFrameInfo frame = new HWFrameInfo();
            frame.nFrameNo = f[0];
            frame.nFrametime = f[0] * 1000L;
            frame.nFrameWidth = 160;
            frame.nFrameHeight = 96;
            // Only the P slice header 0x41 is marked as a non-key frame; SPS, PPS and IDR frames
            // all set the flag to 1.
            frame.nFrameIdr = f[1] == 0x41 ? 0 : 1;
            frame.mFrameData = new byte[]{0, 0, 0, 1, (byte) f[1], (byte) f[0]};
            frame.nFrameLen = frame.mFrameData.length;
            view.OnFrame(frame);
        }
        // Waiting for frame 13, the last one expected, lets the decoder take every frame it will
        // get before the surface is destroyed and the list is compared.
        MediaStage.run(null, 5000, () -> decoded.contains(13));
        view.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 10, 11, 12, 13), decoded);
    }

    @Test
    public void framesQueuedOnTheDecoderAreDecodedInOrder() {
        List<Integer> decoded = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> {
            decoded.add((int) in.get(5));
            out.put(in);
        }));
        HWVDeCoderH264 decoder = new HWVDeCoderH264();
        decoder.Open(160, 96, new Surface(new SurfaceTexture(0)), 0);
        for (int[] f : new int[][]{{1, 0x67}, {2, 0x68}, {3, 0x65}, {4, 0x41}}) {
            HWFrameInfo frame = new HWFrameInfo();
            frame.mFrameData = new byte[]{0, 0, 0, 1, (byte) f[1], (byte) f[0]};
            frame.nFrameLen = frame.mFrameData.length;
            decoder.onFrame(frame);
        }
        MediaStage.run(null, 5000, () -> decoded.size() == 4);
        decoder.release();
        assertEquals(Arrays.asList(1, 2, 3, 4), decoded);
    }
}
