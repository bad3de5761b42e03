/*
 * Application class that stores itself as a static instance in onCreate, installs the crash
 * handler and registers a lifecycle callback that reports each resumed Activity to
 * HWActivityManager. startInit does the heavier setup, and only in the main process. On a new
 * thread it sets Glide's tag id, reads the local IP into ip and passes it to the SDK, then starts
 * push initialization, while Sugar ORM starts on the calling thread. onTerminate reverses the SDK
 * and ORM setup, and isActive holds the foreground flag that HWBaseActivity maintains.
 */
package com.galnovik.fivesmart.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.PushSDK;
import com.bumptech.glide.request.target.ViewTarget;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.listener.PushSDKEventListener;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWPhoneInfoUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.galnovik.fivesmart.utils.LuCrashHandler;
import com.orm.SugarContext;

import java.util.Locale;

public class HWBaseApplication extends MultiDexApplication {
    /**
     * Set in onCreate; getApplication and startInit depend on it, so they need onCreate to have
     * run first.
     */
    private static HWBaseApplication mInstance;
    private boolean isActive;

    public static HWBaseApplication getApplication() {
        return mInstance;
    }



    public static void startInit() {
        String processName = HWStringUtils.getProcessName(mInstance, android.os.Process.myPid());
        // Comparing the process name with the package name skips initialization in the app's
        // secondary processes.
        if (processName != null && processName.equals(mInstance.getPackageName())  ){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The catch keeps a failure here from stopping the SDK and push
                        // initialization that follow.
                        ViewTarget.setTagId(R.id.glide_tag);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    ip = HWNetUtil.getMyIpAddress();
                    HWAPIManeger.HwsdkInit(ip);
                    PushSDK.getInstance().init(mInstance,new PushSDKEventListener());
                }
            }).start();
            SugarContext.init(mInstance);
        }

    }

    /**
     * Written on the init thread; readers see null until that thread has fetched the address.
     */
    public static String ip;



    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerActivityLifecycleCallbacks();
        Log.i("HWBaseApplication", String.format(Locale.ENGLISH, "------------------launch with version %s----------------", HWPhoneInfoUtil.getVersionName(getApplicationContext())));


        LuCrashHandler.getInstance().init(getApplicationContext());
    }

    private void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Each resume updates the current Activity, so it tracks the one resumed last.
                HWActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void onTerminate() {
        HWAPIManeger.HwsdkDeInit();
        SugarContext.terminate();
        super.onTerminate();
    }

    public void setActive(boolean b) {
        isActive=b;
    }

    public boolean isActive() {
        return isActive;
    }
}
