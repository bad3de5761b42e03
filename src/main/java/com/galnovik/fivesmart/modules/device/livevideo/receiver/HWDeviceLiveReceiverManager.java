/*
 * A lazily created singleton that sends and receives in-app broadcasts on a single action string
 * through the application context. Each send puts the event kind under the "type" extra. The
 * overloads add one more extra: "currentDeviceName", "isOpen" or "volume". Java picks the overload
 * from the static type of the second argument, so an int goes under "volume" and a boolean under
 * "isOpen". Receivers registered here filter on that action and tell events apart by reading
 * "type". Each receiver passed to `registerLiveReceiver` must later be passed, as the same
 * instance, to `unRegisterLiveReceiver`.
 */
package com.galnovik.fivesmart.modules.device.livevideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.galnovik.fivesmart.utils.HWAppUtils;

public class HWDeviceLiveReceiverManager {

	/**
	 * `volatile` makes the assigned instance visible to other threads once it is written.
	 */
	private static volatile HWDeviceLiveReceiverManager mInstance;

	//设备直播广播注册Action
	public final String DEVICE_LIVE_RECEIVER_ACTION = "com.galnovik.fivesmart.modules.device.livevideo.receiver";

	private HWDeviceLiveReceiverManager () {
	}

	/**
	 * The instance is created on the first call and then returned unchanged.
	 */
	public static HWDeviceLiveReceiverManager getInstance () {
		if (mInstance == null) {
			synchronized (HWDeviceLiveReceiverManager.class) {
				mInstance = new HWDeviceLiveReceiverManager();
			}
		}
		return mInstance;
	}

	/**
	 * 注册设备直播广播接收
	 * 
	 * @param mReceiver
	 */
	public void registerLiveReceiver(BroadcastReceiver mReceiver) {
		IntentFilter deviceLiveIntent = new IntentFilter();
		deviceLiveIntent.addAction(DEVICE_LIVE_RECEIVER_ACTION);
		// `Context.RECEIVER_NOT_EXPORTED` exists from API 33 onward, so only there can the
		// receiver be limited to broadcasts from this app. Older versions use the two-argument
		// form.
		if (Build.VERSION.SDK_INT >= 33) {
			HWAppUtils.getContext().registerReceiver(mReceiver, deviceLiveIntent, Context.RECEIVER_NOT_EXPORTED);
		} else {
			HWAppUtils.getContext().registerReceiver(mReceiver, deviceLiveIntent);
		}
	}

	/**
	 * 取消注册设备直播广播接收
	 * 
	 * @param mReceiver
	 */
	public void unRegisterLiveReceiver(BroadcastReceiver mReceiver) {
		// A null receiver is ignored. Android throws `IllegalArgumentException` when asked to
		// unregister a receiver that is not registered.
		if (mReceiver != null) {
			HWAppUtils.getContext().unregisterReceiver(mReceiver);
		}
	}

	/**
	 * 发送广播通知（一个参数）
	 * 
	 * @param value
	 */
	public void sendBroadcastReceiver(HWDeviceLiveReceiverType value) {
		Intent intent = new Intent();
		intent.setAction(DEVICE_LIVE_RECEIVER_ACTION);
		// Setting the package limits delivery to receivers in this app.
		intent.setPackage(HWAppUtils.getContext().getPackageName());
		// Enums are `Serializable`, so this stores the value as a `Serializable`; receivers read
		// it back with `getSerializableExtra("type")` and cast it to this enum.
		intent.putExtra("type", value);
		HWAppUtils.getContext().sendBroadcast(intent);
	}

	/**
	 * 发送广播通知（两个参数）
	 * 
	 * @param value
	 * @param value1
	 */
	public void sendBroadcastReceiver(HWDeviceLiveReceiverType value, String value1) {
		Intent intent = new Intent();
		intent.setAction(DEVICE_LIVE_RECEIVER_ACTION);
		intent.setPackage(HWAppUtils.getContext().getPackageName());
		intent.putExtra("type", value);
		// The extra key strings here must match the keys the receivers read; a mismatch yields no
		// value rather than an error.
		intent.putExtra("currentDeviceName", value1);
		HWAppUtils.getContext().sendBroadcast(intent);
	}

