package com.galnovik.fivesmart.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * UI helpers: dp conversion, status bar and toasts. Sizes are taken from the application's
 * resources, so no context is needed for them.
 */
public class HWUIUtils {

    /**
     * dp to px, rounded to the nearest pixel. For example, 10 dp at density 3 gives 30 px.
     */
    public static int dip2px(int dp) {
        float density = HWAppUtils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Height of the system status bar in px, or 0 if the system does not define it.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = HWAppUtils.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = HWAppUtils.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Lets the activity's content draw under a fully transparent status bar.
     */
    public static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * Shows the text in the shared toast of HWDialogUtils, so a new text replaces the one on
     * screen. Callers on worker threads (SDK and file callbacks) are moved to the main thread.
     */
    public static void showToast(Context context, final String text) {
        // The shared toast keeps the context it is first made with, so it gets the application's.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            HWDialogUtils.showToast(appContext, text);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HWDialogUtils.showToast(appContext, text);
                }
            });
        }
    }
}
