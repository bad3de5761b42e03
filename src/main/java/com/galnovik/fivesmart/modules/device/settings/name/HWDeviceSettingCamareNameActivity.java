/*
 * Fills its edit box with the channel name of the device that HWDevicesManager reports as current
 * and puts the cursor at the end. It keeps the clear icon and the save button in step with whether
 * the trimmed text is non-empty. Save shows a loading dialog and hands the trimmed name to
 * HWDeviceSettingsManager.alterCameraName. The result arrives as a broadcast on that manager's
 * BROADCAST_ACTION, caught by an inner receiver that lives from onCreate to onDestroy and reads a
 * serialized "type" extra.
 */
package com.galnovik.fivesmart.modules.device.settings.name;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.galnovik.fivesmart.modules.device.settings.weight.HWDeviceSettingsTitleBar;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWUIUtils;

/**
 * Renames the current camera. The settings manager answers with a broadcast: on success the
 * screen closes, and the settings screen refreshes its name row from the same broadcast.
 */
public class HWDeviceSettingCamareNameActivity extends HWDeviceSettingsBaseActivity implements View.OnClickListener {

    private EditText mNameEdt;
    private ImageView mNameDel;
    private Button mSaveBtn;
    private Dialog mDialog;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private CameraNameReceiver mCameraNameReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_camare_name_activity);
        HWDeviceSettingsTitleBar titleBar = (HWDeviceSettingsTitleBar) findViewById(R.id.device_settings_titlebar);
        titleBar.setTitleTxt(getString(R.string.hw_device_setting_camera_name_title));
        mNameEdt = (EditText) findViewById(R.id.device_setting_camare_name_edt);
        // The textWatcher field is already set here, because field initializers run when the
        // object is constructed, before onCreate.
        mNameEdt.addTextChangedListener(textWatcher);
        mNameDel = (ImageView) findViewById(R.id.device_setting_camare_name_del_img);
        mNameDel.setOnClickListener(this);
        mSaveBtn = (Button) findViewById(R.id.device_setting_camare_name_save_btn);
        mSaveBtn.setOnClickListener(this);
        mDialog = HWDialogUtils.creatSmallDialog(this, getString(R.string.hw_setting_loading), false);

        // With no current device, the field stays empty and save starts disabled.
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem != null) {
            // setText fires the watcher, which calls updateSaveBtn. That is why mNameDel and
            // mSaveBtn are looked up earlier: updateSaveBtn uses both.
            mNameEdt.setText(deviceItem.getStrChanName());
            mNameEdt.setSelection(mNameEdt.getText().length());
        }
        // Covers the case with no current device, where setText never ran.
        updateSaveBtn();

        mCameraNameReceiver = new CameraNameReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(HWDeviceSettingsManager.getInstance().BROADCAST_ACTION);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. ContextCompat applies the
        // flag on platform versions that support it.
        ContextCompat.registerReceiver(this, mCameraNameReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. A receiver left registered would keep a
        // reference to this destroyed activity.
        unregisterReceiver(mCameraNameReceiver);
        super.onDestroy();
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateSaveBtn();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * An empty name cannot be saved.
     */
    private void updateSaveBtn() {
        // Trimming means a name of only spaces counts as empty: "   " hides the clear icon and
        // disables save.
        boolean hasName = mNameEdt.getText().toString().trim().length() > 0;
        mNameDel.setVisibility(hasName ? View.VISIBLE : View.GONE);
        mSaveBtn.setEnabled(hasName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_setting_camare_name_del_img) {
            // Clearing fires the watcher, which then hides the icon and disables save.
            mNameEdt.setText("");
        } else if (id == R.id.device_setting_camare_name_save_btn) {
            mDialog.show();
            // The trimmed text is sent, so "  Door  " is saved as "Door". The dialog stays up
            // until one of the camera-name broadcasts arrives.
            HWDeviceSettingsManager.getInstance().alterCameraName(mNameEdt.getText().toString().trim());
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    class CameraNameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The shared action also carries other settings results. Types other than the two
            // camera-name outcomes reach default and leave the dialog as it is.
            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType type =
                    (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType) intent.getSerializableExtra("type");
            // Needed because switching on a null enum would throw NullPointerException.
            if (type == null) {
                return;
            }
            switch (type) {
                case HWDeviceSettingsManagerBroadcastTypeCameraNameAlterFnish:
                    mDialog.dismiss();
                    HWUIUtils.showToast(HWDeviceSettingCamareNameActivity.this, R.string.hw_modification_succeed_hint);
                    finish();
                    break;
                case HWDeviceSettingsManagerBroadcastTypeCameraNameAlterError:
                    mDialog.dismiss();
                    // On error the screen stays open with the typed name, so the user can save
                    // again.
                    HWUIUtils.showToast(HWDeviceSettingCamareNameActivity.this, R.string.hw_modification_failed_hint);
                    break;
                default:
                    break;
            }
        }
    }
}
