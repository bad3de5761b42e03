/*
 * Wraps the Xiaomi push client for the app. One shared instance keeps the first Context given to
 * getInstance, and every method returns without doing anything while that Context is null.
 * registerPush registers with the app ID and key, then routes the SDK's log output to the app's
 * error log. RegId is filled in by the message receiver once registration succeeds.
 */
package com.galnovik.fivesmart.modules.push.xiaomi;

import android.content.Context;

import com.galnovik.fivesmart.utils.HWLogUtils;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XMPushAdapter {
	private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

	private static XMPushAdapter mXMPushAdapter = null;
	private Context mContext = null;
	
	/**
	 * Registration ID written by the push message receiver on a successful register result; empty
	 * until then.
	 */
	public String RegId = "";
	
	public static XMPushAdapter getInstance(Context context) {
		if (null == mXMPushAdapter) {
			mXMPushAdapter = new XMPushAdapter();
			mXMPushAdapter.mContext = context;
		}
		return mXMPushAdapter;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public void registerPush() {
		if (null == mContext) return;
		
		MiPushClient.registerPush(mContext, APP_ID, APP_KEY);
		
		//日志输出
		if (true) {
			// Both log overloads go to the error level, and tags set by the SDK are dropped.
			LoggerInterface newLogger = new LoggerInterface() {

				@Override
				public void setTag(String tag) {
					// ignore
				}

				@Override
				public void log(String content, Throwable t) {
					HWLogUtils.e(content, t);
				}

				@Override
				public void log(String content) {
					HWLogUtils.e(content);
				}
			};
			Logger.setLogger(mContext, newLogger);
		}
	}
	
	//设置别名
	public void setAlias(String strAlias) {
		if (null == mContext) return;
		
		// Results of alias, account and topic changes come back through the receiver's
		// onCommandResult, which logs only the successful ones.
		MiPushClient.setAlias(mContext, strAlias, null);
	}
	public void unsetAlias(String strAlias) {
		if (null == mContext) return;
		
		MiPushClient.unsetAlias(mContext, strAlias, null);
	}
	
	//设置账号
	public void setUserAccount(String strUserAccount) {
		if (null == mContext) return;
		
		MiPushClient.setUserAccount(mContext, strUserAccount, null);
	}
	public void unsetUserAccount(String strUserAccount) {
		if (null == mContext) return;
		
		MiPushClient.unsetUserAccount(mContext, strUserAccount, null);
	}
	
	//设置主题
	public void subscribe(String strTopic) {
		if (null == mContext) return;
		
		MiPushClient.subscribe(mContext, strTopic, null);
	}
	public void unsubscribe(String strTopic) {
		if (null == mContext) return;
		
		MiPushClient.unsubscribe(mContext, strTopic, null);
	}
	
	//设置接收时间
	public void setAcceptTime(int startHour, int startMin, int endHour, int endMin) {
		if (null == mContext) return;
		
		// Passes a daily receive window as start hour and minute, then end hour and minute; on
		// success the receiver logs the start and end it reports back.
		MiPushClient.setAcceptTime(mContext, startHour, startMin, endHour, endMin, null);	
	}
	
	public void pausePush() {
		if (null == mContext) return;
		
		MiPushClient.pausePush(mContext, null);	
	}
	
	public void resumePush(String s) {
		if (null == mContext) return;
		
		MiPushClient.resumePush(mContext, null);	
	}
	
}
