/*
 * Gives app-wide access to the application context. When the language changes, it sends phone
 * information to the server through the user manager and logs whether its callback reports success
 * or failure.
 */
package com.galnovik.fivesmart.utils;

import android.content.Context;

import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;

/**
 * app自己的工具类
 *
 */
public class HWAppUtils {

    public static Context getContext() {
        return HWBaseApplication.getApplication();
    }


    public static void initAppLanguage(Context context) {
        // A null context stops the report; otherwise the context is not used any further.
        if (context == null) {
            return;
        }
        HWLogUtils.e("切换语言，上传信息到服务器language=" + HWStringUtils.getLocaleLanguage());
        HWUserManager.getInstance().HwsdkMngReportPhoneInfo(false, new HWUserCallBack() {
            @Override
            public void finish(Object data) {
                HWLogUtils.e("切换语言，上传信息到服务器成功");
            }

            @Override
            public void error(Object error) {
                HWLogUtils.e("切换语言，上传信息到服务器失败");
            }
        });
    }
}
