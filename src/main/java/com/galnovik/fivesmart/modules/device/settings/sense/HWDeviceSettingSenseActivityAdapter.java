/*
 * Drives the motion-sense settings: the arming switch, the sensitivity menu and the settings
 * manager's replies. init binds the views and shows the current arm flag and level from the shared
 * setting item. It also installs the switch listener. Each user change shows a loading dialog and
 * calls alterSenseLevel. The reply arrives as a broadcast to the inner receiver. It dismisses the
 * dialog, shows a toast and shows or hides the sensitivity row. It then posts to a handler that
 * redraws the level text. init must run before the other public methods, which use the context,
 * dialog and switch it sets.
 */
package com.galnovik.fivesmart.modules.device.settings.sense;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.menu.HWBottomMenuPopupWindow;
import com.galnovik.fivesmart.common.widget.swith.SwitchButton;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.manager.device.settings.model.HWDeviceSettingItem;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWUIUtils;

public class HWDeviceSettingSenseActivityAdapter extends HWBaseActivityAdapter implements View.OnClickListener{

    private Context mContext;
    private HWBottomMenuPopupWindow mBottomMenuPopupWindow;
    private Dialog mDialog;
    private HWDeviceSettingItem mDeviceSettingItem;
    private HWDeviceSettingsSenseReceiver mHWDeviceSettingsSenseReceiver;
    private SwitchButton mSwitchButton;
    private RelativeLayout setSenseBtn;
    private TextView senseState;
    /**
     * Created in init. The receiver posts to it after each reply so the level label is redrawn
     * from the setting item.
     */
    private Handler handler;

