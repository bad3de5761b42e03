package com.galnovik.fivesmart.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the app's open activities, in the order they were created. HWBaseActivity adds each
 * activity in onCreate and removes it in onDestroy. (base/HWActivityManager only remembers the
 * activity last resumed.)
 */
public class HWAppManager {

    private static final List<Activity> mActivityList = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }
}
