package com;

import android.content.Context;

import com.galnovik.fivesmart.R;

/**
 * Helpers of the push service.
 */
public class Utils {

    /**
     * Drawable shown as the small icon of the push notifications.
     */
    public static int getNotificationSmallIcon(Context context) {
        return R.drawable.hw_notification_icon;
    }
}
