package com.galnovik.fivesmart.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its owner weakly, so pending messages do not keep a closed
 * screen alive. Messages are handed on only while the owner still exists.
 */
public abstract class HWHandler<T> extends Handler {

    private WeakReference<T> mReference;

    public HWHandler(T reference) {
        super(Looper.getMainLooper());
        mReference = new WeakReference<T>(reference);
    }

    @Override
    public final void handleMessage(Message msg) {
        T reference = mReference.get();
        if (reference != null) {
            handleMessage(reference, msg);
        }
    }

    public abstract void handleMessage(T reference, Message msg);
}
