/*
 * Backs a feedback screen. init wires an activity's content field, contact field and submit
 * button, and a text watcher keeps the trimmed content in contentString and enables the button
 * only when that text is non-blank. On submit, gotoFeelBack checks the network and creates a
 * progress indicator. It then either sends the content as user feedback or, when the content
 * exactly equals one of six command constants, runs a settings action instead. After the DNS and
 * SDK-log dialogs are confirmed, the code calls HwsdkMngReportPhoneInfo, and on success it clears
 * notifications, login and device data and restarts at the login screen. init must run first,
 * because every method reads the activity it stores.
 */
package com.galnovik.fivesmart.modules.my;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.my.login.login.HWLoginActivity;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;
import com.galnovik.fivesmart.widget.SuspendedView.SuspendedViewManager;
import com.orm.SugarRecord;

import java.util.List;

/**
 * 问题反馈 adapter
 */
public class HWMyFeelBackActivityAdapter extends HWBaseActivityAdapter {

    /**
     * These views and the activity are set once by init. contentString is refreshed by the text
     * watcher on every edit, while phoneString is read only when gotoFeelBack runs.
     */
    private EditText contentEdt, phoneEdt;
    private Button sureBtn;
    private Activity activity;
    private String contentString, phoneString;
    /**
     * Created in gotoFeelBack before the command switch. The later show and dismiss calls in the
     * dialog and feedback callbacks reuse this instance, so they depend on gotoFeelBack having run
     * first.
     */
    private HWCustomProgress hwCustomProgress;
    /**
     * Assigned only inside the success callbacks, just before all notifications are cancelled.
     */
    private NotificationManager notificationManager;
    /**
     * Built in init with the no-argument Handler constructor, so it is bound to the Looper of the
     * thread that called init. The feedback callbacks post here, and their toasts then run on that
     * thread.
     */
    private Handler handler;

    /**
     * Each command constant is compared by the switch in gotoFeelBack using String equality. A
     * match must be exact and case-sensitive, though surrounding spaces do not matter because the
     * watcher trims the content.
     */
    private static final String CMD_SET_SDK_LOG_ENABLE = "woyaodakairizhitreenewbee";

    private static final String CMD_GET_CURRENT_DNS = "wozainagepingtaitreenewbee";

    private static final String CMD_SWITCH_DNS = "woyaoxiugaidnstreenewbee";

    private static final String CMD_SHOW_CHANNEL_SWITCH_PANEL_ENABLE = "woyaochakanp2ptreenewbee";

    private static final String CMD_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE = "woyaochakandeviceidtreenewbee";

    private static final String CMD_SHOW_SDK_DEBUG_INFO_ENABLE = "woyaochakansdkdebuginfotreenewbee";

    /**
     * The watcher is attached here, and it is the only place contentString is assigned. The submit
     * path therefore reads whatever the watcher last stored.
     */
    public void init(final Activity activity, EditText contentEdt, EditText phoneEdt, Button sureBtn) {
        this.contentEdt = contentEdt;
        this.phoneEdt = phoneEdt;
        this.sureBtn = sureBtn;
        this.activity = activity;
        contentEdt.addTextChangedListener(textWatcher);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message codes: 0 shows the feedback-success string, and 1 shows the text carried
                // in msg.obj.
                switch (msg.what) {
                    case 0:
                        Toast.makeText(activity, "" + activity.getResources().getString(R.string.hw_feel_back_success), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // msg.obj holds the object passed to the error callback in
                        // gotoUserFeedback, and its toString() becomes the toast text.
                        Toast.makeText(activity, "" + msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }

        };
    }

    /**
     * 去反馈
     */
    public void gotoFeelBack() {
        // When offline, the method only shows a hint. No progress indicator is created and neither
        // feedback nor a command is processed.
        if (!HWNetUtil.isNetworkAvailable(activity)) {
            HWUIUtils.showToast(activity, "" + activity.getResources().getString(R.string.hw_invalid_net_hint));
            return;
        }
        // Created before the branch so that every path below has an instance.
        hwCustomProgress = HWCustomProgress.show(activity, null, true, null);
        phoneString = phoneEdt.getText().toString().trim();
        // Routing example: content typed as "  " plus a constant plus " " still matches, because
        // the watcher trimmed it. The same constant in different letter case, or any other text,
        // falls through to gotoUserFeedback and is sent as ordinary feedback.
        switch (contentString) {
            case CMD_SET_SDK_LOG_ENABLE:
                gotoSDKLog();
                break;
            case CMD_SWITCH_DNS:
                gotoDNS();
                break;
            case CMD_GET_CURRENT_DNS:
                gotoShowCurrentDNS();
                break;
            case CMD_SHOW_CHANNEL_SWITCH_PANEL_ENABLE:
                gotoShowChannelSwitch();
                break;
            case CMD_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE:
                gotoShowDeviceListDeviceId();
                break;
            case CMD_SHOW_SDK_DEBUG_INFO_ENABLE:
                gotoShowSDKDebugInfo();
                break;
            default:
                gotoUserFeedback();
                break;
        }
    }

    /**
     * 切换DNS
     */
    private void gotoDNS() {
        // The builder is final so the click listener can read the dialog's edit field back through
        // it. Cancel only dismisses the dialog.
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.hw_prompt));

