package com.galnovik.fivesmart.modules.device.add.smartlink.scanner.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.device.add.apguide.LuAddStepOneActivity;
import com.galnovik.fivesmart.modules.device.add.smartlink.scanner.HWDeviceAddQrCodeScannerActivity;
import com.galnovik.fivesmart.modules.device.add.smartlink.scanner.camera.CameraManager;

/**
 * Runs the scan loop of a scanner screen on the main thread. It starts the preview and asks for
 * one frame at a time for the decode thread. A failed frame asks for the next one; a decoded text
 * goes to the screen's handleDecode and stops the loop until restartPreviewAndDecode.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final Activity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(Activity activity) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            String result = (String) message.obj;
            if (activity instanceof HWDeviceAddQrCodeScannerActivity) {
                ((HWDeviceAddQrCodeScannerActivity) activity).handleDecode(result);
            } else if (activity instanceof LuAddStepOneActivity) {
                ((LuAddStepOneActivity) activity).handleDecode(result);
            }
        } else if (message.what == R.id.decode_failed) {
            // Keep asking for frames until one decodes.
            if (state == State.PREVIEW) {
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            }
        }
    }

    /**
     * Stops the preview and the decode thread, and drops results still queued here.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * Resumes scanning after a decoded result. It does nothing while a frame is being decoded.
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }
}