    public void init(Context context, SwitchButton switchButton, RelativeLayout setSenseBtn, TextView senseState) {
        this.setSenseBtn = setSenseBtn;
        mSwitchButton = switchButton;
        mContext = context;
        this.senseState = senseState;
        // Shared setting item. This class only reads its arm flag and level and never writes them.
        mDeviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        mDialog = HWDialogUtils.creatSmallDialog(mContext, context.getResources().getString(R.string.hw_setting_loading),false);


        // Turning on sends arm flag 1 at once. Turning off asks for confirmation first and sends
        // flag 0 only on Continue. Both keep the stored level, so only arming changes.
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mDialog.show();
                    HWDeviceSettingsManager.getInstance().alterSenseLevel((byte) 1, mDeviceSettingItem.getSenseLevel());
                } else {
                    HWCustomDialog.Builder dialog = new HWCustomDialog.Builder(mContext);
                    dialog.setTitle(mContext.getResources().getString(R.string.hw_prompt))
                            .setMessage(mContext.getResources().getString(R.string.hw_device_setting_sense_close_hint))
                            .setPositiveButton(mContext.getResources().getString(R.string.hw_continue), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mDialog.show();
                                    HWDeviceSettingsManager.getInstance().alterSenseLevel((byte) 0, mDeviceSettingItem.getSenseLevel());
                                }
                            })
                            .setNegativeButton(mContext.getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Cancel puts the switch back on without sending any request.
                                    mSwitchButton.setChecked(true, false);
                                }
                            }).create().show();
                }
            }
        });


        // Initial state: the switch is on only for arm flag 1, and flag 0 hides the sensitivity
        // row.
        byte armFlag = 0;
        if (mDeviceSettingItem != null) {
            armFlag = mDeviceSettingItem.getArmFlag();
            mSwitchButton.setChecked(armFlag == 1, false);
            if (armFlag == 0) {
                this.setSenseBtn.setVisibility(View.GONE);
            }
            int level = mDeviceSettingItem.getSenseLevel();
            // Maps the level to a label. 3 or more shows the low text, 2 medium and 1 tall. 0 or
            // below also shows the low text.
            if (level >= 3) {
                senseState.setText(mContext.getResources().getString(R.string.hw_device_setting_sense_sensitivity_low));
            } else {
                if (level >= 2) {
                    senseState.setText(mContext.getResources().getString(R.string.hw_device_setting_sense_sensitivity_medium));
                } else {
                    if (level >= 1) {
                        senseState.setText(mContext.getResources().getString(R.string.hw_device_setting_sense_sensitivity_tall));
                    } else {
                        senseState.setText(mContext.getResources().getString(R.string.hw_device_setting_sense_sensitivity_low));
                    }
                }
            }
        }
        // Same mapping as in init, except that a level below 1 clears the label instead of showing
        // the low text.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mDeviceSettingItem != null) {
                    int level = mDeviceSettingItem.getSenseLevel();
                    if (level >= 3) {
                        HWDeviceSettingSenseActivityAdapter.this.senseState.setText(mContext.getResources().getString(R.string.hw_device_setting_sense_sensitivity_low));
                    } else if (level >= 2) {
                        HWDeviceSettingSenseActivityAdapter.this.senseState.setText(mContext.getResources().getString(R.string.hw_device_setting_sense_sensitivity_medium));
                    } else if (level >= 1) {
                        HWDeviceSettingSenseActivityAdapter.this.senseState.setText(mContext.getResources().getString(R.string.hw_device_setting_sense_sensitivity_tall));
                    } else {
                        HWDeviceSettingSenseActivityAdapter.this.senseState.setText("");
                    }
                }
            }
        };
    }

    public void showBottomMenu(){
        // The popup is built on first use and reused afterwards. The cast requires the init
        // context to be a HWBaseActivity.
        if (mBottomMenuPopupWindow == null){
            mBottomMenuPopupWindow = new HWBottomMenuPopupWindow((HWBaseActivity) mContext,this,
                    R.layout.hw_device_setting_sense_sensitivity_menu_layout, R.drawable.hw_white_btn_click_seleor);
        }

        // With no setting item the menu is not shown at all.
        if (mDeviceSettingItem != null){
            mBottomMenuPopupWindow.showPopupWindowToBottom();
            int level = mDeviceSettingItem.getSenseLevel();
            HWLogUtils.e("mDeviceSettingItem.getSenseLevel()="+mDeviceSettingItem.getSenseLevel());
            // Marks the current level in the main colour and the other two in black. Level 3 or
            // more marks low, 2 marks medium, and anything lower, including 0, marks tall.
            if (level >= 3){
                ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_sense_sensitivity_menu_tall)).setTextColor(mContext.getResources()
                        .getColor(R.color.hw_black));
                ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_sense_sensitivity_menu_medium)).setTextColor(mContext.getResources()
                        .getColor(R.color.hw_black));
                ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_sense_sensitivity_menu_low)).setTextColor(mContext.getResources()
                        .getColor(R.color.hw_main_color));
            }else {
                if (level >= 2){
                    ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_sense_sensitivity_menu_tall)).setTextColor(mContext.getResources()
                            .getColor(R.color.hw_black));
                    ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_sense_sensitivity_menu_medium)).setTextColor(mContext.getResources()
                            .getColor(R.color.hw_main_color));
                    ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_sense_sensitivity_menu_low)).setTextColor(mContext.getResources()
                            .getColor(R.color.hw_black));
                } else {
                    ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_sense_sensitivity_menu_tall)).setTextColor(mContext.getResources()
                            .getColor(R.color.hw_main_color));
                    ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_sense_sensitivity_menu_medium)).setTextColor(mContext.getResources()
                            .getColor(R.color.hw_black));
                    ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_sense_sensitivity_menu_low)).setTextColor(mContext.getResources()
                            .getColor(R.color.hw_black));
                }
            }
        }
    }

    public void settingsRegisterReceiver(){

        mHWDeviceSettingsSenseReceiver = new HWDeviceSettingsSenseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The type extra on this broadcast tells the receiver which reply it is.
        intentFilter.addAction("com.mastercam.HWDeviceSettingsManagerBroadcast");
        mContext.registerReceiver(mHWDeviceSettingsSenseReceiver,intentFilter);
    }

    public void settingsUnregisterReceiver(){
        // Skips unregistering if settingsRegisterReceiver never ran.
        if (mHWDeviceSettingsSenseReceiver != null){
            mContext.unregisterReceiver(mHWDeviceSettingsSenseReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // The current switch position becomes the arm flag sent with the new level, so picking a
        // level leaves arming as it is.
        boolean armFlag = mSwitchButton.isChecked();
        byte flag = 0;
        if (armFlag){
            flag = 1;
        }
        switch (v.getId()){
            // Menu entries map to levels: low sends 3, medium 2 and tall 1. Without a network only
            // a toast appears, with no dialog and no request.
            case R.id.device_settings_sense_sensitivity_menu_low:
                mBottomMenuPopupWindow.dismiss();
                if (HWNetUtil.isNetworkAvailable(mContext)) {
                    mDialog.show();
                    HWDeviceSettingsManager.getInstance().alterSenseLevel(flag, 3);
                } else {
                    HWUIUtils.showToast(mContext, mContext.getResources().getString(R.string.hw_invalid_net_hint));
                }
                break;
            case R.id.device_settings_sense_sensitivity_menu_medium:
                mBottomMenuPopupWindow.dismiss();
                if (HWNetUtil.isNetworkAvailable(mContext)){
                    mDialog.show();
                    HWDeviceSettingsManager.getInstance().alterSenseLevel(flag,2);
                }else {
                    HWUIUtils.showToast(mContext, mContext.getResources().getString(R.string.hw_invalid_net_hint));
                }
                break;
            case R.id.device_settings_sense_sensitivity_menu_tall:
                mBottomMenuPopupWindow.dismiss();
                if (HWNetUtil.isNetworkAvailable(mContext)){
                    mDialog.show();
                    HWDeviceSettingsManager.getInstance().alterSenseLevel(flag,1);
                }else {
                    HWUIUtils.showToast(mContext, mContext.getResources().getString(R.string.hw_invalid_net_hint));
                }
                break;
            // Cancel only closes the menu.
            case R.id.device_settings_sense_sensitivity_menu_canel_btn:
                mBottomMenuPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    class HWDeviceSettingsSenseReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Expects extras that hold a type entry. With no extras, or no type, this line or the
            // switch below throws.
            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType type = (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType) bundle
                    .get("type");
            switch (type){
                // Success: closes the loading dialog and any open menu. The sensitivity row stays
                // visible only while the switch is on.
                case HWDeviceSettingsManagerBroadcastTypeSenseAlterFinish:
                    mDialog.dismiss();
                    if (mBottomMenuPopupWindow != null){
                        mBottomMenuPopupWindow.dismiss();
                    }
                    Toast.makeText(mContext, R.string.hw_modification_succeed_hint,Toast.LENGTH_SHORT).show();
                    setSenseBtn.setVisibility(mSwitchButton.isChecked()?View.VISIBLE:View.GONE);
                    // The handler rereads the level from the shared setting item to refresh the
                    // label.
                    handler.sendEmptyMessage(0);
                    HWDevicesManager.getInstance().notifyDeviceState();
                    break;
                case HWDeviceSettingsManagerBroadcastTypeSenseAlterError:{
                    mDialog.dismiss();
                    // Error: the switch is reset to the stored arm flag, undoing the user's
                    // toggle. The toast says no network if the network is down, and a generic
                    // failure otherwise.
                    mSwitchButton.setChecked(mDeviceSettingItem.getArmFlag()==1?true:false,false);
                    if (!HWNetUtil.isNetworkAvailable(mContext)) {
                        HWUIUtils.showToast(mContext, mContext.getResources().getString(R.string.hw_invalid_net_hint));
                    }else {
                        Toast.makeText(mContext, R.string.hw_device_setting_alter_fail,Toast.LENGTH_SHORT).show();
                    }
                    setSenseBtn.setVisibility(mSwitchButton.isChecked()?View.VISIBLE:View.GONE);
                    handler.sendEmptyMessage(0);
                    break;
                }
                default:
                    break;
            }
        }
    }

}
