/*
 * Builds the user account screen and wires its rows to actions: opening the info, help, feedback,
 * about, log, album and device-group screens, signing out, deleting every device, toggling the
 * wake-up-on-startup setting, and checking for an app update. init shows the nickname, or the
 * account when the nickname is empty. It asks the adapter for the head picture and creates the
 * shared handler. One second later it starts a thread that runs the first update check. An update
 * result builds the dialog kept in builder, which the handler then drives with download progress
 * or failure.
 */
package com.galnovik.fivesmart.modules.my;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomProgress;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomSpecialDialog;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;
import com.galnovik.fivesmart.hwsdk.HWUserInfo;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.user.HWUserCallBack;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.my.album.HWMyAlbumActivity;
import com.galnovik.fivesmart.modules.my.devicegroup.HWDeviceGroupActivity;
import com.galnovik.fivesmart.modules.my.login.HWLoginIndexActivity;
import com.galnovik.fivesmart.modules.my.login.login.HWLoginActivity;
import com.galnovik.fivesmart.modules.my.widget.CircleImageView;
import com.galnovik.fivesmart.service.HWDownloadApkService;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWIntentUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWPhoneInfoUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Acts as the click listener for every row and the checked-change listener for the wake-up switch,
 * so onClick and onCheckedChanged each dispatch by view id.
 */
