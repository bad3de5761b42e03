/*
 * Lets the user type a device ID by hand, checks it, and then either adds the device or opens the
 * network set-up screen that fits its type. A confirm tap checks the local device list first, then
 * the server; a server code of 0 leads to a LAN find, and a LAN find of 0 leads to the add call.
 * Results come back on callbacks and reach the screen as messages. hintHanlder shows hint dialogs
 * for refusals and find errors, while uiHander shows the success or failure dialog for the add
 * itself. The loading dialog mDialog is shared by every step, and hintHanlder dismisses it on
 * every message.
 */
package com.galnovik.fivesmart.modules.device.add;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseActivity;
import com.galnovik.fivesmart.base.HWBaseActivityAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomSpecialDialog;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.add.lines_link.HWDeviceAddLinesLinkActivity;
import com.galnovik.fivesmart.modules.device.add.lines_link.HWDeviceAddLinesLinkPrepareAcitivity;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWLocationUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWStringUtils;

public class HWDeviceAddManualInputActivity extends HWBaseActivity implements View.OnClickListener {

    private ImageView clearImg;

    private EditText mDeviceEdit;
    private TextView  mConfirmTxt;

    /**
     * Kept in step with the input by onCreate and the text watcher: true only when the trimmed
     * text is non-empty. The confirm tap returns at once while it is false.
     */
    private boolean isCanInput;//是否可以输入

    private Dialog mDialog;//加载Dialog

    /**
     * Built with the no-argument constructor in onCreate, so it runs on the looper of the thread
     * that called onCreate. Only the add callback in gotoCheckOnline sends to it: what 1 shows the
     * success dialog, and what 2 shows the failure dialog with msg.obj as text.
     */
    private Handler uiHander;

    /**
     * Message code for hintHanlder's find-error branch. It differs from the 0, 1 and 2 codes that
     * the server-check path uses, so the two kinds of hint don't collide.
     */
    private final static int g_device_state_error_msg = 1100;   //设备查找失败提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_add_manual_input_activity);

        findViewById(R.id.device_manual_input_activity_back_btn).setOnClickListener(this);

        clearImg = (ImageView) findViewById(R.id.device_add_manual_input_et_clear_btn);

        clearImg.setOnClickListener(this);
        clearImg.setVisibility(View.GONE);

        mConfirmTxt = (TextView) findViewById(R.id.device_add_manual_input_confirm_txt);

        mConfirmTxt.setOnClickListener(this);

        mDeviceEdit = (EditText) findViewById(R.id.device_add_manual_input_et);
        // Pre-fills the ID saved by the last confirm that got past the local check, so a retry
        // needs no retyping.
        mDeviceEdit.setText(HWDevicesManager.getInstance().getLastManualInputDeviceId());

        Editable editable = mDeviceEdit.getText();
        if (editable != null) {
            int length = editable.toString().trim().length();

            // Puts the cursor at the trimmed length, which is the end of the text unless it ends
            // in spaces.
            mDeviceEdit.setSelection(length);

            // The prefilled text does not fire the watcher, which is added after it, so the
            // enabled state of confirm is set here by hand.
            if (length > 0) {
                isCanInput = true;

                mConfirmTxt.setTextColor(getResources().getColor(R.color.hw_main_color));
                clearImg.setVisibility(View.VISIBLE);
            }
        }

        mDeviceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace alone counts as empty. For example, "  " sets isCanInput to false and
                // greys out confirm.
                if (s.toString().trim().length() > 0){
                    isCanInput = true;

                    mConfirmTxt.setTextColor(getResources().getColor(R.color.hw_main_color));
                    clearImg.setVisibility(View.VISIBLE);
                } else {
                    isCanInput = false;

                    mConfirmTxt.setTextColor(getResources().getColor(R.color.hw_text_not_click_color));
                    clearImg.setVisibility(View.GONE);
                }


                // Setting the text from inside onTextChanged would call this watcher again and
                // loop without end, so the watcher is detached for the rewrite and attached again
                // after it.
                mDeviceEdit.removeTextChangedListener(this);

                mDeviceEdit.setText(s.toString().toUpperCase());

                // The uppercase text has the same length as what was typed, so start + count is
                // the spot just after the edit. For example, typing one letter at index 5 puts the
                // cursor at 6.
                mDeviceEdit.setSelection(start + count);

