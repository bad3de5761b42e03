/*
 * Screen for sharing the current device with other accounts: it loads the accounts the device is
 * already shared with, adds a typed email or mobile number, and removes an account after a
 * confirmation dialog. Each request goes through HWAPIManeger with the logged-in user's account,
 * password, locale language and a "serial:channel" device key. Each callback posts a Message to
 * DeviceShareHandler, which dismisses the loading dialog and updates the list, the count text or a
 * toast. A successful add or remove also issues a new list request, so a second message later
 * refreshes the list and count.
 */
package com.galnovik.fivesmart.modules.device.settings.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWStringUtils;

/**
 * 本类功能：设备分享界面
 *
 */

public class HWDeviceSettingShareActivity extends HWDeviceSettingsBaseActivity
        implements View.OnClickListener {

    private ListView mListView;
    private TextView mShareCountTxt;
    EditText mShareEdit;
    /**
     * Loading dialog, shown before each request; any message handled by DeviceShareHandler
     * dismisses it.
     */
    private Dialog mDialog;
    private DeviceShareListAdapter mDeviceShareListAdapter;
    private DeviceShareHandler mDeviceShareHandler;
    private HWBaseDeviceItem mBaseDeviceItem;

    /**
     * Values for Message.what, one per handler branch; each must stay distinct because the handler
     * switches on them.
     */
    private final int SHARE_GET_LIST = 1;
    private final int SHARE_GET_LIST_FAIL = 4;
    private final int SHARE_CANCEL = 2;
    private final int SHARE_ADD_SUCCEED = 3;
    private final int SHARE_ADD_FAIL = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_share_activity);
        findViewById(R.id.device_setting_share_config_btn).setOnClickListener(this);
        mShareCountTxt = (TextView) findViewById(R.id.device_setting_share_count_txt);
        mShareEdit = (EditText) findViewById(R.id.device_setting_share_edit);

        // The clear button starts hidden because the field starts empty; the TextWatcher below
        // shows or hides it as the text changes.
        final View editClearBtn = findViewById(R.id.hw_setting_share_edit_clear_btn);
        editClearBtn.setVisibility(View.GONE);

        editClearBtn.setOnClickListener(this);
        // The count shows "0" until the first list reply replaces it with the real number of
        // accounts.
        mShareCountTxt.setText(String.format(getResources().getString(R.string.hw_device_setting_share_count_hint_android), "0"));

        mShareEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds at least one character.
                if (s.length() <= 0) {
                    editClearBtn.setVisibility(View.GONE);
                } else {
                    editClearBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mListView = (ListView) findViewById(R.id.device_setting_share_listview);
        String loadString = getResources().getString(R.string.hw_loading);
        // Shown here for the first list request; DeviceShareHandler dismisses it when the reply
        // arrives.
        mDialog = HWDialogUtils.creatSmallDialog(this, loadString, true);
        mDialog.show();

        // The handler must exist before requestShareAccountList runs, since even the
        // missing-device path reports through it.
        mDeviceShareHandler = new DeviceShareHandler();

        // The device is read once here, and every later request uses this item.
        mBaseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();

        requestShareAccountList();

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.device_setting_share_config_btn:
                shareToAccount();
                break;
            case R.id.hw_setting_share_edit_clear_btn:
                mShareEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Created with no Looper argument in onCreate, so it handles messages on the main thread;
     * callbacks only fill a Message and send it here.
     */
    class DeviceShareHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            // Every message dismisses the dialog, so after an add or remove the dialog is
            // dismissed once for that result and again when the refreshed list arrives.
            mDialog.dismiss();
            switch (msg.what) {
                case SHARE_GET_LIST:
                    String[] accounts;
                    // A null result counts as an empty list, so the count text shows "0".
                    if (msg.obj == null) {
                        accounts = new String[0];
                    } else {
                        accounts = (String[]) msg.obj;
                    }
                    // The adapter is created on the first successful reply; later replies swap its
                    // array and notify the ListView.
                    if (mDeviceShareListAdapter == null) {
                        mDeviceShareListAdapter = new DeviceShareListAdapter(accounts);
                        mListView.setAdapter(mDeviceShareListAdapter);
                    } else {
                        mDeviceShareListAdapter.setAccounts(accounts);
                    }
                    mShareCountTxt.setText(String.format(getResources().getString(R.string.hw_device_setting_share_count_hint_android), accounts.length + ""));
                    break;

                case SHARE_GET_LIST_FAIL:

                    Toast.makeText(HWDeviceSettingShareActivity.this, R.string.hw_device_get_data_fail, Toast.LENGTH_SHORT).show();
                    break;
                case SHARE_CANCEL:
                    // msg.obj is either the cancel-success text or the server's result text.
                    Toast.makeText(HWDeviceSettingShareActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case SHARE_ADD_SUCCEED:
                    mShareEdit.setText("");
                    Toast.makeText(HWDeviceSettingShareActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case SHARE_ADD_FAIL:
                    HWLogUtils.e("111msg.obj.toString()=" + msg.obj.toString());
                    Toast.makeText(HWDeviceSettingShareActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    class DeviceShareListAdapter extends BaseAdapter {
        private String[] mAccounts;

        /**
         * Keeps the array reference it is given, and getCount reads its length, so the array must
         * not be null.
         */
        public DeviceShareListAdapter(final String[] accounts) {
            mAccounts = accounts;
        }

        public void setAccounts(final String[] accounts) {
            mAccounts = accounts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mAccounts.length;
        }

        @Override
        public Object getItem(final int position) {
            return mAccounts[position];
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Rows are reused; the cancel listener is set again on every bind so a reused row
            // cancels the account now shown in it.
            View v = convertView;
            if (v == null) {
                v = View.inflate(parent.getContext(), R.layout.hw_device_settings_share_list_item, null);
            }
            TextView accountTxt = v.findViewById(R.id.device_setting_share_list_item_account_txt);
            TextView shareCancelTxt = v.findViewById(R.id.device_setting_share_list_item_cancel_txt);

            accountTxt.setText(mAccounts[position]);
            shareCancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    cancelShareDialog(mAccounts[position]);
                }
            });
            return v;
        }
    }

    /**
     * 获取分享列表
     */
    public void requestShareAccountList() {
        // With no device, a failure message still goes through the handler so the loading dialog
        // is dismissed and a toast shown.
        if (mBaseDeviceItem == null) {
            Message msg = mDeviceShareHandler.obtainMessage();
            msg.obj = getString(R.string.hw_device_setting_camera_request_fail);
            msg.what = SHARE_GET_LIST_FAIL;
            mDeviceShareHandler.sendMessage(msg);
            return;
        }
        // The device key joins serial and channel with a colon, e.g. serial "A1" and channel 2
        // give "A1:2".
        HWAPIManeger.HwsdkMngGetDevShareAccount(HWUserManager.getInstance().getAccount(),
                HWUserManager.getInstance().getPassword(),
                HWStringUtils.getLocaleLanguage(), mBaseDeviceItem.getnDevSN()
                        + ":" + mBaseDeviceItem.getnChannal(), new HWCallBack() {

                    @Override
                    public void callback(final Object code, final Object result) {
                        // On code 0 the result is passed on as the String[] the handler casts it
                        // to; any other code is reported as a list failure.
                        if ((int) code == 0) {
                            Message msg = mDeviceShareHandler.obtainMessage();
                            msg.obj = result;
                            msg.what = SHARE_GET_LIST;
                            mDeviceShareHandler.sendMessage(msg);
                        } else {
                            Message msg = mDeviceShareHandler.obtainMessage();
                            msg.obj = result;
                            msg.what = SHARE_GET_LIST_FAIL;
                            mDeviceShareHandler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 添加新的分享对象
     */
    public void shareToAccount() {
        // The trimmed input must be non-empty and pass either the email check or the mobile-number
        // check.
        String account = mShareEdit.getText().toString().trim();
        // 对邮箱和手机号码合法性进行验证
        if (HWStringUtils.isEmpty(account)
                || (!HWStringUtils.isEmail(account) && !HWStringUtils.isMobileNumber(account))) {
            Toast.makeText(HWDeviceSettingShareActivity.this, R.string.hw_user_account_register_input, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mBaseDeviceItem == null) {
            Toast.makeText(HWDeviceSettingShareActivity.this, R.string.hw_device_setting_camera_request_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog appears only after validation, so rejected input leaves no dialog for the
        // handler to dismiss.
        mDialog.show();
        // The share target is sent as the account, a semicolon, then the fixed text "0000-00-00
        // 00:00:00".
        HWAPIManeger.HwsdkMngSetDevShareAccount(HWUserManager.getInstance().getAccount(),
                HWUserManager.getInstance().getPassword(),
                HWStringUtils.getLocaleLanguage(),
                mBaseDeviceItem.getnDevSN() + ":" + mBaseDeviceItem.getnChannal(),
                account + ";" + "0000-00-00 00:00:00", new HWCallBack() {

                    @Override
                    public void callback(final Object code, final Object result) {
                        Message msg = mDeviceShareHandler.obtainMessage();
                        HWLogUtils.d("执行了：" + code + result);
                        int resultCode = (int) code;
                        if (resultCode == 0) {
                            msg.obj = getResources().getString(R.string.hw_share_succeed_hint);
                            // The list refresh is requested before the success message is sent,
                            // and both replies go to the handler.
                            requestShareAccountList();
                            msg.what = SHARE_ADD_SUCCEED;
                        } else {
                            // For any code other than -1001, only the text before the first '|' is
                            // shown, e.g. "error|detail" becomes "error"; with -1001 the whole
                            // result text is shown.
                            String errorInfo = result.toString();
                            try {
                                if (resultCode != -1001) {
                                    errorInfo = result.toString().split("\\|")[0];
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            msg.obj = errorInfo;
                            msg.what = SHARE_ADD_FAIL;
                        }
                        mDeviceShareHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Asks for confirmation before removing accountStr; only the positive button sends the delete
     * request.
     */
    private void cancelShareDialog(final String accountStr) {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);

        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(R.string.hw_device_setting_share_cancel_confirm);
        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                // The loading dialog is shown before the delete call, and the SHARE_CANCEL message
                // dismisses it.
                mDialog.show();
                HWAPIManeger.HwsdkMngDelDevShareAccount(HWUserManager.getInstance().getAccount(), HWUserManager.getInstance().getPassword()
                        , HWStringUtils.getLocaleLanguage(),
                        mBaseDeviceItem.getnDevSN() + ":" + mBaseDeviceItem.getnChannal(), accountStr, new HWCallBack() {
                            @Override
                            public void callback(final Object code, final Object result) {
                                Message msg = mDeviceShareHandler.obtainMessage();
                                // On success the list is requested again so the removed account
                                // disappears; either way the user sees a SHARE_CANCEL toast.
                                if ((int) code == 0) {
                                    requestShareAccountList();
                                    msg.obj = getResources().getString(R.string.hw_share_cancel_succeed_hint);
                                } else {
                                    msg.obj = result.toString();
                                }
                                msg.what = SHARE_CANCEL;
                                mDeviceShareHandler.sendMessage(msg);
                            }
                        });
            }
        });
        // Cancelling only closes the prompt and sends no request.
        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
