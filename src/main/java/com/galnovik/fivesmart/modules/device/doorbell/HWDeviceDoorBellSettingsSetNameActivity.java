/*
 * Edits a device's channel name and sends it through HWDeviceSettingsManager.alterCameraName.
 * onCreate reads the device item from the intent, closes at once if it is missing, and fills the
 * field with the current name. A text watcher keeps the clear icon and the save button in step
 * with whether the trimmed text is empty. Saving shows a loading dialog; both callbacks dismiss it
 * and show a toast, and only success sets the result and finishes.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.galnovik.fivesmart.modules.device.settings.weight.HWDeviceSettingsTitleBar;
import com.galnovik.fivesmart.utils.HWDialogUtils;

/**
 * Renames the doorbell passed in "intent_key_device". After the device took the name, the screen
 * returns RESULT_OK with the new name in "intent_key_door_bell_name".
 */
public class HWDeviceDoorBellSettingsSetNameActivity extends HWDeviceSettingsBaseActivity implements View.OnClickListener {

    /**
     * Result extra under which callers read back the name that was saved; it holds the trimmed
     * text that was sent.
     */
    public static final String INTENT_KEY_DOOR_BELL_NAME = "intent_key_door_bell_name";

    private HWBaseDeviceItem mDeviceItem;
    private EditText mNameEdt;
    private ImageView mNameDel;
    private Button mSaveBtn;
    /**
     * Loading dialog built once in onCreate and kept on screen while the rename request runs.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_door_bell_settings_set_name_activity);
        mDeviceItem = (HWBaseDeviceItem) getIntent().getSerializableExtra("intent_key_device");
        // With no device there is nothing to rename; returning right after finish keeps the rest
        // of onCreate from using a null item.
        if (mDeviceItem == null) {
            finish();
            return;
        }
        HWDeviceSettingsTitleBar titleBar = (HWDeviceSettingsTitleBar) findViewById(R.id.device_settings_titlebar);
        titleBar.setTitleTxt(getString(R.string.hw_device_setting_camera_name_title));
        mNameEdt = (EditText) findViewById(R.id.door_bell_set_name_edt);
        mNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including the setText calls for the prefill and the clear
                // icon, so the button follows changes made in code as well as by typing.
                updateSaveBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mNameDel = (ImageView) findViewById(R.id.door_bell_set_name_del_img);
        mNameDel.setOnClickListener(this);
        mSaveBtn = (Button) findViewById(R.id.door_bell_set_name_save_btn);
        mSaveBtn.setOnClickListener(this);
        mDialog = HWDialogUtils.creatSmallDialog(this, getString(R.string.hw_setting_loading), false);

        mNameEdt.setText(mDeviceItem.getStrChanName());
        // Places the cursor after the prefilled name so typing continues at its end.
        mNameEdt.setSelection(mNameEdt.getText().length());
        // Sets the starting state of the icon and button here as well as through the watcher.
        updateSaveBtn();
    }

    /**
     * An empty name cannot be saved.
     */
    private void updateSaveBtn() {
        // Trimming makes a name of only spaces count as empty: "  " gives length 0, which hides
        // the clear icon and disables save.
        boolean hasName = mNameEdt.getText().toString().trim().length() > 0;
        mNameDel.setVisibility(hasName ? View.VISIBLE : View.GONE);
        mSaveBtn.setEnabled(hasName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.door_bell_set_name_del_img) {
            mNameEdt.setText("");
        } else if (id == R.id.door_bell_set_name_save_btn) {
            // The trimmed text is sent, so leading and trailing spaces never reach the device.
            saveName(mNameEdt.getText().toString().trim());
        }
    }

    /**
     * The manager answers on the SDK thread, so the result is shown on the UI thread.
     */
    private void saveName(final String name) {
        // Shown before the request starts; the success and the failure callbacks each dismiss it.
        mDialog.show();
        HWDeviceSettingsManager.getInstance().alterCameraName(mDeviceItem, name, new HWSimpleCallback<HWBaseDeviceItem, HWSimpleResponse<Integer>>() {
            @Override
            public void onSuccess(HWBaseDeviceItem data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        Toast.makeText(HWDeviceDoorBellSettingsSetNameActivity.this, R.string.hw_modification_succeed_hint, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // The same final name that was passed to alterCameraName is returned to
                        // the caller.
                        intent.putExtra(INTENT_KEY_DOOR_BELL_NAME, name);
                        setResult(RESULT_OK, intent);
                        // Only success closes the screen; on failure the typed name stays in the
                        // field so the user can try again.
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(HWSimpleResponse<Integer> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        Toast.makeText(HWDeviceDoorBellSettingsSetNameActivity.this, R.string.hw_modification_failed_hint, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