public class HWMyFragment extends HWBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View view;
    private ImageView titleLeftImage;
    private RelativeLayout myInfoBtn;//我的账户
    private RelativeLayout myHelpBtn;//使用帮助
    private RelativeLayout myCommonQuestionsBtn;//常见问题
    private RelativeLayout myFeelbackBtn;//问题反馈
    private RelativeLayout myCheckUpdateBtn;//检查更新
    private RelativeLayout myAboutBtn;//关于
    private RelativeLayout myLogBtn;//日志
    private View myLogTopLine;//日志上面的分割线
    private RelativeLayout mySignOutBtn;//退出登录
    private TextView myUserName;//用户名
    private TextView myCheckText;//检查更新
    private TextView checkUpdateVersionText;//检查更新版本信息
    private CircleImageView myHead;//用户头像
    private RelativeLayout myDevices;//我的设备
    private RelativeLayout myAlbumBtn;//我的相册
    private ImageView versionImg;//版本检查
    private TextView versionText;//版本
    private HWCustomProgress hwCustomProgress;
    /**
     * Set by gotoUpdate and read by the handler; it is null until an update dialog has been built,
     * and the handler ignores messages until then. The sign-out branch of onClick declares a local
     * builder that hides this field.
     */
    private HWCustomSpecialDialog.Builder builder;//更新弹框
    private RelativeLayout deleteAllDevicesBtn;
    /**
     * Counts delete callbacks, failures as well as successes. It is reset to zero each time the
     * delete-all dialog opens and is compared with the device list size.
     */
    private int deleteDeviceCount;
    /**
     * Starts true so the automatic first check stays quiet on error. Pressing the check-update row
     * sets it false for good, and from then on errors are also shown as a toast.
     */
    private boolean autoCheckUpdate = true;
    /**
     * Static, so any code holding the class can post to it; it is replaced each time init runs. A
     * message with what 1 carries an Integer progress in obj, and what 2 reports a failed
     * download.
     */
    public static Handler handler;
    NotificationManager notificationManager;
    SwitchButton switch_btn_wakeup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false leaves attaching to the container; init then binds
        // every widget in this view.
        view = inflater.inflate(R.layout.hw_my_fangment, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        // Kept as the progress indicator that sign-out shows and dismisses.
        hwCustomProgress = HWCustomProgress.show(getActivity(), null, true, null);

        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.hw_user));
        switch_btn_wakeup = (SwitchButton) view.findViewById(R.id.switch_btn_wakeup);
        // A stored value of 1 checks the switch and any other value unchecks it. The listener is
        // attached only after this, so setting the initial state cannot trigger it.
        switch_btn_wakeup.setChecked(HWAPIManeger.HwsdkGetWakeupDevWhenStartup() == 1, false);
        switch_btn_wakeup.setOnCheckedChangeListener(this);
        titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        // The title image has a handler that opens the login index screen, but it is hidden here.
        titleLeftImage.setVisibility(View.GONE);
        myInfoBtn = (RelativeLayout) view.findViewById(R.id.my_fragment_my_info);
        myInfoBtn.setOnClickListener(this);
        myAlbumBtn = (RelativeLayout) view.findViewById(R.id.my_fragment_my_album);
        myAlbumBtn.setOnClickListener(this);
        myHelpBtn = (RelativeLayout) view.findViewById(R.id.my_fragment_my_help);
        myHelpBtn.setOnClickListener(this);
        myCommonQuestionsBtn = (RelativeLayout) view.findViewById(R.id.my_fragment_common_questions);
        myCommonQuestionsBtn.setOnClickListener(this);
        myFeelbackBtn = (RelativeLayout) view.findViewById(R.id.my_fragment_my_fellback);
        myFeelbackBtn.setOnClickListener(this);
        myCheckUpdateBtn = (RelativeLayout) view.findViewById(R.id.my_fragment_my_check_update);
        myCheckUpdateBtn.setOnClickListener(this);
        myAboutBtn = (RelativeLayout) view.findViewById(R.id.my_fragment_my_about);
        myAboutBtn.setOnClickListener(this);
        myLogBtn = (RelativeLayout) view.findViewById(R.id.my_fragment_my_log);
        myLogBtn.setOnClickListener(this);
        myLogTopLine = view.findViewById(R.id.my_fragment_my_log_top_line);
        // The log row and its divider are made visible every time the view is built.
        myLogBtn.setVisibility(View.VISIBLE);
        myLogTopLine.setVisibility(View.VISIBLE);
        deleteAllDevicesBtn = (RelativeLayout) view.findViewById(R.id.delete_all_devices);
        deleteAllDevicesBtn.setOnClickListener(this);
        mySignOutBtn = (RelativeLayout) view.findViewById(R.id.hw_my_fragment_sign_out);
        mySignOutBtn.setOnClickListener(this);
        myUserName = (TextView) view.findViewById(R.id.my_fragment_user_name);
        myHead = (CircleImageView) view.findViewById(R.id.hw_my_fragment_head);
        myDevices = (RelativeLayout) view.findViewById(R.id.my_fragment_my_devices);
        myDevices.setOnClickListener(this);
        myCheckText = (TextView) view.findViewById(R.id.hw_my_check_update_text);
        myCheckText.setText(getActivity().getResources().getString(R.string.hw_check_update));
        checkUpdateVersionText = (TextView) view.findViewById(R.id.hw_my_check_update_versions_text);
        checkUpdateVersionText.setText(HWPhoneInfoUtil.getVersionName(getActivity()));
        versionImg = (ImageView) view.findViewById(R.id.hw_my_check_update_versions_img);
        // The new-version marker stays hidden until gotoUpdate receives a result.
        versionImg.setVisibility(View.GONE);
        versionText = (TextView) view.findViewById(R.id.hw_my_versions_text);
        versionText.setText(HWPhoneInfoUtil.getVersionName(getActivity()));
        // An empty nickname falls back to the account name; onActivityResult repeats the same
        // rule.
        if (HWUserManager.getInstance().getNickName().equals("")) {
            myUserName.setText(HWUserManager.getInstance().getAccount());
        } else {
            myUserName.setText(HWUserManager.getInstance().getNickName());
        }
        ((HWMyFramgmentAdapter) mAdapter).getHeadPicUrl(getActivity(), myHead);


        // Created without a Looper argument, so it binds to the looper of the thread running init,
        // the main thread during view creation, and handleMessage runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        if (builder != null) {
                            // For what 1, obj must hold an Integer, or the cast throws.
                            builder.updateNumberSeekBar((Integer) msg.obj);
                        }
                        break;
                    case 2:
                        if (builder != null) {
                            HWUIUtils.showToast(getActivity(), "下载异常");
                            // On failure the user gets a toast and the dialog switches to its
                            // failed state.
                            builder.updateFail("下载失败");
                        }
                        break;
                }
            }
        };
        // The first update check waits one second after setup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A Thread can be started only once. The NEW check keeps a second init on the same
                // fragment, for example after its view is rebuilt, from throwing
                // IllegalThreadStateException; the automatic check then simply does not run again.
                if (thread.getState() == Thread.State.NEW) {
                    thread.start();
                }
            }
        }, 1000);
    }

    /**
     * Runs the automatic update check off the thread that scheduled it. There is one instance per
     * fragment, and it is started at most once.
     */
    Thread thread = new Thread() {
        @Override
        public void run() {
            super.run();
            gotoCheckUpdate();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 121 refreshes the name and head picture. The request code is not
        // checked, and any other result leaves the header unchanged.
        if (resultCode == 121) {
            if (HWUserManager.getInstance().getNickName().equals("")) {
                myUserName.setText(HWUserManager.getInstance().getAccount());
            } else {
                myUserName.setText(HWUserManager.getInstance().getNickName());
            }
            ((HWMyFramgmentAdapter) mAdapter).getHeadPicUrl(getActivity(), myHead);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        // Returns a new adapter on each call; the casts of mAdapter in this class depend on it
        // being this type.
        HWMyFramgmentAdapter adapter = new HWMyFramgmentAdapter();
        return adapter;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_fragment_my_info:
                //跳转到我的信息页面
                Intent intent = new Intent(getActivity(), HWMyInfoAcitivity.class);
                // Started for a result so that returning from the info screen can refresh the
                // header through onActivityResult.
                startActivityForResult(intent, 110);
                break;
            case R.id.my_fragment_my_help:
                //使用帮助
                HWIntentUtil.startActivity(getActivity(), HWMyHelpAcvitity.class);
                break;
            case R.id.my_fragment_my_fellback:
                //问题反馈
                HWIntentUtil.startActivity(getActivity(), HWMyFeelBackActivity.class);
                break;
            case R.id.my_fragment_my_check_update:
                //检查更新
                autoCheckUpdate = false;
                myCheckUpdateBtn.setEnabled(false);
                gotoCheckUpdate();
                break;
            case R.id.my_fragment_my_about:
                //关于
                HWIntentUtil.startActivity(getActivity(), HWMyAboutActivity.class);
                break;
            case R.id.hw_my_fragment_sign_out:
                //退出登陆
                final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.hw_prompt));
                builder.setMessage(getResources().getString(R.string.hw_exit_confirm));
                builder.setPositiveButton(getResources().getString(R.string.hw_confirm),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                hwCustomProgress.show();
                                // Phone info is reported first, with true. Local data is cleared
                                // only after that report finishes; on error the user stays signed
                                // in and sees the error as a toast.
                                HWUserManager.getInstance().HwsdkMngReportPhoneInfo(true, new HWUserCallBack() {
                                    @Override
                                    public void finish(Object object) {
                                        notificationManager = (NotificationManager) getActivity().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                                        // Cancels every notification the app has posted before
                                        // leaving.
                                        notificationManager.cancelAll();
                                        hwCustomProgress.dismiss();
                                        // Login info, saved device preferences and the in-memory
                                        // device items are all cleared before the login screen
                                        // opens.
                                        HWUserManager.getInstance().clearLoginInfo();
                                        HWDevicesManager.getInstance().clearAllSharedPreferencesData();
                                        HWDevicesManager.getInstance().clearAllDeviceItem();
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), HWLoginActivity.class);
                                        // NEW_TASK together with CLEAR_TASK empties the existing
                                        // task, so back cannot return to the signed-in screens;
                                        // the host activity is also finished.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.putExtra("account", "loginOut");
                                        startActivity(intent);
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void error(Object obj) {
                                        hwCustomProgress.dismiss();
                                       HWUIUtils.showToast(getActivity(), ""+obj.toString());
                                    }
                                });

                            }
                        });
                builder.setNegativeButton(
                        getResources().getString(R.string.hw_cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.delete_all_devices:
                showDeleteAllDevicesDialog();
                break;
            case R.id.title_left_image:
                HWIntentUtil.startActivity(getActivity(), HWLoginIndexActivity.class);
                break;
            case R.id.my_fragment_my_log:
                HWIntentUtil.startActivity(getActivity(), HWMyLogActivity.class);
                break;
            case R.id.my_fragment_my_album:
                HWIntentUtil.startActivity(getActivity(), HWMyAlbumActivity.class);
                break;
            case R.id.my_fragment_my_devices:
                Intent intentDevice = new Intent();
                intentDevice.setClass(getActivity(), HWDeviceGroupActivity.class);
                startActivity(intentDevice);
                break;
        }
    }

    private void showDeleteAllDevicesDialog() {
        // Reset for each dialog so counts from an earlier delete-all do not carry over.
        deleteDeviceCount = 0;
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(getActivity());
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_delete_all_devices_confirm);
        builder.setPositiveButton(R.string.hw_delete,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        final Activity activity = getActivity();
                        final ArrayList<HWBaseDeviceItem> deviceItems = HWDevicesManager.getInstance().getAllDeviceList();
                        // A null or empty list skips every delete call and shows the success hint
                        // at once.
                        if (deviceItems != null && !deviceItems.isEmpty()) {
                            final Dialog removeDialog = HWDialogUtils.creatSmallDialog(activity,
                                    activity.getResources().getString(R.string.hw_device_settings_remove_loading),
                                    false);
                            removeDialog.show();
                            Iterator iterator = deviceItems.iterator();

                            while (iterator.hasNext()) {
                                HWBaseDeviceItem deviceItem = (HWBaseDeviceItem) iterator.next();
                                // One delete request is sent per device without waiting for the
                                // previous one. Completion is detected by counting callbacks, not
                                // by their order.
                                HWDevicesManager.getInstance().HwsdkMngDelDev(deviceItem, new HWSimpleCallback<Void, HWSimpleResponse>() {
                                    // 成功与失败都计数，全部返回后刷新设备列表
                                    private void checkDeleteDeviceCount() {
                                        ++deleteDeviceCount;
                                        if (deleteDeviceCount == deviceItems.size()) {
                                            // runOnUiThread keeps the dialog and toast work on the
                                            // UI thread, whichever thread delivers the last
                                            // callback.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    removeDialog.dismiss();
                                                    HWDevicesManager.getInstance().HwsdkMngGetDevList();
                                                    Toast.makeText(activity, R.string.hw_delete_succeed_hint, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        super.onSuccess(aVoid);
                                        checkDeleteDeviceCount();
                                    }

                                    @Override
                                    public void onFailure(HWSimpleResponse hwSimpleResponse) {
                                        super.onFailure(hwSimpleResponse);
                                        checkDeleteDeviceCount();
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(activity, R.string.hw_delete_succeed_hint, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        builder.setNegativeButton(R.string.hw_cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shows the update dialog for the given version, text and download URL, and swaps the version
     * text for the new-version image. The dialog is stored in builder so the handler can update
     * its progress, and each exit button enables the check-update row again.
     */
    private void gotoUpdate(String version, String updateInfo, final String appUrl) {

        versionImg.setVisibility(View.VISIBLE);
        checkUpdateVersionText.setVisibility(View.GONE);
        builder = new HWCustomSpecialDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.hw_update_exist_new_version));
        builder.setMessage(updateInfo);
        // The version is wrapped in parentheses, so "2.1" is shown as "(2.1)".
        builder.setVersion("(" + version + ")");
        builder.setPositiveButton(getResources().getString(R.string.hw_update_update),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Switches the open dialog to its downloading view instead of dismissing
                        // it, so the handler's progress appears there; the close control is then
                        // made visible.
                        builder.gotoDownload(getResources().getString(R.string.hw_update_downloading)
                                , getResources().getString(R.string.hw_update_downloading_prompt));
                        // The download runs in HWDownloadApkService, which gets the URL under
                        // downloadUrl and a fixed apk name.
                        Intent intent = new Intent(getActivity(), HWDownloadApkService.class);
                        intent.putExtra("downloadUrl", appUrl);
                        intent.putExtra("apkName", "MasterCam");
                        getActivity().startService(intent);
                        builder.VisibleClose();
                        myCheckUpdateBtn.setEnabled(true);
                    }

                });
        builder.setNegativeButton(
                getResources().getString(R.string.hw_update_skip),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        myCheckUpdateBtn.setEnabled(true);
                    }
                });
        builder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                myCheckUpdateBtn.setEnabled(true);
            }
        });

        builder.create().show();

    }

    /**
     * Fetches client info. Any HWUserInfo result opens the update dialog with its oemNewversion,
     * updateInfo and oemdownloadurl, and no version comparison happens here. Any other result does
     * nothing.
     */
    private void gotoCheckUpdate() {
        HWUserManager.getInstance().HwsdkMngGetClientInfo(new HWUserCallBack() {
            @Override
            public void finish(Object object) {
                if (object instanceof HWUserInfo) {
                    final HWUserInfo userInfo = (HWUserInfo) object;
                    gotoUpdate(userInfo.oemNewversion, userInfo.updateInfo, userInfo.oemdownloadurl);
                }
            }

            @Override
            public void error(Object obj) {
                // An error always logs and enables the row again; the toast appears only for a
                // user-started check.
                HWLogUtils.e("objerror=" + obj.toString());
                myCheckUpdateBtn.setEnabled(true);
                if (!autoCheckUpdate) {
                    HWUIUtils.showToast(getActivity(), ""+obj.toString());
                    HWLogUtils.e("yichang123" + obj.toString());
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.switch_btn_wakeup:
                // Saves the new switch state as the wake-up-on-startup setting; any other id is
                // ignored.
                HWAPIManeger.HwsdkSetWakeupDevWhenStartup(compoundButton.isChecked());
                break;
            default:
                break;
        }
    }

}
