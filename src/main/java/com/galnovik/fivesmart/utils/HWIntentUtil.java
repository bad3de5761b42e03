package com.galnovik.fivesmart.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Helpers for starting screens and for asking which screen is in front.
 */
public class HWIntentUtil {

    /**
     * Guide of the playback screen. Once the user has seen it, HWDeviceRecordActivity finds its
     * key false and no longer opens the guide.
     */
    public static final int GUIDE_TYPE_DEVICE_RECORD = 1;

    private static final String GUIDE_KEY_DEVICE_RECORD = "HWDeviceRecordActivity";

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Intent of the system crop screen for a square picture. The cropped bitmap comes back in
     * the result's "data" extra.
     */
    public static Intent getCropImageIntent(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Lays the guide layout over the whole activity. A tap on it marks the guide of that type as
     * seen and closes the activity, which exists only to show the guide.
     */
    public static void startGuideActivity(final Activity activity, final int guideType, int layoutRes) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final View guideView = activity.getLayoutInflater().inflate(layoutRes, root, false);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(guideView);
                if (guideType == GUIDE_TYPE_DEVICE_RECORD) {
                    HWCacheUtil.putBoolean(activity, GUIDE_KEY_DEVICE_RECORD, false);
                }
                activity.finish();
            }
        });
        root.addView(guideView);
    }

    /**
     * True when the task in front belongs to another app, i.e. this app is in the background.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ComponentName topActivity = getTopActivity(context);
        return topActivity != null && !topActivity.getPackageName().equals(context.getPackageName());
    }

    /**
     * True when the activity in front is the one with the given class name.
     */
    public static boolean isForeground(Context context, String className) {
        ComponentName topActivity = getTopActivity(context);
        return topActivity != null && topActivity.getClassName().equals(className);
    }

    private static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0).topActivity;
    }
}
