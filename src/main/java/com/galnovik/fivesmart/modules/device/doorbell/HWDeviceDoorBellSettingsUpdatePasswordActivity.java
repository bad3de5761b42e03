/*
 * Reads a serialized device item from the intent and sets up two length-limited password fields
 * that share one watcher, so saving is possible only while both hold text. Tapping save shows a
 * loading dialog and sends the device id with the old and new passwords to
 * HWAPIManeger.HwsdkDevSetVisitPwd. Its callback is moved onto the UI thread, where the dialog is
 * dismissed and a toast reports the outcome. When the item is missing, onCreate returns before
 * wiring any listener, so onClick never runs without a device.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.galnovik.fivesmart.modules.device.settings.weight.HWDeviceSettingsTitleBar;
import com.galnovik.fivesmart.utils.HWDialogUtils;

/**
 * Changes the access password of the doorbell passed in "intent_key_device". The device checks
 * the old password; the screen closes once it accepted the new one.
 */
public class HWDeviceDoorBellSettingsUpdatePasswordActivity extends HWDeviceSettingsBaseActivity implements View.OnClickListener {

    /**
     * Device passwords have at most 6 characters, as in the password prompts.
     */
    private static final int MAX_PASSWORD_LENGTH = 6;

    /**
     * Set once from the intent extra. Its getnDevID() addresses the SDK call in onClick.
     */
    private HWBaseDeviceItem mDeviceItem;
    private EditText mOldPwdEdt;
    private EditText mNewPwdEdt;
    private Button mSaveBtn;
    /**
     * Shown while the SDK request runs and dismissed in the callback whatever the result.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_door_bell_settings_update_password_activity);
        // Null when the extra is absent. The screen then closes before any field or button gets a
        // listener.
        mDeviceItem = (HWBaseDeviceItem) getIntent().getSerializableExtra("intent_key_device");
        if (mDeviceItem == null) {
            finish();
            return;
        }
        HWDeviceSettingsTitleBar titleBar = (HWDeviceSettingsTitleBar) findViewById(R.id.device_settings_titlebar);
        titleBar.setTitleTxt(getString(R.string.hw_door_bell_update_password_title));
        // One watcher serves both fields, so typing in either rechecks the save button.
        TextWatcher textWatcher = new TextWatcher() {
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
        // The same filter array goes to both fields. LengthFilter cuts typed or pasted input, so
        // pasting "12345678" leaves "123456".
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH)};
        mOldPwdEdt = (EditText) findViewById(R.id.door_bell_update_password_old_edt);
        mOldPwdEdt.setFilters(filters);
        mOldPwdEdt.addTextChangedListener(textWatcher);
        mNewPwdEdt = (EditText) findViewById(R.id.door_bell_update_password_new_edt);
        mNewPwdEdt.setFilters(filters);
        mNewPwdEdt.addTextChangedListener(textWatcher);
        mSaveBtn = (Button) findViewById(R.id.door_bell_update_password_save_btn);
        mSaveBtn.setOnClickListener(this);
        mDialog = HWDialogUtils.creatSmallDialog(this, getString(R.string.hw_setting_loading), false);
        // Sets the starting state before any typing. With both fields empty, the button begins
        // disabled.
        updateSaveBtn();
    }

    /**
     * Both passwords are needed.
     */
    private void updateSaveBtn() {
        mSaveBtn.setEnabled(mOldPwdEdt.getText().length() > 0 && mNewPwdEdt.getText().length() > 0);
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener, but the id check keeps other
        // views from starting a request.
        if (v.getId() == R.id.door_bell_update_password_save_btn) {
            mDialog.show();
            // Both texts are read when the button is tapped and sent as typed, without trimming.
            HWAPIManeger.HwsdkDevSetVisitPwd(mDeviceItem.getnDevID(), mOldPwdEdt.getText().toString(),
                    mNewPwdEdt.getText().toString(), new HWCallBack() {
                        @Override
                        public void callback(final Object result, Object extend) {
                            // The SDK answers on its own thread; 0 means the password was changed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                    // Any non-zero code counts as a failure and keeps the screen
                                    // open with both fields filled, so the user can edit them and
                                    // tap save again.
                                    if ((Integer) result == 0) {
                                        Toast.makeText(HWDeviceDoorBellSettingsUpdatePasswordActivity.this, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(HWDeviceDoorBellSettingsUpdatePasswordActivity.this, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
