/*
 * Lets the user choose devices that are not yet in a given group and moves them into that group.
 * The group index arrives in the intent. The adapter lists candidate devices and reports selection
 * counts, and the finish button becomes clickable only while at least one device is selected.
 * Pressing finish shows a loading dialog and sends the move request. A receiver registered through
 * HWDevicesManager then requests a device list after a group refresh, and closes the screen with a
 * success toast once the device refresh arrives.
 */
package com.galnovik.fivesmart.modules.my.devicegroup;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.my.devicegroup.adapter.HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

import java.util.ArrayList;

/**
 * 添加分组设备
 */
public class HWDeviceSplitTeamManagerAddDeviceActivity extends HWBaseActivity implements View.OnClickListener {

    private int groupPosition;
    private LinearLayout nullDevice;
    private Dialog mDialog;
    private LinearLayout recyclerLin;
    private Button finishBtn;
    private HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter recyclerAdapter;
    private DevicesTeamManagerAddReceiver mAddReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_split_team_manager_add_activity);
        mAddReceiver = new DevicesTeamManagerAddReceiver();
        // Registered through the manager rather than the Context, and released the same way in
        // onDestroy.
        HWDevicesManager.getInstance().registerReceiver(mAddReceiver);
        findViewById(R.id.hw_device_split_team_manager_add_activity_back_btn).setOnClickListener(this);
        nullDevice = (LinearLayout) findViewById(R.id.device_fragment_load_layout);
        // Group whose devices are being added; defaults to 0 when the extra is missing.
        groupPosition = getIntent().getIntExtra("groupPosition", 0);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.hw_device_split_team_manager_add_device_recycler);
        recyclerLin = (LinearLayout) findViewById(R.id.hw_device_split_team_manager_add_device_recycler_lin);
        // Candidates are the devices the manager reports as not belonging to this group.
        ArrayList<HWBaseDeviceItem> childDeviceList = getTempData(groupPosition);
        recyclerAdapter = new HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter(childDeviceList, this);
        finishBtn = (Button) findViewById(R.id.hw_device_split_team_manager_add_device_finish_btn);
        final TextView countTxt = (TextView) findViewById(R.id.hw_device_split_team_manager_add_activity_count_txt);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recyclerAdapter);
        // With no candidates, the list and finish button are hidden and the empty layout stays
        // visible. Otherwise only the empty layout is hidden.
        if (childDeviceList.size() <= 0) {
            recyclerLin.setVisibility(View.GONE);
            finishBtn.setVisibility(View.GONE);
        } else {
            nullDevice.setVisibility(View.GONE);
        }
        // Keeps the counter and finish button in step with the selection. For example, 2 of 5
        // checked shows "2/5" in the main color with the click listener attached; 0 of 5 greys the
        // button and removes the listener. The button is not given a listener anywhere else, so it
        // stays inert until the first selection.
        recyclerAdapter.setDeviceTeamManagerCheckedChange(new HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter.DeviceTeamManagerCheckedChange() {
            @Override
            public void itemCountChange(int selectCount, int allCount) {
                countTxt.setText(selectCount + "/" + allCount);
                if (selectCount == 0) {
                    finishBtn.setTextColor(getResources().getColor(R.color.hw_text_not_click_color));
                    finishBtn.setOnClickListener(null);
                } else {
                    finishBtn.setTextColor(getResources().getColor(R.color.hw_main_color));
                    finishBtn.setOnClickListener(HWDeviceSplitTeamManagerAddDeviceActivity.this);
                }
            }
        });
        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_setting_loading), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters through the manager, matching the registration in onCreate.
        HWDevicesManager.getInstance().unRegisterReceiver(mAddReceiver);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_device_split_team_manager_add_activity_back_btn:
                finish();
                break;
            case R.id.hw_device_split_team_manager_add_device_finish_btn:
                // The loading dialog stays up until a refresh or refresh-error broadcast dismisses
                // it.
                mDialog.show();
                ArrayList<HWBaseDeviceItem> list = recyclerAdapter.getSelectDeviceItems();
                // Moves every selected device into the target group; the result comes back as
                // broadcasts.
                HWDevicesManager.getInstance().HwsdkMngModifyChn(list, groupPosition);
                break;
        }
    }

    public ArrayList<HWBaseDeviceItem> getTempData(int groupPisiton) {
        return HWDevicesManager.getInstance().getNotDeviceList(groupPisiton);
    }

    public class DevicesTeamManagerAddReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Success takes two steps: a group refresh triggers a device list request, and the
            // resulting refresh closes the screen. An error toasts, logs, and leaves the screen
            // open so the user can retry.
            HWDevicesManager.HWDevicesManagerBroadcastType type = (HWDevicesManager.HWDevicesManagerBroadcastType) intent.getExtras().get("type");
            String errorInfo = intent.getStringExtra("errorInfo");
            switch (type) {
                case HWDeviceManagerBroadcastTypeGroupRefresh:
                    HWLogUtils.e("分组刷新了");
                    HWDevicesManager.getInstance().HwsdkMngGetDevList();
                    break;
                case HWDeviceManagerBroadcastTypeRefresh:
                    mDialog.dismiss();
                    // The toast is shown after finish(), using this activity as its context.
                    HWDeviceSplitTeamManagerAddDeviceActivity.this.finish();
                    HWUIUtils.showToast(HWDeviceSplitTeamManagerAddDeviceActivity.this, R.string.hw_device_add_succeed_hint);
                    break;
                case HWDeviceManagerBroadcastTypeRefreshError:
                    HWUIUtils.showToast(HWDeviceSplitTeamManagerAddDeviceActivity.this, R.string.hw_device_add_fail_hint);
                    HWLogUtils.e("添加分组失败了:" + errorInfo);
                    mDialog.dismiss();
                    break;
            }
        }
    }

}
