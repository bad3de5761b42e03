/*
 * Reacts to connectivity broadcasts by tracking the device's own IP address in the application
 * object and reporting a changed address to the SDK. The address is packed into one int and sent
 * only when mobile or wifi is connected, with mobile checked first.
 */
package com.galnovik.fivesmart.common.netlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;

//网络状态改变的广播接收者
public class HWNetStateChangeReceiver extends BroadcastReceiver {

    /*本机IP改变时,若移动网络或wifi已连接,把新IP转换成整数通知sdk
     * */

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        HWLogUtils.e("\u5e7f\u64ad\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
        // No address means nothing to report, and the stored address is left as it is.
        if (HWNetUtil.getMyIpAddress() == null) {
            return;
        }

        // An unchanged address ends here, so repeated broadcasts for the same IP reach the SDK
        // only once. The new address is stored before the connectivity check below.
        if (HWNetUtil.getMyIpAddress().equals(HWBaseApplication.getApplication().ip)) {
            return;
        } else {
            HWBaseApplication.getApplication().ip = HWNetUtil.getMyIpAddress();
        }

        if (mobInfo != null && mobInfo.isConnected()) {
            String s = HWBaseApplication.getApplication().ip;
            String[] s1 = s.split("\\.");
            int ip1 = 0;
            try {
                if (s1 != null) {
                    if (s1.length == 4) {
                        ip1 += Integer.parseInt(s1[0]) * 256 * 256 * 256;
                        ip1 += Integer.parseInt(s1[1]) * 256 * 256;
                        ip1 += Integer.parseInt(s1[2]) * 256;
                        ip1 += Integer.parseInt(s1[3]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ip1 = 0;
            }
            // The packed address goes in the second argument; the third is 0 in both branches.
            HWAPIManeger.HwsdkEventFromAppToSdk(3, ip1, 0);

        } else if (wifiInfo != null && wifiInfo.isConnected()) {
            String s = HWBaseApplication.getApplication().ip;
            String[] s1 = s.split("\\.");
            int ip = 0;
            try {
                if (s1 != null) {
                    if (s1.length == 4) {
                        ip += Integer.parseInt(s1[0]) * 256 * 256 * 256;
                        ip += Integer.parseInt(s1[1]) * 256 * 256;
                        ip += Integer.parseInt(s1[2]) * 256;
                        ip += Integer.parseInt(s1[3]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ip = 0;
            }


            HWAPIManeger.HwsdkEventFromAppToSdk(3, ip, 0);
        } else {


            return;
        }

    }
}