                mDeviceEdit.addTextChangedListener(this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Reused by every step of the check and add flow. It is shown before each network call and
        // dismissed on each outcome.
        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_loading), false);

        uiHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        addSucceedDialog();
                        break;
                    case 2:
                        addFailDialog(msg.obj.toString());
                        break;
                }
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_manual_input_activity_back_btn:
                finish();
            break;
            case R.id.device_add_manual_input_et_clear_btn:
                // Clearing fires the watcher, which resets isCanInput and hides this button.
                mDeviceEdit.setText("");
            break;
            case R.id.device_add_manual_input_confirm_txt: {
                if (!isCanInput) return;

                // Trimmed so that stray spaces don't reach the local check, the saved ID or the
                // server.
                final String strDeviceId = mDeviceEdit.getText().toString().trim();

                //先检测本地是否存在
                if (HWDevicesManager.getInstance().HwsdkMngCheckDevIdFromLocal(strDeviceId)) {
                    // A device already in the local list gets the hint from hintHanlder's what 1
                    // and no network call.
                    hintHanlder.sendEmptyMessage(1);
                } else {
                    // Saved before the server call, so the ID is prefilled next time even if the
                    // check fails.
                    HWDevicesManager.getInstance().setLastManualInputDeviceId(strDeviceId);

                    mDialog.show();

                    HWAPIManeger.HwsdkMngCheckDevId(HWUserManager.getInstance().getAccount(),
                            HWUserManager.getInstance().getPassword(),
                            HWStringUtils.getLocaleLanguage(), strDeviceId, new HWCallBack() {
                                @Override
                                public void callback(Object object, Object object2) {
                                    final Integer code = (Integer) object;

                                    // -1001 shows object2 as plain hint text through what 2,
                                    // without parsing it for an owner.
                                    if ( code == -1001 ){
                                        mDialog.dismiss();

                                        Message message = hintHanlder.obtainMessage();
                                        message.what    = 2;
                                        message.obj     = object2;
                                        hintHanlder.sendMessage(message);
                                    }
                                    else
                                    {
                                        HWLogUtils.e("回调了：" + code + "," + object2.toString());

                                        if (code == 0) {
                                            // On code 0, object2 is passed on as the type string
                                            // that gotoJump later parses to pick a set-up screen.
                                            gotoCheckOnline(object2.toString(), strDeviceId);
                                        } else {
                                            mDialog.dismiss();
                                            Message message;

                                            // The reply is split at the device's owner tag. For
                                            // example, "...|dev_user=owner1" gives strs[1] =
                                            // "owner1", while a reply without the tag gives one
                                            // element.
                                            String[] strs = object2.toString().split("\\|dev_user=");

                                            if (strs.length > 1) {
                                                // An owner who is neither the current account nor
                                                // the nickname gets the bound-to-another hint:
                                                // obtainMessage leaves what at 0, which hintHanlder
                                                // formats with the owner name in msg.obj.
                                                if (!strs[1].equals(HWUserManager.getInstance().getAccount()) &&
                                                        !strs[1].equals(HWUserManager.getInstance().getNickName())) {
                                                    message = hintHanlder.obtainMessage();
                                                    message.obj = strs[1];
                                                    hintHanlder.sendMessage(message);
                                                } else {
                                                    message = hintHanlder.obtainMessage();
                                                    // The owner is the current user, so the device
                                                    // counts as already bound, and what 1 shows the same
                                                    // hint as the local check.
                                                    message.what = 1;
                                                    hintHanlder.sendMessage(message);
                                                }
                                            } else {
                                                //未获取到该设备的归属用户
                                                message         = hintHanlder.obtainMessage();
                                                message.what    = 2;
                                                message.obj     = object2.toString();
                                                hintHanlder.sendMessage(message);
                                            }
                                        }
                                    }
                                }
                            });
                }
            }
            break;
        }
    }

    /**
     * Finds the device on the local network before adding it. A device not on the LAN yet (530)
     * gets the set-up screen of its type; another failed find goes to hintHanlder with the code in
     * arg1. The add result goes to uiHander.
     */
    private void gotoCheckOnline(final String url, final String deviceId) {
        mDialog.show();

        HWAPIManeger.HwsdkMulticastFindDev(deviceId, new HWCallBack() {
            @Override
            public void callback(Object object, Object object2) {

                Integer code = (Integer) object;

                if (code == 0) {
                    // The current team's name is passed to the add call only when the team's id is
                    // neither 0 nor -1. Otherwise the name stays empty.
                    HWDeviceTeamItem item = HWDevicesManager.getInstance().currentDeviceTeamItem();
                    String name = "";
                    if (item != null && item.getId() != 0 && item.getId() != -1) {
                        name = item.getName();
                    }

                    HWDevicesManager.getInstance().HwsdkMngAddDev(name, deviceId, new HWCallBack() {
                        @Override
                        public void callback(Object object, Object object2) {
                            // Dismissed here because neither uiHander branch touches the loading
                            // dialog.
                            mDialog.dismiss();

                            Integer code = (Integer) object;
                            if (code == 0) {
                                // Runs before the success message and does not wait for any result
                                // from the location report.
                                updateDeviceInfoToServer(deviceId);

                                Message message = Message.obtain();
                                message.what    = 1;
                                uiHander.sendMessage(message);
                            } else {
                                Message message = Message.obtain();
                                message.what    = 2;
                                message.obj     = object2.toString();
                                uiHander.sendMessage(message);
                            }
                        }
                    });
                } else if (code == HWDevUtils.CERROR_TYPE_DEVICE_IS_NOT_ONLINE) {
                    // Not on the LAN yet: the device gets its network over the route its type picks.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            gotoJump(url, deviceId);
                        }
                    });
                } else {
                    // Any other find code goes to hintHanlder with the device ID. There it turns
                    // into a "(ID)"-prefixed hint, or into the failure dialog if the code is not
                    // one it knows.
                    Message message = new Message();
                    message.what    = g_device_state_error_msg;
                    message.arg1    = code;
                    message.obj     = deviceId;
                    hintHanlder.sendMessage(message);
                }
            }
        });
    }

    private void addSucceedDialog() {
        // Skipped while the activity is finishing, because a dialog needs a live window.
        if (isFinishing()) return;
        // Asks for a fresh device list, so the index screen can show the new device.
        HWDevicesManager.getInstance().HwsdkMngGetDevList();

        HWCustomSpecialDialog.Builder b = new HWCustomSpecialDialog.Builder(this);

        b.setTitle(R.string.hw_prompt);

        b.setCloseImg(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                startActivity(new Intent(HWDeviceAddManualInputActivity.this, HWIndexActivity.class));

                finish();
            }


        });

        final HWCustomSpecialDialog dialog = b.create();

        dialog.show();

        // The success text is set after show(), and the dialog is already on screen at that point.
        b.updateSuccess(getResources().getString(R.string.hw_device_add_succeed_hint));

        // Closes by itself after 3000 ms and moves to the index screen. The check stops it from
        // starting an activity if the user has already left, for example through the close button,
        // which also calls finish.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!isFinishing() && !isDestroyed()){
                    dialog.dismiss();
                    startActivity(new Intent(HWDeviceAddManualInputActivity.this, HWIndexActivity.class));
                    finish();
                }
            }
        }, 3000);
    }

    private void addFailDialog(String strErrorInfo) {
        if (isFinishing()) return;

        // Also refreshes the device list, even though the add failed.
        HWDevicesManager.getInstance().HwsdkMngGetDevList();

        HWCustomSpecialDialog.Builder b = new HWCustomSpecialDialog.Builder(this);

        b.setTitle(R.string.hw_prompt);

        b.setCloseImg(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                startActivity(new Intent(HWDeviceAddManualInputActivity.this, HWIndexActivity.class));

                finish();
            }


        });

        final HWCustomSpecialDialog dialog = b.create();

        dialog.show();

        // Unlike the success dialog, this one stays open until its close button is tapped, and
        // that tap also sends the user to the index screen.
        b.updateFail(getResources().getString(R.string.hw_device_add_smartlink_add_device_fail) + "," + strErrorInfo);
    }

    /**
     * Created as a field initializer along with the activity and uses the no-argument Handler
     * constructor. It handles three kinds of message: the find-error code with the error in arg1
     * and the ID in obj, what 1 (already bound to this user), and what 2 (obj is shown as plain
     * text). Any other what, in practice 0, formats obj as the other owner's name.
     */
    Handler hintHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mDialog.dismiss();

            String strHint = "";
            if (msg.what == g_device_state_error_msg) {
                if (msg.arg1 == HWDevUtils.CERROR_TYPE_DEV_HAD_BEED_ADD) {//设备已被添加
                    strHint = String.format("(%s)", msg.obj) + HWAppUtils.getContext().getString(R.string.lu_find_dev_been_add);
                } else if (msg.arg1 == HWDevUtils.CERROR_TYPE_DEV_SHARE_CODE) {
                    strHint = String.format("(%s)", msg.obj) + HWAppUtils.getContext().getString(R.string.lu_find_dev_bad_share_code);
                } else if (msg.arg1 == HWDevUtils.CERROR_TYPE_SHARE_CODE_FORMAT_ERROR) {
                    strHint = String.format("(%s)", msg.obj) + HWAppUtils.getContext().getString(R.string.lu_find_dev_share_code_format);
                } else if (msg.arg1 == HWDevUtils.CERROR_TYPE_SHARE_CODE_EXPECT_TIME) {
                    strHint = String.format("(%s)", msg.obj) + HWAppUtils.getContext().getString(R.string.lu_find_dev_share_code_expect_time);
                } else if (msg.arg1 == HWDevUtils.CERROR_TYPE_DEVICE_IS_NOT_ONLINE) {
                    strHint = String.format("(%s)", msg.obj) + HWAppUtils.getContext().getString(R.string.lu_find_dev_connect_fail);
                } else {
                    // An unknown find code skips the hint dialog and returns early. The text is
                    // the device ID from msg.obj, joined to the generic failure text.
                    addFailDialog(msg.obj.toString());
                    return;
                }
            } else {
                if(msg.what == 1){
                    strHint = HWAppUtils.getContext().getString(R.string.hw_device_add_yet_bind_hint);
                } else if (msg.what == 2) {
                    strHint = msg.obj.toString();
                }else {
                    strHint = HWAppUtils.getContext().getString(R.string.hw_device_add_yet_bind_another_hint_android, msg.obj);
                }
            }

            HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWDeviceAddManualInputActivity.this);
            builder.setTitle(R.string.hw_prompt);
            builder.setMessage(strHint);
            builder.setPositiveButton(R.string.hw_know, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    };

    /**
     * Picks the set-up screen from the type string that came with the server check, passing the
     * same two extras on every path.
     */
    private void gotoJump(final String strUrl, final String devId) {
        HWLogUtils.e("回调了：" + "o=" + strUrl);

        // No type string means the default smart-link set-up.
        if (TextUtils.isEmpty(strUrl)) {
            gotoHWDeviceAddSmartLinkActivity(strUrl, devId);
        } else {
            // String.split drops trailing empty parts, so "A-2B-" gives ["A","2B"] and the
            // second-to-last part is "A".
            String[] strings = strUrl.split("-");

            HWLogUtils.e("回调了：" + "strs.length=" + strings.length);

            if (strings.length > 1) {

                // Only the first character of the second-to-last part decides. For example,
                // "X-2Y-Z" gives strings = ["X","2Y","Z"], so type = "2" and the lines-link
                // prepare screen opens; a part starting with "4" opens the lines-link screen; any
                // other character opens smart-link.
                String type = strings[strings.length - 2].substring(0, 1);

                HWLogUtils.e("回调了：" + "type=" + type);

                if (type.equals("2")) {
                    Intent intent = new Intent(HWDeviceAddManualInputActivity.this, HWDeviceAddLinesLinkPrepareAcitivity.class);
                    intent.putExtra("devType", strUrl);
                    intent.putExtra("qrCodeString", devId);
                    startActivity(intent);
                } else if (type.equals("4")) {
                    Intent intent = new Intent(HWDeviceAddManualInputActivity.this, HWDeviceAddLinesLinkActivity.class);
                    intent.putExtra("devType", strUrl);
                    intent.putExtra("qrCodeString", devId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HWDeviceAddManualInputActivity.this, HWDeviceAddSmartLinkActivity.class);
                    intent.putExtra("qrCodeString", devId);
                    intent.putExtra("devType", strUrl);
                    startActivity(intent);
                }
            } else {
                gotoHWDeviceAddSmartLinkActivity(strUrl, devId);
            }
        }
    }

    /**
     * Reports the device's position to the server after a successful add, using the user's own
     * credentials and language.
     */
    private void updateDeviceInfoToServer(String devId) {
        String phone     = HWUserManager.getInstance().getAccount();
        String pwd       = HWUserManager.getInstance().getPassword();
        String lang      = HWStringUtils.getLocaleLanguage();

        String strLatitude = String.valueOf(HWLocationUtil.getLatitude());
        String strLongitude = String.valueOf(HWLocationUtil.getLongitude());

        byte north = 'N';
        byte south = 'S';

        // The hemisphere letter comes from the sign, and 0.0 counts as south. For example, -33.8
        // gives 'S'. The signed value is still sent as the string next to the letter.
        byte latitudeType = (Double.valueOf(strLatitude) > 0.0) ? north : south;

        byte east  = 'E';
        byte west  = 'W';

        // Same rule for longitude: values above 0.0 give 'E', and 0.0 or below gives 'W'.
        byte longitudeType = (Double.valueOf(strLongitude) > 0.0) ? east : west;

        HWAPIManeger.HwsdkMngReportDeviceInfo(phone,  pwd, lang, devId, latitudeType, strLatitude, longitudeType, strLongitude);
    }

    private void gotoHWDeviceAddSmartLinkActivity(final String strUrl, final String devId) {
        Intent intent = new Intent(HWDeviceAddManualInputActivity.this, HWDeviceAddSmartLinkActivity.class);
        intent.putExtra("devType", strUrl);
        intent.putExtra("qrCodeString", devId);
        startActivity(intent);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
