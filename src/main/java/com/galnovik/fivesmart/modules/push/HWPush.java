/*
 * Starts push registration for the app: one shared instance keeps the first Context it is given,
 * and InitPush passes that Context to the Xiaomi push adapter to register.
 */
package com.galnovik.fivesmart.modules.push;

import android.content.Context;
import android.os.Build;

import com.galnovik.fivesmart.modules.push.xiaomi.XMPushAdapter;

public class HWPush {
	private static HWPush mHWPush = null;
	private Context	mContext = null;

	public static HWPush getInstance(Context context)
	{
		if (null == mHWPush) {
			mHWPush = new HWPush();
			mHWPush.mContext = context;
		}
		return mHWPush;
	}
	
	public void InitPush()
	{
		// Upper-cased device model name; each branch below makes the same Xiaomi registration
		// call.
		String phoneproducier = android.os.Build.MODEL.toUpperCase();
		if (phoneproducier.contains("HUAWEI")) {
			//huawei
			XMPushAdapter.getInstance(mContext).registerPush();
		}
		else if (phoneproducier.contains("MI")) {
			//xiaomi
			XMPushAdapter.getInstance(mContext).registerPush();
		}
		else {
			//other
			XMPushAdapter.getInstance(mContext).registerPush();
		}
	}
	
	
	
}
