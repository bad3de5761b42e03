package com.galnovik.fivesmart.modules.device.add.smartlink.scanner.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Thread on which the preview frames are decoded. Its looper runs a DecodeHandler until that
 * handler gets R.id.quit.
 */
final class DecodeThread extends Thread {

    private final Activity activity;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(Activity activity) {
        this.activity = activity;
    }

    /**
     * Waits until the thread has built its handler.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue and return what is there
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
