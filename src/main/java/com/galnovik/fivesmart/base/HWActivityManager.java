/*
 * Eagerly created singleton that remembers the most recently resumed Activity through a weak
 * reference, so holding it does not keep a finished Activity alive. HWBaseApplication's lifecycle
 * callback updates it on each resume.
 */
package com.galnovik.fivesmart.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Activityマネージャ
 *
 */

public class HWActivityManager {
    private static HWActivityManager mInstance = new HWActivityManager();

    private HWActivityManager() {
    }

    private WeakReference<Activity> mCurrentActivityWeakRef;

    /**
     * 取得Activityマネージャーインスタンス
     *
     * @return
     */
    public static HWActivityManager getInstance() {
        return mInstance;
    }

    /**
     * 取得現在のActivity
     *
     * @return
     */
    public Activity getCurrentActivity() {
        // Returns null before any Activity has resumed, or after the last one was
        // garbage-collected.
        Activity currentActivity = null;
        if (mCurrentActivityWeakRef != null) {
            currentActivity = mCurrentActivityWeakRef.get();
        }
        return currentActivity;
    }

    /**
     * 現在のActivityに設定
     *
     * @param activity
     */
    void setCurrentActivity(Activity activity) {
        // Package-private, so only code in this package updates it.
        mCurrentActivityWeakRef = new WeakReference<Activity>(activity);
    }

}
