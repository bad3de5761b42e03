/*
 * Drives the devices screen by binding the list, pull-to-refresh spinner, empty hint, team title
 * and network banner found in a fragment's root view, then keeping them in step with
 * device-manager broadcasts. A reload is only a background request to the device manager: the list
 * itself is replaced only inside the broadcast handlers, never by the thread that asks. Item taps
 * open the live, doorbell, record or settings screens after online and firmware checks, and the
 * arm switch sends a sensitivity change whose result returns as a settings broadcast that closes
 * the shared loading dialog. initData must run first, and the three receivers it registers are
 * released through the separate unregister methods.
 */
package com.galnovik.fivesmart.modules.device.devices;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.modules.device.devices.adapter.HWDevicesListAdapter;
import com.galnovik.fivesmart.modules.device.devices.team.HWDevicesTeamPopupMenuLayout;
import com.galnovik.fivesmart.modules.device.doorbell.HWDeviceDoorBellLivePlayActivity;
import com.galnovik.fivesmart.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.galnovik.fivesmart.modules.device.record.HWDeviceRecordActivity;
import com.galnovik.fivesmart.modules.device.settings.HWDeviceSettingsActivity;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWFirmwareUpgradeUtil;
import com.galnovik.fivesmart.utils.HWHandler;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.ArrayList;

/**
 * Acts as pull-to-refresh listener, list-item listener and API init listener at once, so every
 * entry point lands either in the shared background reload or in one of the item handlers below.
 */
@SuppressWarnings("CanBeFinal")
class HWDevicesFragmentAdapter extends HWBaseFragmentAdapter implements SwipeRefreshLayout.OnRefreshListener, HWDevicesListAdapter.OnItemClickListener, HWAPIManeger.InitListener {
    
    /**
     * The hosting Activity, used as the Context for receivers and dialogs and also for
     * runOnUiThread in the refresh handler, which is why it is kept as an Activity.
     */
    private Activity mContext;
    private View rootView;
    private View mNetErrorView;
    private ListView mListView;
    private ImageView mLoadImg;
    private LinearLayout mEmptyLayout;
    private TextView mEmptyTxt;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DevicesManagerReceiver devicesManagerReceiver;
    private TextView mTeamNameTxt;
    private HWDeviceAddWifiNetStateChangeReceiver mNetStateChangeReceiver;
    private HWDeviceSettingsSenseReceiver mHWDeviceSettingsSenseReceiver;
    /**
     * Shared loading dialog shown before a sensitivity change or a removal and dismissed by the
     * broadcast handlers on finish or error; every use checks it for null because initData creates
     * it last.
     */
    private Dialog mDialog;
    /**
     * The switch most recently toggled. While it is non-null, a sensitivity change from this
     * screen counts as pending; the settings receiver ignores results while it is null and clears
     * it after handling one.
     */
    private SwitchButton mClickSwitchButton;
    private LoadDataHandler mHandler;

    private HWDevicesListAdapter mListAdapter;
    /**
     * True while a delayed redraw message is queued; refreshAdapter sets it and handler message 1
     * clears it, so a burst of updates within one second leads to a single notify.
     */
    private boolean mRefreshFlag = false;
    /**
     * True when the team list has zero or one entries; a null team list leaves it false.
     */
    private boolean isOneTeamOnly;

