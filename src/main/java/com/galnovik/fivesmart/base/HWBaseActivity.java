/*
 * Base Activity for the app. It registers each instance with HWAppManager from onCreate to
 * onDestroy, makes the status bar translucent and lets the subclass supply an adapter. onStart
 * adapts optional layout views, and onStop and onResume keep HWBaseApplication's active flag in
 * line with whether the app process is in the foreground.
 */
package com.galnovik.fivesmart.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.manager.HWAppManager;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.List;

public abstract class HWBaseActivity extends Activity {
    /**
     * Set in onCreate from getActivityAdapter after registration and the status-bar flag, so it is
     * null until super.onCreate has run.
     */
    public HWBaseActivityAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HWAppManager.addActivity(this);
        setTransparencyStateBar();
        mAdapter=getActivityAdapter();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        Log.i("onDestroy", "on Destroy..."+getLocalClassName());
        HWLogUtils.e("onDestroy...."+getLocalClassName());
        HWAppManager.removeActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Layouts without hw_statebar make findViewById return null; the resulting exception
            // is caught and only logged. Otherwise the placeholder view takes the status bar
            // height, because content draws beneath the translucent status bar.
            View state=findViewById(R.id.hw_statebar);
            ViewGroup.LayoutParams params = state.getLayoutParams();
            int statusBarHeight = HWUIUtils.getStatusBarHeight();
            params.height=statusBarHeight;
            state.setLayoutParams(params);
        }catch (Exception e){
            HWLogUtils.e("not find statebar");
        }

        try{
            // Optional container in the layout; tapping it hides the soft keyboard.
            final RelativeLayout keyBoard=(RelativeLayout)findViewById(R.id.hw_all_keyboard_hide_rel);
            if (keyBoard!=null){
                keyBoard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeInputMethod(keyBoard);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * キーボードを閉じる
     */
    public void closeInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // isActive() without arguments reports whether any view is active for input; the keyboard
        // is hidden through the given view's window token.
        boolean isOpen=imm!=null && imm.isActive();

        if (isOpen) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Switching between this app's activities still leaves the process in the foreground, so
        // only leaving the app clears the flag.
        boolean isapp = isAppOnForeground();

        if (!isapp) {
            HWLogUtils.e("进入后台！！！");
            HWBaseApplication.getApplication().setActive(false);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sets the flag again on the first resume after the app went to the background.
        boolean actviei = HWBaseApplication.getApplication().isActive();

        if (!actviei) {
            HWLogUtils.e("进入前台！！！");
            HWBaseApplication.getApplication().setActive(true);
        }
    }


    /**
     * Called from onCreate, before the subclass's own onCreate body continues.
     */
    public abstract HWBaseActivityAdapter getActivityAdapter();

    public void setTransparencyStateBar() {
        //Android 4.到5.0以下全透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }


    public boolean isAppOnForeground() {
        // Treats the app as foreground when a running process named like the package has
        // IMPORTANCE_FOREGROUND; a null process list counts as background.
        ActivityManager max = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Returns a list of application processes that are running on the
        // device
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> apps = max.getRunningAppProcesses();
        if (apps == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo app : apps) {
            if (app.processName.equals(packageName) && app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
