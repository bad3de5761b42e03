/*
 * Handles push messages from the push SDK by matching each one to a known device. allowToNotify
 * and onReceivedNotification both call getDeviceItem, which compares the message id with each
 * device serial number in the device manager's list. A received message is first reported to the
 * SDK. If a device matches, it is then stored as an alarm record; otherwise nothing is stored.
 */
package com.galnovik.fivesmart.common.listener;

import android.text.TextUtils;

import com.EventListener;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.log.DPSLogger;
import com.daldavia.PushContentBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送sdk动作监听类
 */
public class PushSDKEventListener implements EventListener {

	private final static String LOG_TAG = "PushSDKEventListener";

	/**
	 * Returns false for a null message or one whose id matches no device serial; any other message
	 * may be shown.
	 */
	public boolean allowToNotify(PushContentBean content) {
		// 是否允许发送推送消息
		if (null == content) {
			return false;
		}
		// 只拦截设备不存在的情况
		if (null == getDeviceItem(content)) {
			return false;
		}
		return true;
	}

	//接受一条消息
	public void onReceivedNotification(PushContentBean content) {
		if (null == content) {
			return;
		}
		//收到一条推送消息，通知sdk
		HWAPIManeger.HwsdkEventFromAppToSdkEx(1001, 0L, content.getId());

		HWBaseDeviceItem device = getDeviceItem(content);
		if (null == device) {
			return;
		}

		// Builds the alarm record from the message fields and the matched device. The one message
		// timestamp fills the raw time, the UTC text time and the server time string.
		HWMessageAlertorInfoItem itemInfo = new HWMessageAlertorInfoItem();
		itemInfo.setDeviceIndex(device.getnDevID());
		itemInfo.setChannal(content.getCh());
		itemInfo.setChannalType(device.getChnType());
		itemInfo.setAlmInputType(content.getAit());
		itemInfo.setAlmType(content.getAt());
		long time = content.getT();
		itemInfo.setAlertorTimeTimestamp(time);
		itemInfo.setAlertorTime(HWDateUtil.getUtcTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), time));
		itemInfo.setSrvTime(HWDateUtil.getMessageStringDate(time));
		// The record takes a list, so the single picture from the message is wrapped in a one-item
		// list.
		List<String> pList = new ArrayList<String>();
		pList.add(content.getP());
		itemInfo.setPictures(pList);
		itemInfo.save();
	}
	
	public Class getNotificationLaunchIntentClass() {
		// 接收推送消息后,启动的Intent
		return HWIndexActivity.class;
	}

	/**
	 * Linear search where the first device whose non-empty serial equals the message id wins. Null
	 * input, an empty or null list, and no match all return null.
	 */
	private HWBaseDeviceItem getDeviceItem(PushContentBean content) {
		if (content == null) {
			DPSLogger.writeLog("getDeviceItem 111");
			return null;
		}

		// 按SN号码查找设备
		ArrayList<HWBaseDeviceItem> dataset = HWDevicesManager.getInstance().getAllDeviceList();
		if(dataset == null || dataset.isEmpty()) {
			DPSLogger.writeLog("getDeviceItem 222");
			return null;
		}

		for(HWBaseDeviceItem item:dataset) {
			String sn = item.getnDevSN();
			if(sn == null || sn.isEmpty()){
				continue;
			}
			if(TextUtils.equals(content.getId(),sn)) {
				return item;
			}
		}
		DPSLogger.writeLog("getDeviceItem 333");
		return null;
	}

}
