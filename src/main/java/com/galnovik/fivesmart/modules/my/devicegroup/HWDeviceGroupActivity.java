/*
 * Group management screen: shows the device manager's groups and devices in an expandable list,
 * and lets the user add, rename or delete groups. The user starts each operation through a dialog,
 * or through a bottom popup menu opened from a group's "more" button. The dialog sends a request
 * to HWDevicesManager and shows a loading dialog. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, then dismisses the loading dialog and refreshes the adapter or shows
 * an error toast. Rename and delete act on the group position stored by the most recent "more"
 * click.
 */
package com.galnovik.fivesmart.modules.my.devicegroup;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.menu.HWBottomMenuPopupWindow;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;
import com.galnovik.fivesmart.modules.my.devicegroup.adapter.HWDeviceGroupExpandableListAdapter;
import com.galnovik.fivesmart.modules.my.devicegroup.widet.HWCustomExpandableListView;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * 分组管理界面
 */
public class HWDeviceGroupActivity extends HWBaseActivity implements View.OnClickListener, HWDeviceGroupExpandableListAdapter.GroupMoreBtnOnClick {

    /**
     * Dialog mode for showAddTeamDialog. Any value other than this one is treated as a rename.
     */
    private final int SHOW_DIALOG_TYPE_ADD_TEAM = 0;
    private final int SHOW_DIALOG_TYPE_TEAM_RENAME = 1;
    private Button addBtn;
    private RelativeLayout noDeviceRel;
    /**
     * Set by GroupItemMoreBtnClick and read later by the rename OK handler and the delete menu
     * button. It keeps the last clicked position until the next menu click.
     */
    private int teamManagerClickMenuGroupPosition;
    /**
     * Null until the first "more" click; a new popup replaces it on every click.
     */
    private HWBottomMenuPopupWindow mBottomMenuPopupWindow;
    HWDeviceGroupExpandableListAdapter mAdapter;
    HWCustomExpandableListView hwExpandListView;
    DevicesTeamManagerReceiver devicesManagerReceiver;
    /**
     * Loading dialog shown when a request is sent and dismissed by DevicesTeamManagerReceiver when
     * the result broadcast arrives.
     */
    private Dialog mDialog;
    private ImageView titleLeftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_device_group_activity);
        init();
        // Created before the receiver is registered, so every broadcast handler can dismiss it
        // without a null check.
        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_loading), true);
        devicesRegisterReceiver();
    }

    /**
     * Listens only for the manager's item broadcast action. Registering as not exported means only
     * broadcasts from this app are delivered. requireNonNull only asserts that the manager
     * singleton exists; the singleton takes no part in the filter.
     */
    public void devicesRegisterReceiver() {
        devicesManagerReceiver = new DevicesTeamManagerReceiver();
        IntentFilter filter = new IntentFilter();
        HWDevicesManager hwDevicesManager = HWDevicesManager.getInstance();
        Objects.requireNonNull(hwDevicesManager);
        filter.addAction("com.mastercam.HWDeviceItemManagerBroadcast");
        ContextCompat.registerReceiver(this, devicesManagerReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The null check lets onDestroy run even if registration never happened.
     */
    public void devicesUnregisterReceiver() {
        if (devicesManagerReceiver != null) {
            unregisterReceiver(devicesManagerReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        devicesUnregisterReceiver();
        super.onDestroy();
    }

    /**
     * Builds the list from the manager's current map of group to devices. Each key becomes a group
     * row and its list becomes that group's children.
     */
    private void init() {
        ((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.hw_user_device_team_manager));
        titleLeftImage = (ImageView)findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        addBtn = (Button) findViewById(R.id.device_split_team_manager_recycler_group_footer_btn);
        noDeviceRel = (RelativeLayout) findViewById(R.id.device_fragment_load_layout);
        noDeviceRel.setVisibility(View.GONE);
        addBtn.setOnClickListener(this);
        hwExpandListView = (HWCustomExpandableListView) findViewById(R.id.hw_my_device_group_ecpandable);
        hwExpandListView.setGroupIndicator(null);
        hwExpandListView.setDivider(null);
        HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> hashMap = HWDevicesManager.getInstance().getAllDevice();
        // With no groups, the list and the add button are hidden and the no-device layout is shown
        // instead. The adapter is still attached below.
        if (hashMap.size() <= 0) {//无设备显示维修图片
            hwExpandListView.setVisibility(View.GONE);
            noDeviceRel.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);
        }
        mAdapter = new HWDeviceGroupExpandableListAdapter(this, hashMap);
        hwExpandListView.setAdapter(mAdapter);
        // Opens the first group so its devices are visible when the screen appears.
        hwExpandListView.expandGroup(0);
        mAdapter.setGroupMoreBtnOnClickListener(this);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Handles the title back arrow and the add button. It also handles the popup menu's
        // cancel, rename and delete buttons; the popup is constructed with this activity passed
        // in.
        switch (v.getId()) {
            case R.id.device_split_team_manager_recycler_group_footer_btn://中间添加分组
                showAddTeamDialog(this, SHOW_DIALOG_TYPE_ADD_TEAM);
                break;
            case R.id.hw_device_split_team_bottom_menu_canel_btn:
                if (mBottomMenuPopupWindow != null) {
                    mBottomMenuPopupWindow.dismiss();
                }
                break;
            case R.id.hw_device_split_team_bottom_menu_rename_btn:
                // Opens the rename dialog before closing the menu. The target group stays in
                // teamManagerClickMenuGroupPosition for the dialog's OK handler.
                showAddTeamDialog(this, SHOW_DIALOG_TYPE_TEAM_RENAME);
                mBottomMenuPopupWindow.dismiss();
                break;
            case R.id.hw_device_split_team_bottom_menu_delect_team_btn:
                removeGroupItem(teamManagerClickMenuGroupPosition);
                mBottomMenuPopupWindow.dismiss();
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    /**
     * 移除分组
     *
     * @param position 分组
     */
    public void removeGroupItem(final int position) {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_split_team_remove_team_confirm);
        builder.setIsCancelable(false);
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HWDevicesManager.getInstance().HwsdkMngDeleteGroup(position);
                mDialog.show();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        HWCustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 添加分组对话框
     */
    public void showAddTeamDialog(Context context, final int showType) {

        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(context);
        if (showType == SHOW_DIALOG_TYPE_ADD_TEAM) {
            builder.setTitle(R.string.hw_device_split_team_add);
            builder.setEditHint(getResources().getString(R.string.hw_device_split_team_input_team_name));
        } else {
            builder.setTitle(R.string.hw_device_split_team_reset_new_team_name);
            builder.setEditHint(getResources().getString(R.string.hw_device_split_team_input_new_reset_new_team_name));
        }
        builder.setIsCancelable(false);
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String str = builder.getEditText().getText().toString().trim();
                // The name is trimmed first, so "   " becomes "" and fails this check. The handler
                // returns before dismiss, so the dialog stays open with a toast and the user can
                // correct the name.
                if (str.length() < 1) {
                    HWUIUtils.showToast(HWDeviceGroupActivity.this, R.string.hw_device_split_team_length_limit);
                    return;
                }
                if (showType == SHOW_DIALOG_TYPE_ADD_TEAM) {
                    mDialog.show();
                    addGroupItem(str);
                } else {
                    mDialog.show();
                    // A rename targets the group whose "more" button opened the menu.
                    modifyGroupItem(teamManagerClickMenuGroupPosition, str);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        HWCustomDialog dialog_add_team = builder.create();
        dialog_add_team.show();
        // Limits input to 20 characters. Together with the trim check, accepted names are 1 to 20
        // characters long.
        builder.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    /**
     * 修改分组
     *
     * @param index 索引
     * @param name  名字
     */
    public void modifyGroupItem(int index, String name) {
        // Sends the request only. The outcome arrives later as a ModifyGroup or ModifyError
        // broadcast.
        HWDevicesManager.getInstance().HwsdkMngModifyGroup(index, name);
    }

    /**
     * 添加分组
     *
     * @param name 名字
     */
    public void addGroupItem(String name) {
        // Sends the request only. The outcome arrives later as an AddGroup or AddError broadcast.
        HWDevicesManager.getInstance().HwsdkMngAddGroup(name);
    }

    /**
     * 移除组
     *
     * @param index 索引
     */
    public void mDialog(final int index) {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_split_team_remove_team_confirm);
        builder.setIsCancelable(false);
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HWDevicesManager.getInstance().HwsdkMngDeleteGroup(index);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        HWCustomDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void GroupItemMoreBtnClick(View view, int groupPosition) {
        mBottomMenuPopupWindow = new HWBottomMenuPopupWindow(this, this,
                R.layout.hw_device_split_team_bottom_menu_layout,
                R.drawable.hw_white_btn_click_seleor);
        teamManagerClickMenuGroupPosition = groupPosition;
        mBottomMenuPopupWindow.showPopupWindowToBottom();
    }

    /**
     * Maps each manager broadcast type to a UI update. Success types reload or redraw the adapter.
     * Error types toast the message carried in the intent. Every listed type dismisses the loading
     * dialog; unlisted types are ignored.
     */
    public class DevicesTeamManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            HWDevicesManager.HWDevicesManagerBroadcastType type = (HWDevicesManager.HWDevicesManagerBroadcastType) intent.getExtras().get("type");
            HWLogUtils.e("id:" + intent.getIntExtra("id", 0));
            String errorInfo = intent.getStringExtra("errorInfo");
            // Fallback text so the error toasts never show an empty message.
            if (HWStringUtils.isEmpty(errorInfo)) {
                errorInfo = "error.";
            }
            switch (type) {
                case HWDeviceManagerBroadcastTypeGroupRefresh:
                    mDialog.dismiss();
                    break;
                case HWDeviceManagerBroadcastTypeRefresh:
                    // Re-reads the whole map after a refresh. Only the empty case changes
                    // visibility, as in init.
                    HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> hashMap = HWDevicesManager.getInstance().getAllDevice();
                    if (hashMap.size() <= 0) {//无设备显示维修图片
                        hwExpandListView.setVisibility(View.GONE);
                        noDeviceRel.setVisibility(View.VISIBLE);
                        addBtn.setVisibility(View.GONE);
                    }
                    mAdapter.RefreshData(hashMap);
                    mDialog.dismiss();
                    break;
                case HWDeviceManagerBroadcastTypeAddGroup:
                    mDialog.dismiss();
                    mAdapter.RefreshData(HWDevicesManager.getInstance().getAllDevice());
                    break;
                case HWDeviceManagerBroadcastTypeAddError:
                    mDialog.dismiss();
                    Toast.makeText(HWDeviceGroupActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                    break;
                case HWDeviceManagerBroadcastTypeModifyGroup:
                    // Redraws the list from the adapter's current data without re-reading the
                    // manager's map, unlike the refresh and add cases.
                    mAdapter.notifyDataSetInvalidated();
                    mDialog.dismiss();
                    break;
                case HWDeviceManagerBroadcastTypeModifyError:
                    mDialog.dismiss();
                    Toast.makeText(HWDeviceGroupActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                    break;
                case HWDeviceManagerBroadcastTypeRemoveError:
                    mDialog.dismiss();
                    Toast.makeText(HWDeviceGroupActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
