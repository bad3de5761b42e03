/*
 * Asks for a doorbell's access password again after a wrong one was entered. start launches the
 * screen for a device id, and onCreate closes it unless that id is present and known to
 * HWDevicesManager. It then shows a dialog whose edit field is capped at MAX_PASSWORD_LENGTH.
 * Confirm checks the length and sends the password with HwsdkSetVisitPwd; when the callback
 * returns, it broadcasts HWDevicePwdInputCorrectly and finishes. Cancel broadcasts
 * HWDevicePwdInputCancel and finishes.
 */
package com.galnovik.fivesmart.modules.device.doorbell;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.umeng.socialize.Config;

public class HWDeviceDoorbellPwdErrorActivity extends HWBaseActivity {

    public static final String EXTRA_DEVICE_ID = "DEVICE_ID";
    private int mDeviceId;


    /**
     * One limit serves both the dialog's edit field and the length checks in the confirm handlers.
     */
    private static final int MAX_PASSWORD_LENGTH = 6;

    /**
     * The intent is built on the application context but started from the caller's context.
     * FLAG_ACTIVITY_CLEAR_TOP brings an instance already in the task to the front and closes the
     * activities above it, so a second wrong-password prompt reuses that instance.
     */
    public static void start(Context context, int deviceID) {
        Intent intent = new Intent(HWBaseApplication.getApplication(), HWDeviceDoorbellPwdErrorActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceID);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_device_doorbell_pwd_error);
        // -1 marks a missing extra. A present id must also match a device known to
        // HWDevicesManager, or the screen closes.
        mDeviceId = getIntent().getIntExtra(EXTRA_DEVICE_ID, -1);
        if (mDeviceId == -1) {
            finish();
            return;
        }
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().getDeviceItemById(mDeviceId);
        if (deviceItem == null) {
            finish();
            return;
        }
        // The prompt is shown as a dialog over this activity and not through the layout views.
        showVisitPwdError();
    }

    private void initView() {

        TextView message = findViewById(R.id.title_txt);
        message.setText(getResources().getString(R.string.hw_error_password));

        final ImageView delImage = findViewById(R.id.edit_del);
        final EditText editText = findViewById(R.id.edit);
        editText.setHint(getString(R.string.hw_please_input_device_access_password));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The delete icon follows the trimmed text, so input made only of spaces, such as
                // "  ", still hides it.
                String str = editText.getText().toString().trim();
                if (!"".equals(str)) {
                    delImage.setVisibility(View.VISIBLE);
                } else {
                    delImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button PositiveButton = findViewById(R.id.positive_button);
        PositiveButton.setText(getResources().getString(R.string.hw_confirm));
        PositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = editText.getText();

                // Length checks use the untrimmed text: an empty field is rejected, and 7 or more
                // characters exceed MAX_PASSWORD_LENGTH.
                if (editable == null || editable.length() < 1) {
                    Toast.makeText(HWDeviceDoorbellPwdErrorActivity.this, getString(R.string.hw_user_password_input), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (editable.length() > MAX_PASSWORD_LENGTH) {
                    Toast.makeText(HWDeviceDoorbellPwdErrorActivity.this, "密码长度不能超过6位", Toast.LENGTH_SHORT).show();
                    return;
                }

                //发出设置IPC密码
                Config.dialog.dismiss();
                // When the call returns, the UI thread broadcasts HWDevicePwdInputCorrectly and
                // closes the screen; the result value is not read.
                HWAPIManeger.HwsdkSetVisitPwd(mDeviceId, editText.getText().toString(), new HWCallBack() {
                    @Override
                    public void callback(final Object result, Object extend) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDevicePwdInputCorrectly);
                                finish();
                            }
                        });

                    }
                });
            }
        });

        Button negativeButton = findViewById(R.id.negative_button);
        negativeButton.setText(getResources().getString(R.string.hw_cancel));
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel here only closes the screen and sends no broadcast.
                finish();
            }
        });
    }


    private void showVisitPwdError() {
        // The builder is final so the confirm listener can read the dialog's edit field through
        // it.
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        // The field starts empty and is limited to MAX_PASSWORD_LENGTH characters.
        builder.setTitle(getResources().getString(R.string.hw_error_password))
                .setEditHint(getString(R.string.hw_please_input_device_access_password))
                .setEditText("")
                .setEditMaxLength(MAX_PASSWORD_LENGTH)
                .setPositiveButton(getResources().getString(R.string.hw_confirm), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Editable editable = builder.getEditText().getText();

                        // An empty entry shows a toast and returns before dismiss, so the dialog
                        // stays open for another try.
                        if (editable == null || editable.length() < 1) {
                            Toast.makeText(HWDeviceDoorbellPwdErrorActivity.this, getString(R.string.hw_user_password_input), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This repeats the MAX_PASSWORD_LENGTH limit that was also passed to
                        // setEditMaxLength.
                        if (editable.length() > MAX_PASSWORD_LENGTH) {
                            Toast.makeText(HWDeviceDoorbellPwdErrorActivity.this, "密码长度不能超过6位", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //发出设置IPC密码
                        dialog.dismiss();
                        HWAPIManeger.HwsdkSetVisitPwd(mDeviceId, builder.getEditText().getText().toString(), new HWCallBack() {
                            @Override
                            public void callback(final Object result, Object extend) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any callback from HwsdkSetVisitPwd leads to this
                                        // broadcast and to finish, because the result object is
                                        // not examined.
                                        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDevicePwdInputCorrectly);
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                })
                .setNegativeButton(getResources().getString(R.string.hw_cancel), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The cancel path broadcasts a separate type, so receivers can tell a
                        // cancelled prompt from a submitted one.
                        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDevicePwdInputCancel);
                        finish();
                    }
                }).create().show();

    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