	public void sendBroadcastReceiver(HWDeviceLiveReceiverType value, boolean isOpen) {
		Intent intent = new Intent();
		intent.setAction(DEVICE_LIVE_RECEIVER_ACTION);
		intent.setPackage(HWAppUtils.getContext().getPackageName());
		intent.putExtra("type", value);
		intent.putExtra("isOpen", isOpen);
		HWAppUtils.getContext().sendBroadcast(intent);
	}

	public void sendBroadcastReceiver(HWDeviceLiveReceiverType value, int volume) {
		Intent intent = new Intent();
		intent.setAction(DEVICE_LIVE_RECEIVER_ACTION);
		intent.setPackage(HWAppUtils.getContext().getPackageName());
		intent.putExtra("type", value);
		intent.putExtra("volume", volume);
		HWAppUtils.getContext().sendBroadcast(intent);
	}

	/**
	 * The event kinds carried in the "type" extra; each broadcast holds exactly one of them.
	 */
	public enum HWDeviceLiveReceiverType {
		/**
		 * 直播全屏
		 */
		HWDeviceLiveScreenFull,

		/**
		 * 直播四屏
		 */
		HWDeviceLiveScreenFour,

		/**
		 * 开始录制
		 */
		HWDeviceLiveRecordStart,

		/**
		 * 结束录制（含有文件返回，需要生成相册数据）
		 */
		HWDeviceLiveRecordStop,

		/**
		 * 录像成功（有文件生成）
		 */
		HWDeviceLiveRecordSucceed,

		/**
		 * 录像失败（无文件生成）
		 */
		HWDeviceLiveRecordFail,

		/**
		 * 直播拍照回调
		 */
		HWDeviceLivePhotoPlayCutOut,

		/**
		 * 拍照成功（有文件生成）
		 */
		HWDeviceLivePhotoSucceed,

		/**
		 * 拍照失败（无文件生成）
		 */
		HWDeviceLivePhotoFail,

		/**
		 * 切换视频蒙板的显示状态
		 */
		HWDeviceLiveMaskStateChange,

		HWDeviceLiveMaskStateShow,
		/**
		 * 切换设备，关闭当前直播
		 */
		HWDeviceLiveStopStream,

		/**
		 * 列表切换设备，暂停直播
		 */
		HWDeviceListPauseStream,
		
		/**
		 * 是四屏切换，手动进行选中处理
		 */
		HWDeviceLiveFourChangeMove,

		/**
		 * 是四屏切换，手动进行选中处理，选中效果恢复
		 */
		HWDeviceLiveFourChangeMoveStop,
		
		/**
		 * 切换选中
		 */
		HWDeviceLiveSelectItemChange,
		
		/**
		 * 录像时切换选中
		 */
		HWDeviceLiveSelectItemChangeRecord,

		/**
		 * 开启对讲
		 */
		HWDeviceLivePlayTalkBackStart,

		/**
		 * 关闭对讲
		 */
		HWDeviceLivePlayTalkBackStop,

		/**
		 * 对讲音量变化
		 */
		HWDeviceLivePlayTalkBackVolume,

		/**
		 * 通知放大动画结束
		 */
		HWDeviceLivePlayMagnifyEnd,

		/**
		 * 通知缩小动画结束
		 */
		HWDeviceLivePlayShrinkEnd,

		/**
		 * 通知密码输入正确
		 */
		HWDevicePwdInputCorrectly,

		/**
		 * 通知取消密码输入
		 */
		HWDevicePwdInputCancel,
		
		/**
		 * 设备管理列表内设备位置更新完毕
		 */
		HWDeviceManagerBroadcastTypeDevicePositionUpdateFinish,
		
		/**
		 * 设备管理列表：设备电池低，进行相应的处理（比如：收起电量蒙板）
		 */
		HWDeviceManagerBroadcastTypeDeviceBatLowForDoSomething,
		
		/**
		 * 设备管理列表：网络模式更新（低功耗、待机模式切换）
		 */
		HWDeviceManagerBroadcastUpdateNetMode
	}
}
