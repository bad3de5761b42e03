/*
 * Receives callbacks from the Xiaomi push service and turns them into app events. A successful
 * registration stores the ID on the shared adapter and broadcasts a registration action.
 * Pass-through messages, arrived notifications and clicks are each rebroadcast with title, content
 * and description extras, limited to the app's own package. Arrived notifications are also parsed
 * as JSON, and a type of 203 opens the doorbell screen while the app is in front.
 */
package com.galnovik.fivesmart.modules.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.galnovik.fivesmart.modules.device.doorbell.HWDeviceDoorbellPushActivity;
import com.galnovik.fivesmart.modules.message.bean.HWPushBean;
import com.galnovik.fivesmart.modules.push.HWPushUtils;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWIntentUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XMPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onReceiveRegisterResult(Context context,
			MiPushCommandMessage message) {
		HWLogUtils.i("小米推送：onReceiveRegisterResult message = "
				+ message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// First command argument, or null when the list is missing or empty.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);

		if ("register".equals(command)) {
			// A result code of zero marks success; other codes get no handling beyond the log line
			// above.
			if (message.getResultCode() == 0) {
				HWLogUtils.i("小米推送：onReceiveRegisterResult mRegId = "
						+ cmdArg1);
				// The app-wide Context is passed so that, if no adapter exists yet, the one
				// created here keeps a usable Context.
				XMPushAdapter.getInstance(HWAppUtils.getContext()).RegId = cmdArg1;

				Intent regIntent = new Intent();
				regIntent.setAction(HWPushUtils.ACTION_REG);
				// Setting the package keeps the broadcast inside this app.
				regIntent.setPackage(HWAppUtils.getContext().getPackageName());
				HWAppUtils.getContext().sendBroadcast(regIntent);
			}
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		HWLogUtils.i("小米推送：onCommandResult message = " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);

		if ("register".equals(command)) {
			if (message.getResultCode() == 0) {
				HWLogUtils.i("小米推送：onCommandResult mRegId = " + cmdArg1);
				// If no adapter existed yet, this creates one with a null Context, and because
				// getInstance keeps the first Context it sees, all of that adapter's methods would
				// then return early.
				XMPushAdapter.getInstance(null).RegId = cmdArg1;
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				HWLogUtils.i("小米推送：onCommandResult set mAlias = " + cmdArg1);
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0) {
				HWLogUtils.i("小米推送：onCommandResult unset mAlias = " + cmdArg1);
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0) {
				HWLogUtils
						.i("小米推送：onCommandResult set mTopic = " + cmdArg1);
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0) {
				HWLogUtils.i("小米推送：onCommandResult unset mTopic = " + cmdArg1);
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0) {
				HWLogUtils
						.i("小米推送：onCommandResult set mAccount = " + cmdArg1);
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0) {
				HWLogUtils.i("小米推送：onCommandResult unset mAccount = "
						+ cmdArg1);
			}
		} else if ("accept-time".equals(command)) {
			// For accept-time the two arguments are the start and the end of the receive window.
			if (message.getResultCode() == 0) {
				HWLogUtils.i("小米推送：onCommandResult mStartTime = " + cmdArg1);
				HWLogUtils.i("小米推送：onCommandResult mEndTime = " + cmdArg2);
			}
		}
	}
	
	
	@Override
	public void onReceivePassThroughMessage(Context context,
			MiPushMessage message) {
		HWLogUtils.i("小米推送：onReceivePassThroughMessage message = " + message.toString());

		Intent mPassIntent = new Intent();
		mPassIntent.setAction(HWPushUtils.ACTION_PASS);
		mPassIntent.setPackage(HWAppUtils.getContext().getPackageName());
		mPassIntent.putExtra("title", message.getTitle());
		mPassIntent.putExtra("content", message.getContent());
		mPassIntent.putExtra("desc", message.getDescription());
		HWAppUtils.getContext().sendBroadcast(mPassIntent);
	}

	@Override
	public void onNotificationMessageArrived(Context context,
			MiPushMessage message) {
		HWLogUtils.i("小米推送：onNotificationMessageArrived message = "
				+ message.toString());
		message.getTopic();
		
		// The broadcast goes out before the background check, so listeners get every arrived
		// notification even when no screen is opened.
		Intent mNotifyIntent = new Intent();
		mNotifyIntent.setAction(HWPushUtils.ACTION_NOTIFY);
		mNotifyIntent.setPackage(HWAppUtils.getContext().getPackageName());
		mNotifyIntent.putExtra("title", message.getTitle());
		mNotifyIntent.putExtra("content", message.getContent());
		mNotifyIntent.putExtra("desc", message.getDescription());
		HWAppUtils.getContext().sendBroadcast(mNotifyIntent);
		
		// Nothing below runs while the app is in the background.
		if(HWIntentUtil.isApplicationBroughtToBackground(context)){
			//当前APP运行在后台
			return;
		}
		
		Gson gson = new Gson();
		HWPushBean hwPushBean = null;
		try{
			// A malformed body logs the raw content and returns; an empty body makes Gson return
			// null, which the following check also ends on.
			hwPushBean = gson.fromJson(message.getContent(),HWPushBean.class);
		}catch (Exception e) {
			HWLogUtils.e("json解析异常:\n" + message.getContent());
			e.printStackTrace(); 
			return;
		}
		if(hwPushBean == null){
			return;
		}
		
		
		/*远程控制节点203实时门铃到达，弹窗*/
		if("203".equals(hwPushBean.getA_type())&&!HWIntentUtil.isForeground(context, HWDeviceDoorbellPushActivity.class.getName())){
			// Reached for a_type "203" while the doorbell screen is not already in front; a 203
			// push arriving while that screen shows, or any other type, takes the logging branch
			// instead.
			HWLogUtils.e("reg门铃到达的时候要弹出，在前台");
			Intent sIntent = new Intent(context,HWDeviceDoorbellPushActivity.class);
			// The new screen receives title, content and desc from the notify intent, plus the
			// content again under pushContent.
			Bundle mBundle = mNotifyIntent.getExtras();
			mBundle.putString("pushContent", mNotifyIntent.getStringExtra("content"));
			sIntent.putExtras(mBundle);
			// A new-task flag is required because the receiver's Context is not an Activity.
			sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sIntent);
		}else{
			HWLogUtils.e("reg门铃到达的时候不弹出，当前界面正是接听画面或者不是203，hwPushBean.getA_type()="+hwPushBean.getA_type());
			HWLogUtils.e("reg门铃到达的时候不弹出，当前界面正是接听画面或者不是203，hwPushBean.getA_type()="+hwPushBean.getA_type());
		}
	}

	@Override
	public void onNotificationMessageClicked(Context context,
			MiPushMessage message) {
		HWLogUtils.i("小米推送：onNotificationMessageClicked message = "
				+ message.toString());
		
		// Clicks are only rebroadcast with the same three extras; no screen is opened here.
		Intent mCilickIntent = new Intent();
		mCilickIntent.setAction(HWPushUtils.ACTION_CILICK);
		mCilickIntent.setPackage(HWAppUtils.getContext().getPackageName());
		mCilickIntent.putExtra("title", message.getTitle());
		mCilickIntent.putExtra("content", message.getContent());
		mCilickIntent.putExtra("desc", message.getDescription());
		HWAppUtils.getContext().sendBroadcast(mCilickIntent);
	}

}
