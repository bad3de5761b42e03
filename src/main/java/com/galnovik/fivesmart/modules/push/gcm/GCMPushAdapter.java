/*
 * Registers the device with Google Cloud Messaging through GCMRegistrar, using one shared instance
 * that keeps the first Context passed in; stop only releases the registrar after a start that
 * succeeded.
 */
package com.galnovik.fivesmart.modules.push.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.galnovik.fivesmart.utils.HWLogUtils;

public class GCMPushAdapter  {
	public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static GCMPushAdapter mGCMPushAdapter = null;
	private Context mContext = null;
	private boolean bOpen = false;
	
	public static GCMPushAdapter getInstance(Context context) {
		if (null == mGCMPushAdapter) {
			mGCMPushAdapter = new GCMPushAdapter();
			mGCMPushAdapter.mContext = context;
		}
		return mGCMPushAdapter;
	}
	
	public void start() {
		if (null == mContext) return;
		
		try {
			GCMRegistrar.checkDevice(mContext);
			GCMRegistrar.checkManifest(mContext);
			final String regId = GCMRegistrar.getRegistrationId(mContext);
			// An empty stored registration ID means none exists yet, so registration is requested;
			// otherwise the existing ID is only logged.
			if (regId.equals("")) {
				GCMRegistrar.register(mContext, SENDER_ID);
			} else {
				HWLogUtils.i("start regId = " + regId);
			}
			// Reached only when the checks above throw nothing, so after a failed start, stop does
			// nothing.
			bOpen = true;
		} catch (Exception e) {
			e.printStackTrace();
			HWLogUtils.e(e.getMessage());
		}	
	}
	public void stop() {
		if (null == mContext) return;
		if (!bOpen) return;
		
		GCMRegistrar.onDestroy(mContext);
	}
	
	
}