        // The edit field is prefilled with the cached "HW_INIT_DNS" value, or left empty when
        // nothing is stored.
        final String dns = HWCacheUtil.getString(HWAppUtils.getContext(), "HW_INIT_DNS", "");
        builder.setEditHint("请输入DNS");
        builder.setEditText(dns);
        builder.setPositiveButton(activity.getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new value is written before the report call, so it stays cached even
                        // if the error callback runs afterwards.
                        HWCacheUtil.putString(HWAppUtils.getContext(), "HW_INIT_DNS", builder.getEditText().getText().toString());

                        dialog.dismiss();
                        hwCustomProgress.show();
                        // On success the order is: cancel all notifications, dismiss the progress,
                        // delete this account's stored message groups, clear login and device
                        // data, then open the login screen and finish this activity.
                        HWUserManager.getInstance().HwsdkMngReportPhoneInfo(true, new HWUserCallBack() {
                            @Override
                            public void finish(Object obj) {
                                //清除本地通知
                                notificationManager = (NotificationManager) activity.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancelAll();

                                hwCustomProgress.dismiss();
                                //清除本地数据
                                try {
                                    // The query selects group items whose USER matches the current
                                    // account through LIKE and whose CHANNAL_TYPE is "3". Any
                                    // exception is caught and printed, so the logout steps below
                                    // still run.
                                    List<HWMessageAlertorGroupItem> items = SugarRecord.find(HWMessageAlertorGroupItem.class, " USER like ? and CHANNAL_TYPE = ? ", new String[]{HWUserManager.getInstance().getAccount(), "3"}, null, null, null);
                                    SugarRecord.deleteInTx(items);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                HWUserManager.getInstance().clearLoginInfo();
                                HWDevicesManager.getInstance().clearAllSharedPreferencesData();
                                HWDevicesManager.getInstance().clearAllDeviceItem();
                                Intent intent = new Intent();
                                intent.setClass(activity, HWLoginActivity.class);
                                // NEW_TASK with CLEAR_TASK removes the existing task's activities,
                                // so the user cannot return to this screen with Back.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // The intent carries the extra "account" with the value "loginOut"
                                // for the login activity to read.
                                intent.putExtra("account", "loginOut");
                                activity.startActivity(intent);
                                activity.finish();
                            }

                            @Override
                            public void error(Object obj) {
                                // On error, only the progress is dismissed and the message is
                                // shown. Login and device data are kept.
                                hwCustomProgress.dismiss();
                                HWUIUtils.showToast(activity, "" + obj.toString());
                            }
                        });

                    }
                });
        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    /**
     * 显示当前DNS
     */
    private void gotoShowCurrentDNS() {
        final String dns = HWCacheUtil.getString(HWAppUtils.getContext(), "HW_INIT_DNS", "");
        // The check needs more than six characters, so an empty or short value shows no toast at
        // all. For example, "###abc###" (9 characters) starts and ends with "###" and shows the
        // internal-test-platform toast. "abcdefg" (7 characters) shows the external-test-platform
        // toast.
        if (!HWStringUtils.isEmpty(dns) && dns.length() > 6) {
            if (dns.substring(0, 3).equals("###") && dns.substring(dns.length() - 3, dns.length()).equals("###")) {
                Toast.makeText(activity, "当前在内测平台", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "当前在外测平台", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * 切换Sdk日志开启
     */
    private void gotoSDKLog() {
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.hw_prompt));
        builder.setEditHint("请输入打开或关闭SDK日志命令");
        builder.setPositiveButton(activity.getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any non-blank text turns SDK logging on. For example, "x" stores 1,
                        // while "" or "   " stores 0. The confirming toast appears before the
                        // report call is made.
                        if (TextUtils.isEmpty(builder.getEditText().getText().toString().trim())) {
                            HWCacheUtil.putInt(HWAppUtils.getContext(), "HW_INIT_SDK_LOG_ENABLE", 0);
                            Toast.makeText(activity, "已关闭SDK日志输出", Toast.LENGTH_SHORT).show();
                        } else {
                            HWCacheUtil.putInt(HWAppUtils.getContext(), "HW_INIT_SDK_LOG_ENABLE", 1);
                            Toast.makeText(activity, "已开启SDK日志输出", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();

                        // This is the same report-then-logout sequence as the DNS dialog, except
                        // that no stored message groups are deleted.
                        hwCustomProgress.show();
                        HWUserManager.getInstance().HwsdkMngReportPhoneInfo(true, new HWUserCallBack() {
                            @Override
                            public void finish(Object obj) {
                                //清除本地通知
                                notificationManager = (NotificationManager) activity.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancelAll();

                                hwCustomProgress.dismiss();
                                //清除本地数据
                                HWUserManager.getInstance().clearLoginInfo();
                                HWDevicesManager.getInstance().clearAllSharedPreferencesData();
                                HWDevicesManager.getInstance().clearAllDeviceItem();
                                Intent intent = new Intent();
                                intent.setClass(activity, HWLoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("account", "loginOut");
                                activity.startActivity(intent);
                                activity.finish();
                            }

                            @Override
                            public void error(Object obj) {
                                hwCustomProgress.dismiss();
                                HWUIUtils.showToast(activity, "" + obj.toString());
                            }
                        });
                    }
                });
        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    /**
     * 设置P2P/转发视图显示
     */
    private void gotoShowChannelSwitch() {
        // Confirming with non-blank text stores 1 and creates the suspended view for this activity
        // at once. Blank text stores 0 and closes the view.
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.hw_prompt));
        builder.setEditHint("请输入打开或关闭P2P/转发视图命令");
        builder.setPositiveButton(activity.getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(builder.getEditText().getText().toString().trim())) {
                            HWCacheUtil.putInt(HWAppUtils.getContext(), "HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY", 0);
                            SuspendedViewManager.getInstance().closeSuspendedView();
                            Toast.makeText(activity, "P2P/转发视图已关闭显示", Toast.LENGTH_SHORT).show();
                        } else {
                            HWCacheUtil.putInt(HWAppUtils.getContext(), "HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY", 1);
                            SuspendedViewManager.getInstance().create(activity);
                            Toast.makeText(activity, "P2P/转发视图已开启显示", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 设备列表显示设备ID
     */
    private void gotoShowDeviceListDeviceId() {
        // Unlike the int flags above, this setting is stored as a boolean: true for non-blank text
        // and false for blank. Nothing else is refreshed here.
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.hw_prompt));
        builder.setEditHint("请输入打开或关闭显示设备ID命令");
        builder.setPositiveButton(activity.getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(builder.getEditText().getText().toString().trim())) {
                            HWCacheUtil.putBoolean(HWAppUtils.getContext(), "HW_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE_KEY", false);
                            Toast.makeText(activity, "设备ID已关闭显示", Toast.LENGTH_SHORT).show();
                        } else {
                            HWCacheUtil.putBoolean(HWAppUtils.getContext(), "HW_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE_KEY", true);
                            Toast.makeText(activity, "设备ID已开启显示", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 设置SDK调试信息显示
     */
    private void gotoShowSDKDebugInfo() {
        // The flag is a cached boolean set the same way, true for non-blank input and false for
        // blank, with only a toast as feedback.
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.hw_prompt));
        builder.setEditHint("请输入打开或关闭SDK调试信息命令");
        builder.setPositiveButton(activity.getResources().getString(R.string.hw_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.isEmpty(builder.getEditText().getText().toString().trim())) {
                            HWCacheUtil.putBoolean(HWAppUtils.getContext(), "HW_SHOW_SDK_DEBUG_INFO_ENABLE_KEY", false);
                            Toast.makeText(activity, "SDK调试信息已关闭显示", Toast.LENGTH_SHORT).show();
                        } else {
                            HWCacheUtil.putBoolean(HWAppUtils.getContext(), "HW_SHOW_SDK_DEBUG_INFO_ENABLE_KEY", true);
                            Toast.makeText(activity, "SDK调试信息已开启显示", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(activity.getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 用户反馈
     */
    private void gotoUserFeedback() {
        // The indicator is dismissed by whichever callback runs.
        hwCustomProgress.show();
        String email = "", phone = "";
        if (HWStringUtils.isEmail(phoneString)) {
            email = phoneString;
        } else {
            phone = phoneString;
        }
        HWLogUtils.e("email=" + email + "    phone=" + phone + "   contentString=" + contentString);
        HWUserManager.getInstance().HwsdkMngUserFeekback(email, phone, contentString, new HWUserCallBack() {
            // One Message is obtained per request. Whichever callback runs fills in its what and
            // obj before posting it to the handler.
            Message mag = Message.obtain();

            @Override
            public void finish(Object obj) {
                mag.what = 0;
                // On success the message is posted before the progress is dismissed. The error
                // path dismisses first, then posts code 1 with the error object.
                handler.sendMessage(mag);
                hwCustomProgress.dismiss();
            }

            @Override
            public void error(Object obj) {
                hwCustomProgress.dismiss();
                mag.what = 1;
                mag.obj = obj;
                handler.sendMessage(mag);
            }
        });

    }

    /**
     * This watcher keeps contentString and the submit button's state in step with the content
     * field on every change.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is read from the field rather than from s, and it is trimmed, so
            // whitespace-only input counts as empty.
            contentString = contentEdt.getText().toString().trim();
            // Empty content makes the button unclickable with the grey background. Any other
            // content makes it clickable with the blue background.
            if (contentString.equals("")) {
                sureBtn.setClickable(false);
                sureBtn.setBackground(activity.getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
            } else {
                sureBtn.setClickable(true);
                sureBtn.setBackground(activity.getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