    /**
     * Must be called once with the fragment and its inflated root view before any other method,
     * since the receivers, the handler and the list callbacks all use the views and fields set
     * here.
     */
    protected void initData(HWDevicesFragment fragment, View v) {
        this.mContext = fragment.getActivity();
        rootView = v;
        mNetErrorView = rootView.findViewById(R.id.device_fragment_net_error_hint_layout);
        mListView = rootView.findViewById(R.id.device_fragment_device_list_recycler);
        mLoadImg = rootView.findViewById(R.id.device_fragment_title_loading_device_img);
        mEmptyLayout = rootView.findViewById(R.id.device_fragment_empty_layout);
        mEmptyTxt = rootView.findViewById(R.id.device_fragment_empty_txt);
        mSwipeRefreshLayout = rootView.findViewById(R.id.device_fragment_devices_swipe);
        mTeamNameTxt = rootView.findViewById(R.id.device_fragment_title_team_name_txt);
        // The loading image's drawable must be an AnimationDrawable or this cast throws; it keeps
        // animating until the Refresh or RefreshError broadcast hides the image.
        AnimationDrawable anim = (AnimationDrawable) mLoadImg.getDrawable();
        anim.start();

        // Handler bound to the fragment; its messages reach this adapter again through the
        // fragment's mAdapter field.
        mHandler = new LoadDataHandler(fragment);
        // Registers this object with the API layer so that its onSuccess callback starts another
        // reload.
        HWAPIManeger.setInitListener(this);

        devicesRegisterReceiver();
        senseRegisterReceiver();
        registerReceiverFromNetState();

        refreshData();

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.hw_main_color));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner starts on at once and is stopped only by handler message 0, which the
        // Refresh and RefreshError broadcasts send.
        mSwipeRefreshLayout.setRefreshing(true);

        mListAdapter = new HWDevicesListAdapter(mContext);
        mListAdapter.setOnItemClickListener(this);
        mListView.setAdapter(mListAdapter);

        // Passes the manager's current team back into openDeviceTeamItem before the team arrow is
        // configured.
        HWDevicesManager.getInstance().openDeviceTeamItem(HWDevicesManager.getInstance().currentDeviceTeamItem());
        resetTeamData();

        mDialog = HWDialogUtils.creatSmallDialog(mContext, mContext.getResources().getString(R.string.hw_loading), false);
    }

    @Override
    public void onSuccess() {
        // A success callback from the API layer starts the same background reload as a
        // pull-to-refresh.
        refreshData();
    }

    /**
     * 注册设备管理广播
     */
    public void devicesRegisterReceiver() {
        // Listens on the device-manager action; RECEIVER_NOT_EXPORTED means only broadcasts from
        // this app are delivered to it.
        devicesManagerReceiver = new DevicesManagerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mastercam.HWDeviceItemManagerBroadcast");
        ContextCompat.registerReceiver(mContext, devicesManagerReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 灵敏度修改注册广播
     */
    private void senseRegisterReceiver() {
        // Second receiver, on the settings-manager action, which carries the results of
        // sensitivity changes started by the arm switch.
        mHWDeviceSettingsSenseReceiver = new HWDeviceSettingsSenseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mastercam.HWDeviceSettingsManagerBroadcast");
        ContextCompat.registerReceiver(mContext, mHWDeviceSettingsSenseReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 取消注册设备广播
     */
    protected void devicesUnregisterReceiver() {
        // Skipped when initData never created the receiver.
        if (null != devicesManagerReceiver) {
            mContext.unregisterReceiver(devicesManagerReceiver);
        }
    }

    /**
     * 灵敏度取消广播
     */
    void senseUnregisterReceiver() {
        // Skipped when initData never created the receiver.
        if (null != mHWDeviceSettingsSenseReceiver) {
            mContext.unregisterReceiver(mHWDeviceSettingsSenseReceiver);
        }
    }

    /**
     * 重置当前分组数据
     */
    private void resetTeamData() {
        ArrayList<HWDeviceTeamItem> allTeamList = HWDevicesManager.getInstance().getAllTeamList();
        // Example: two teams give false, so the arrow shows and showTeamMenu opens the popup; one
        // team gives true, the arrow is hidden and showTeamMenu returns at once; a null list gives
        // false.
        isOneTeamOnly = allTeamList != null && allTeamList.size() <= 1;
        rootView.findViewById(R.id.device_fragment_title_arrows_img).setVisibility(isOneTeamOnly ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh uses the same background reload as startup and network recovery.
        refreshData();
    }

    private void refreshData() {
        // Each call starts its own thread so the device-manager request stays off the UI thread;
        // repeated refreshes start separate threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HWDevicesManager.getInstance().HwsdkMngGetDevList();
            }
        }).start();
    }

    @Override
    public void onItemClick(HWBaseDeviceItem deviceItem) {
        HWLogUtils.e("rts_speed[" + deviceItem.getStrChanName() + "]=====================点击了设备=====================");
        // The device code's first letter picks the path: "D" items are cast to camera items and
        // need status 1 and an open channel; "B" items go straight to doorbell live play; any
        // other code gets the online and forced-firmware checks. Example: a "D" item with status 1
        // but channel status false shows the channel-offline toast.
        if (deviceItem.getDevCode().startsWith("D")) {
            HWCamareDeviceItem cameraItem = (HWCamareDeviceItem) deviceItem;
            // Reduces to: status other than 1, or channel status false.
            if (cameraItem.getOnLineStatus() != 1 || (cameraItem.getOnLineStatus() == 1 && !cameraItem.getChannelStatus())) {
                HWUIUtils.showToast(mContext, R.string.hw_device_fragment_device_un_line_channel);
            } else {
                HWDevicesManager.getInstance().openDeviceItem(deviceItem);
                mContext.startActivity(new Intent(mContext, HWDeviceFourLayoutActivity.class));
            }
        } else if (deviceItem.getDevCode().startsWith("B")) {
            // The doorbell path has no online or firmware check, and the item travels as an intent
            // extra under "intent_key_device", so the item type must be Serializable or Parcelable
            // for this putExtra call.
            HWDevicesManager.getInstance().openDeviceItem(deviceItem);
            Intent intent = new Intent(mContext, HWDeviceDoorBellLivePlayActivity.class);
            intent.putExtra("intent_key_device", deviceItem);
            mContext.startActivity(intent);
        } else {
            if (deviceItem.getOnLineStatus() != 1) {
                HWUIUtils.showToast(mContext, R.string.hw_device_video_offline);
            } else {
                // Firmware gate: when a forced upgrade is needed but the item has no upgrade text,
                // the live view still opens; with upgrade text the confirmation dialog shows and
                // nothing opens; with no forced upgrade the view opens directly.
                HWFirmwareUpgradeUtil firmwareUpgradeUtil = new HWFirmwareUpgradeUtil(mContext, deviceItem);
                if (firmwareUpgradeUtil.isFirmwareForcedUpgradeNeeded()) {
                    if (HWStringUtils.isEmpty(deviceItem.getFirmwareUpgradeContent())) {
                        // Each path first makes the tapped item the manager's current device, then
                        // starts the screen.
                        HWDevicesManager.getInstance().openDeviceItem(deviceItem);
                        mContext.startActivity(new Intent(mContext, HWDeviceFourLayoutActivity.class));
                    } else {
                        firmwareUpgradeUtil.updateFirmwareConfirmDialog(deviceItem.getFirmwareUpgradeContent(),deviceItem.getDevSoftVersion());
                    }
                } else {
                    HWDevicesManager.getInstance().openDeviceItem(deviceItem);
                    mContext.startActivity(new Intent(mContext, HWDeviceFourLayoutActivity.class));
                }
            }
        }
        HWLogUtils.e("rts_speed[" + deviceItem.getStrChanName() + "]=====================准备进入设备查看实时视频=====================");
    }

    @Override
    public void onItemClickVideo(HWBaseDeviceItem deviceItem) {
        // Same online and forced-firmware gate as the fallback branch of onItemClick, applied to
        // every device code, but it opens the record screen instead of the live view.
        if (deviceItem.getOnLineStatus() != 1) {
            HWUIUtils.showToast(mContext, R.string.hw_device_video_offline);
        } else {
            HWFirmwareUpgradeUtil firmwareUpgradeUtil = new HWFirmwareUpgradeUtil(mContext, deviceItem);
            if (firmwareUpgradeUtil.isFirmwareForcedUpgradeNeeded()) {
                if (HWStringUtils.isEmpty(deviceItem.getFirmwareUpgradeContent())) {
                    HWDevicesManager.getInstance().openDeviceItem(deviceItem);
                    mContext.startActivity(new Intent(mContext, HWDeviceRecordActivity.class));
                } else {
                    firmwareUpgradeUtil.updateFirmwareConfirmDialog(deviceItem.getFirmwareUpgradeContent(), deviceItem.getDevSoftVersion());
                }
            } else {
                HWDevicesManager.getInstance().openDeviceItem(deviceItem);
                mContext.startActivity(new Intent(mContext, HWDeviceRecordActivity.class));
            }
        }
    }

    @Override
    public void onItemClickSetting(HWBaseDeviceItem deviceItem) {
        // The item becomes the manager's current device before either branch, so both the settings
        // screen and the removal request act on it. A camera item with nAddFrom 1 gets the removal
        // confirmation instead of the settings screen.
        HWDevicesManager.getInstance().openDeviceItem(deviceItem);
        if (deviceItem instanceof HWCamareDeviceItem && deviceItem.getnAddFrom() == 1) {
            removeConfrimDialog(deviceItem);
        } else {
            mContext.startActivity(new Intent(mContext, HWDeviceSettingsActivity.class));
        }
    }

    @Override
    public void onItemSwitchButtonCheckedChanged(final HWBaseDeviceItem deviceItem, CompoundButton buttonView, final boolean isChecked) {
        // The switch is kept so the result receiver can move it back, and its being non-null marks
        // the change as pending.
        mClickSwitchButton = (SwitchButton) buttonView;
        HWDevicesManager.getInstance().openDeviceItem(deviceItem);
        // Casts the current device to a camera item, so a non-camera item here throws
        // ClassCastException; the cached sense level is resent unchanged with the new arm state.
        final int senseLevel = ((HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem()).getCacheSenseLevel();
        HWLogUtils.d("sense onItemSwitchButtonCheckedChanged (strChanName, armFlag, senseLevel)==(" + HWDevicesManager.getInstance().currentDeviceItem().getStrChanName() + ", " + isChecked + ", " + senseLevel + ")");
        // Switching on applies at once: the dialog shows, the request goes out with arm byte 1,
        // and the item's arm flag and level are updated locally before any reply. Switching off
        // asks for confirmation first.
        if (isChecked) {
            if (mDialog != null) {
                mDialog.show();
            }
            HWDeviceSettingsManager.getInstance().alterSenseLevel((byte) (isChecked ? 1 : 0), senseLevel);
            ((HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem()).setArmFlag(true);
            ((HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem()).setSenseLevel(senseLevel);
        } else {
            HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.hw_prompt));
            builder.setMessage(mContext.getResources().getString(R.string.hw_device_setting_sense_close_hint));
            builder.setPositiveButton(mContext.getResources().getString(R.string.hw_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mDialog != null) {
                        mDialog.show();
                    }
                    // isChecked is false here, so arm byte 0 goes out with the same level, and the
                    // local arm flag is cleared before the reply arrives.
                    HWDeviceSettingsManager.getInstance().alterSenseLevel((byte) (isChecked ? 1 : 0), senseLevel);
                    ((HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem()).setArmFlag(false);
                }
            });
            builder.setNegativeButton(mContext.getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Cancel puts the switch back on and sends nothing.
                    mClickSwitchButton.setChecked(true, false);
                }
            });
            builder.create().show();
        }
    }

    /**
     * On confirm, asks the manager to remove the device and shows the loading dialog; the outcome
     * arrives as a Remove or RemoveError broadcast, and both close the dialog.
     */
    private void removeConfrimDialog(final HWBaseDeviceItem deviceItem) {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mContext);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_setting_camera_remove_confirm);
        builder.setPositiveButton(R.string.hw_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HWDevicesManager.getInstance().HwsdkMngDelBeshareDevs(deviceItem);
                dialog.dismiss();
                if (mDialog != null) {
                    mDialog.show();
                }
            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 显示分组列表菜单
     */
    void showTeamMenu() {
        // Returns before the arrow image changes, so with one team nothing on screen reacts to the
        // tap.
        if (isOneTeamOnly) {
            return;
        }
        final ImageView imageView = rootView.findViewById(R.id.device_fragment_title_arrows_img);
        imageView.setImageResource(R.mipmap.hw_arrows_up);
        ArrayList<HWDeviceTeamItem> teams = HWDevicesManager.getInstance().getAllTeamList();
        // The team list is read again; a null list returns without opening the popup.
        if (teams == null) {
            return;
        }
        HWDevicesTeamPopupMenuLayout popupMenuLayout = new HWDevicesTeamPopupMenuLayout(mContext, teams);
        // measure(0, 0) measures with UNSPECIFIED specs, because a MeasureSpec of 0 is UNSPECIFIED
        // with size 0, so the layout has a size before it is shown.
        popupMenuLayout.measure(0, 0);
        // A focusable, touchable popup with a background drawable, so a tap outside it closes it
        // and the dismiss listener restores the down arrow.
        final PopupWindow popupWindow = new PopupWindow(popupMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.hw_transparency_bg));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imageView.setImageResource(R.mipmap.hw_arrows_down);
            }
        });
        View rightBtn = rootView.findViewById(R.id.device_fragment_title_team_btn);
        // Offset is half the button width minus 75dp across and 5dp down. Example: a 120px button
        // at density 2 gives 60 - 150 = -90px across and 10px down.
        popupWindow.showAsDropDown(rightBtn, rightBtn.getWidth() / 2 - HWUIUtils.dip2px(75), HWUIUtils.dip2px(5));
        popupMenuLayout.setDeviceTeamOnItemClickListener(new HWDevicesTeamPopupMenuLayout.HWDeviceTeamOnItemClickListener() {
            @Override
            public void onClick(HWDeviceTeamItem deviceTeamItem) {
                // Picking a team only makes it current and closes the popup; the list changes only
                // in the broadcast handlers.
                HWDevicesManager.getInstance().openDeviceTeamItem(deviceTeamItem);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Static handler that reaches the adapter through the fragment it holds: message 0 stops the
     * pull-to-refresh spinner, and message 1 runs the delayed list notify queued by refreshAdapter
     * and reopens that throttle.
     */
    private static class LoadDataHandler extends HWHandler<HWDevicesFragment> {

        LoadDataHandler(HWDevicesFragment popup) {
            super(popup);
        }

        @Override
        public void handleMessage(HWDevicesFragment popup, Message msg) {
            switch (msg.what) {
                case 0:
                    ((HWDevicesFragmentAdapter) popup.mAdapter).mSwipeRefreshLayout.setRefreshing(false);
                    break;
                case 1:
                    ((HWDevicesFragmentAdapter) popup.mAdapter).mListAdapter.notifyDataSetChanged();
                    ((HWDevicesFragmentAdapter) popup.mAdapter).mRefreshFlag = false;
                    break;
            }
        }
    }

    /**
     * 设备列表修改广播
     */
    @SuppressWarnings("WeakerAccess")
    public class DevicesManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // An intent with no type extra is ignored.
            HWDevicesManager.HWDevicesManagerBroadcastType type = (HWDevicesManager.HWDevicesManagerBroadcastType) intent.getExtras().get("type");
            if (type == null) {
                return;
            }
            switch (type) {
                case HWDeviceManagerBroadcastTypeRefresh:
                    // Refresh reads the current team's devices, the current team and all camera
                    // devices on a worker thread, then applies them to the views on the UI thread
                    // through runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final ArrayList<HWBaseDeviceItem> deviceItems = HWDevicesManager.getInstance().getCurrentTeamDevices();
                            final HWDeviceTeamItem teamItem = HWDevicesManager.getInstance().currentDeviceTeamItem();
                            final ArrayList<?> deviceList = HWDevicesManager.getInstance().getAllCameraDevices();
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resetTeamData();
                                    mLoadImg.setVisibility(View.GONE);
                                    mListAdapter.setDatas(deviceItems);
                                    mListAdapter.notifyDataSetChanged();
                                    // Example: three devices hide the empty layout; a null or
                                    // empty list sets the empty text to the no-data string and
                                    // shows the layout.
                                    if (deviceItems != null && deviceItems.size() > 0) {
                                        mEmptyLayout.setVisibility(View.GONE);
                                    } else if (deviceItems == null || deviceItems.size() <= 0) {
                                        String hint1 = mContext.getResources().getString(R.string.hw_device_team_not_find_device_hint1);
                                        String hint2 = mContext.getResources().getString(R.string.hw_device_team_not_find_device_hint2);
                                        if (deviceList == null || deviceList.size() <= 0) {
                                            hint1 = mContext.getResources().getString(R.string.hw_device_not_find_device_hint);
                                        }
                                        mEmptyTxt.setText(mContext.getResources().getString(R.string.hw_device_split_team_not_data));
                                        mEmptyLayout.setVisibility(View.VISIBLE);
                                    }
                                    // With no current team, the title shows the all-devices label.
                                    if (teamItem == null) {
                                        mTeamNameTxt.setText(R.string.hw_device_all_device_team);
                                    } else {
                                        mTeamNameTxt.setText(teamItem.getName());
                                    }
                                }
                            });
                            // The spinner-stop message is sent from the worker thread, so it can
                            // run before the posted view update; the message-manager refresh that
                            // follows carries deviceRresh 0.
                            mHandler.sendMessage(mHandler.obtainMessage(0));
                            Intent intent = new Intent();
                            intent.setAction("com.mastercam.HWMessageManagerBroadcast");
                            // setPackage limits delivery of this broadcast to components of that
                            // package.
                            intent.setPackage("com.mastercam");
                            intent.putExtra("type", HWMessageManager.HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
                            intent.putExtra("deviceRresh", 0);
                            mContext.sendBroadcast(intent);
                        }
                    }).start();
                    break;
                // DeviceOnline, DeviceAlter and DevicePreviewRefresh share the one-second refresh
                // throttle. DeviceOnline also notifies at once after replacing the data.
                case HWDeviceManagerBroadcastTypeDeviceOnline:
                    // Replaces the list data and notifies now, then also queues the throttled
                    // notify.
                    mListAdapter.setDatas(HWDevicesManager.getInstance().getCurrentTeamDevices());
                    mListAdapter.notifyDataSetChanged();
                    refreshAdapter();
                    break;
                case HWDeviceManagerBroadcastTypeDevicePreviewRefresh:
                    refreshAdapter();
                    break;
                case HWDeviceManagerBroadcastTypeDeviceAlter:
                    refreshAdapter();
                    break;
                case HWDeviceManagerBroadcastTypeChangeCurrentTeam:
                    // A null current team returns with the list unchanged; otherwise the title,
                    // the list and the empty state all follow the current team.
                    HWDeviceTeamItem currentTeamItem = HWDevicesManager.getInstance().currentDeviceTeamItem();
                    ArrayList<HWBaseDeviceItem> deviceArray = HWDevicesManager.getInstance().getCurrentTeamDevices();
                    if (currentTeamItem == null) {
                        return;
                    }
                    mTeamNameTxt.setText(currentTeamItem.getName());
                    mListAdapter.setDatas(deviceArray);
                    mListAdapter.notifyDataSetChanged();
                    if (deviceArray != null && deviceArray.size() != 0) {
                        mEmptyLayout.setVisibility(View.GONE);
                    } else {
                        mEmptyTxt.setText(mContext.getResources().getString(R.string.hw_device_split_team_not_data));
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // The spinner and loading image are cleared without reloading the list. The
                // message refresh is sent with deviceRresh -1 here, where Refresh sends 0.
                case HWDeviceManagerBroadcastTypeRefreshError:
                    mHandler.sendMessage(mHandler.obtainMessage(0));
                    mLoadImg.setVisibility(View.GONE);
                    // 通知信息刷新列表
                    Intent refreshIntent = new Intent();
                    refreshIntent.setAction("com.mastercam.HWMessageManagerBroadcast");
                    refreshIntent.setPackage("com.mastercam");
                    refreshIntent.putExtra("type", HWMessageManager.HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
                    refreshIntent.putExtra("deviceRresh", -1);
                    mContext.sendBroadcast(refreshIntent);
                    break;
                case HWDeviceManagerBroadcastTypeRemoveError:
                    // On a failed removal, shows a toast and closes the dialog, leaving the list
                    // as it was.
                    HWUIUtils.showToast(mContext, R.string.hw_device_settings_remove_fail);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                case HWDeviceManagerBroadcastTypeRemove:
                    // On success, reloads the current team's devices, shows a toast, closes the
                    // dialog and updates the empty state.
                    final ArrayList<HWBaseDeviceItem> deviceItems = HWDevicesManager.getInstance().getCurrentTeamDevices();
                    mListAdapter.setDatas(deviceItems);
                    mListAdapter.notifyDataSetChanged();
                    HWUIUtils.showToast(mContext, R.string.hw_device_setting_camera_remove_finish);
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (deviceItems != null && deviceItems.size() != 0) {
                        mEmptyLayout.setVisibility(View.GONE);
                    } else {
                        mEmptyTxt.setText(mContext.getResources().getString(R.string.hw_device_split_team_not_data));
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles results of sensitivity changes started by the arm switch on this screen.
     */
    class HWDeviceSettingsSenseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType type = (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType) intent.getExtras().get("type");
            if (type == null) {
                return;
            }

            switch (type) {
                case HWDeviceSettingsManagerBroadcastTypeSenseAlterFinish:
                    // A null switch means no change from this screen is pending, so the result is
                    // dropped.
                    if (mClickSwitchButton == null) {
                        return;
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    HWUIUtils.showToast(mContext, R.string.hw_modification_succeed_hint);
                    // On success the manager is asked to push the new device state after the
                    // dialog and toast.
                    HWDevicesManager.getInstance().notifyDeviceState();
                    mClickSwitchButton = null;
                    break;
                case HWDeviceSettingsManagerBroadcastTypeSenseAlterError:
                    if (mClickSwitchButton == null) {
                        return;
                    }
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    HWUIUtils.showToast(mContext, R.string.hw_device_setting_alter_fail);
                    // The item's arm flag, set before the reply, is reverted and the switch follows it. Clearing
                    // mClickSwitchButton afterwards means a later duplicate result has no effect.
                    HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
                    if (deviceItem != null) {
                        // Example: switching on set the flag true, so this error makes it false
                        // and the switch shows off again.
                        boolean armFlag = !deviceItem.getArmFlag();
                        deviceItem.setArmFlag(armFlag);
                        mClickSwitchButton.setChecked(armFlag, false);
                    }
                    mClickSwitchButton = null;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Example: alters at 0, 200 and 900ms queue a single message that notifies at about 1000ms;
     * the next alter after that message queues another.
     */
    private void refreshAdapter() {
        if (!mRefreshFlag) {
            mRefreshFlag = true;
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }


    public class HWDeviceAddWifiNetStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on connectivity change, user present or screen on; each time it rechecks the
            // network, toggles the error banner, tells the list adapter, and starts a reload when
            // the network is available.
            boolean isNetAvailable = HWNetUtil.isNetworkAvailable(mContext);
            HWLogUtils.i("network::::" + isNetAvailable);
            mNetErrorView.setVisibility(isNetAvailable ? View.GONE : View.VISIBLE);
            mListAdapter.setNetAvailable(isNetAvailable);
            if (isNetAvailable) {
                refreshData();
            }
        }
    }

    private void registerReceiverFromNetState() {
        mNetStateChangeReceiver = new HWDeviceAddWifiNetStateChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // These three system actions all lead to the same network check in the receiver above.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.USER_PRESENT");
        filter.addAction("android.intent.action.SCREEN_ON");
        // Registered with the plain Context method and no export flag, unlike the two app-action
        // receivers.
        mContext.registerReceiver(mNetStateChangeReceiver, filter);
    }

    void unRegisterReceiverFromNetState() {
        // Skipped when the receiver was never registered.
        if (mNetStateChangeReceiver != null) {
            mContext.unregisterReceiver(mNetStateChangeReceiver);
        }
    }
}
