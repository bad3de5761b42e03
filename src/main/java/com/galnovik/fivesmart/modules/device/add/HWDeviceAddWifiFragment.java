/*
 * Lets the user pick or type a Wi-Fi network name and password while adding a device, using a
 * network list fetched from the current device. onActivityCreated wires the views, starts a fetch
 * via resetWifiData and registers two receivers, which onDestroy unregisters. resetWifiData shows
 * a loading dialog, arms a 10-second timeout message on wifiListHandler and asks
 * HWDeviceSettingsManager for the device's networks. The reply arrives as a broadcast; a refresh
 * cancels the timeout and posts what=1 to the handler, which fills the list plus a manual-entry
 * row. The Next button hands name and password to the host activity and then either replaces this
 * fragment with a prepare fragment or, when isSmartLink is false, asks the SmartLink activity to
 * set the device's Wi-Fi.
 */
package com.galnovik.fivesmart.modules.device.add;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseFragment;
import com.galnovik.fivesmart.base.HWBaseFragmentAdapter;
import com.galnovik.fivesmart.common.widget.dialog.HWCustomDialog;
import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.settings.HWDeviceSettingsManager;
import com.galnovik.fivesmart.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.galnovik.fivesmart.modules.device.add.soundwave.HWDeviceAddSoundWaveActivity;
import com.galnovik.fivesmart.modules.device.add.soundwave.HWDeviceAddSoundWavePrepareFragment;
import com.galnovik.fivesmart.modules.device.add.twocode.HWDeviceAddTwoCodeActivity;
import com.galnovik.fivesmart.modules.device.add.twocode.HWDeviceAddTwoCodePrepareFragment;
import com.galnovik.fivesmart.modules.device.settings.wifi.adapter.HWDeviceSettingWifiListAdapter;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;

import java.util.ArrayList;
import java.util.List;

public class HWDeviceAddWifiFragment extends HWBaseFragment implements View.OnClickListener{

    /**
     * Starts true to match the plain-text transformation and open-eye icon set in
     * onActivityCreated; each eye click swaps both and then flips this flag.
     */
    private boolean isPasswordShow = true;
    private Dialog mDialog;
    /**
     * Sentinel SSID appended as the last list row; picking it makes the name field editable and
     * empty instead of filling it. The check uses equals, so a real network with exactly this name
     * is handled the same way.
     */
    public static final String WIFI_SSID_INPUT_MANUALLY = "wifi_address_input_manually";
    private ListView wifiListView;
    private LinearLayout wifiTextLin;
    private ImageView arrowImg;
    private EditText mWifiNameTxt;
    private EditText mWifiPasswordEdit;
    private ImageView clearImg;
    private ImageView hwDeviceAddWifiEyeImg;
    private HWDeviceSettingWifiListAdapter mListAdapter;
    private HWDeviceSettingsCameraNameReceiver mHWDeviceSettingsCameraNameReceiver;
    private HWDeviceAddWifiNetStateChangeReceiver mNetStateChangeReceiver;
    /**
     * Read from the fragment arguments; it decides how the fetched list fills the name field and
     * which route nextFrgamnt takes.
     */
    private boolean isSmartLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hw_device_add_device_configure_wifi_layout,container,false);
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments or a missing key both give true.
        isSmartLink=getArguments()==null?true:getArguments().getBoolean("isSmartLink",true);
        mDialog= HWDialogUtils.creatSmallDialog(getActivity(),getString(R.string.hw_loading),true);
        getView().findViewById(R.id.hw_device_add_device_reset_next_btn).setOnClickListener(this);
        hwDeviceAddWifiEyeImg= getView().findViewById(R.id.device_add_wifi_password_hint_btn);
        hwDeviceAddWifiEyeImg.setOnClickListener(this);

        mWifiNameTxt=getView().findViewById(R.id.device_add_wifi_ssid_ed);
        wifiTextLin=getView().findViewById(R.id.hw_device_add_advice_configure_wifi_wifi_text_lin);
        arrowImg=getView().findViewById(R.id.hw_device_add_advice_configure_wifi_wifi_img_arrow);
        arrowImg.setOnClickListener(this);
        mWifiPasswordEdit=getView().findViewById(R.id.device_add_wifi_password_ed);
        clearImg=getView().findViewById(R.id.device_add_wifi_password_clear_btn);
        clearImg.setVisibility(View.GONE);
        clearImg.setOnClickListener(this);
        mWifiPasswordEdit.addTextChangedListener(textWatcher);
        // HideReturnsTransformationMethod only hides carriage returns, so the password starts out
        // readable.
        mWifiPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        hwDeviceAddWifiEyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_open));
        // The final else casts without a check, so any host that is neither SmartLink nor TwoCode
        // is assumed to be HWDeviceAddSoundWaveActivity.
        if(getActivity() instanceof HWDeviceAddSmartLinkActivity){
            ((HWDeviceAddSmartLinkActivity)getActivity()).setTitleTxt(R.string.hw_device_add_wifi_equip);
        }else if(getActivity() instanceof HWDeviceAddTwoCodeActivity){
            ((HWDeviceAddTwoCodeActivity)getActivity()).setTitleTxt(R.string.hw_device_add_wifi_equip);
        }else {
            ((HWDeviceAddSoundWaveActivity)getActivity()).setTitleTxt(R.string.hw_device_add_wifi_equip);
        }
        if(!HWNetUtil.isWifiConnected()) {
            mWifiNameTxt.setText(R.string.hw_device_add_wifi_not_connect);
        }
        mListAdapter = new HWDeviceSettingWifiListAdapter();
        wifiListView=getView().findViewById(R.id.hw_device_add_advice_setting_wifi_list);
        wifiListView.setAdapter(mListAdapter);
        // A row click fills or unlocks the name field, then showWifiList toggles the list; since
        // the list was visible to be clicked, the toggle collapses it.
        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String apEssid = mListAdapter.getItem(position).apEssid;
                if(WIFI_SSID_INPUT_MANUALLY.equals(apEssid)){
                    mWifiNameTxt.setEnabled(true);
                    mWifiNameTxt.setText("");
                    mWifiNameTxt.requestFocus();
                }else{
                    mWifiNameTxt.setEnabled(false);
                    mWifiNameTxt.setText(apEssid);
                    mWifiNameTxt.clearFocus();
                }
                showWifiList();
            }
        });
        // Starts the fetch; the list stays hidden until the user opens it with the arrow.
        resetWifiData();
        wifiListView.setVisibility(View.GONE);
        // In SmartLink mode the arrow is hidden, so the list cannot be opened and the name comes
        // only from the auto-fill in wifiListHandler. Otherwise the arrow is shown and the field
        // says the list is not yet got until a row is picked.
        if(isSmartLink){
            arrowImg.setVisibility(View.GONE);
        }else{
            arrowImg.setVisibility(View.VISIBLE);
            HWLogUtils.e("DeviceWifiList初始化进来");
            mWifiNameTxt.setText(R.string.hw_device_add_wifi_not_get);
        }
        // Both register methods check their field for null first, so a repeated call registers
        // nothing new; onDestroy undoes both.
        devicesRegisterReceiver();
        devicesSettingsRegisterReceiver();
    }

    //显示获取的wifi列表失败信息
    private void showGetWiFiErrorDialog(){
        // Single-button prompt whose button only dismisses it.
        HWCustomDialog.Builder customBuilder = new HWCustomDialog.Builder(getActivity());
        customBuilder.setTitle(getActivity().getResources().getString(R.string.hw_prompt));
        customBuilder.setMessage(getActivity().getResources().getString(R.string.hw_open_location_permission));
        customBuilder.setPositiveButton(getActivity().getResources().getString(R.string.hw_know),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.create().show();
    }

    //重置wifi界面的数据
    public void resetWifiData() {
        // Without a current device nothing happens: no loading dialog, no timeout and no request.
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem != null) {
            mDialog.show();
            //定时发送消息
            HWLogUtils.d("resetWifiData调用了");
            // The timeout is armed before the request so a fast reply can still find and remove
            // it; 10*1000 gives 10000 ms, and the handler treats this what (3001) as a timeout
            // because it is not 1.
            wifiListHandler.sendEmptyMessageDelayed(WIFI_LIST_WHAT, 10*1000);

            // The result comes back as a broadcast handled by HWDeviceSettingsCameraNameReceiver,
            // not as a return value.
            HWDeviceSettingsManager.getInstance().getDeviceWifi(deviceItem.getnDevID());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, both the timeout and any queued what=1, so
        // the handler does not touch views after destroy.
        wifiListHandler.removeCallbacksAndMessages(null);
        devicesUnregisterReceiver();
        devicesSettingsUnregisterReceiver();
    }

    //关闭软键盘
    private void closeInputMethod() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports itself active, using the password
        // field's window token.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mWifiPasswordEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the clear button while the password has non-blank text and cuts the password back to
     * the 64 limit that HWStringUtils.getLimitSubstring applies.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private String temp;
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Keeps the full new text so afterTextChanged can compare it with the cut version.
            temp = charSequence.toString();
            // Uses trim, so a password of only spaces hides the clear button.
            if (mWifiPasswordEdit.getText().toString().trim().length() > 0) {
                clearImg.setVisibility(View.VISIBLE);

            }else {
                clearImg.setVisibility(View.GONE);
            }

        }
        @Override
        public void afterTextChanged(Editable editable) {
            if (!HWStringUtils.isEmpty(temp)) {
                // When the cut text differs, setText runs this watcher again; on that pass the
                // text already fits, result equals temp and no further setText happens. The cursor
                // is moved to the end because setText resets it.
                String result = HWStringUtils.getLimitSubstring(temp, 64);
                if (!HWStringUtils.isEmpty(result) && !result.equals(temp)) {
                    mWifiPasswordEdit.setText(result);
                    mWifiPasswordEdit.setSelection(result.length());
                }
            }

        }
    };
    //处理获取wifi列表成功
    private final static int WIFI_LIST_WHAT = 3001;
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs the
     * fragment. Message 1 means the list arrived; any other what, in practice WIFI_LIST_WHAT,
     * means the 10-second wait ran out.
     */
    Handler wifiListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                //超时处理
                dismissDialogSafely();
                Toast.makeText(HWAppUtils.getContext(), R.string.hw_device_setting_device_wifi_out_time, Toast.LENGTH_SHORT).show();
            } else {
                dismissDialogSafely();
                // The manager's list is copied so that appending the manual-entry row does not
                // change the manager's own data.
                List<HWWifiInfo> wifiInfo = HWDeviceSettingsManager.getInstance().getWifis();

                ArrayList<HWWifiInfo> wifis = new ArrayList<>(wifiInfo);
                HWWifiInfo wifi = new HWWifiInfo();
                wifi.apEssid = WIFI_SSID_INPUT_MANUALLY;
                wifi.quality = -128;
                wifis.add(wifi);
                mListAdapter.setData(wifis);
                // SmartLink mode refreshes the adapter and prefills the first network. The other
                // mode keeps whatever the user picked and only overwrites the field with the
                // SmartLink activity's wifiOnlineName.
                if(isSmartLink){
                    mListAdapter.notifyDataSetChanged();
                    // The sentinel is always added, so the count is at least 1. When the device
                    // reports no networks, item 0 is the sentinel row itself and the not-got text is shown.
                    mWifiNameTxt.setText(mListAdapter.getCount()>1?mListAdapter.getItem(0).apEssid:getString(R.string.hw_device_add_wifi_not_get));
                }else{
                    // Applies only when the host is the SmartLink activity and wifiOnlineName is
                    // not the empty string.
                    if(getActivity() instanceof HWDeviceAddSmartLinkActivity&&!"".equals(((HWDeviceAddSmartLinkActivity)getActivity()).wifiOnlineName)){
                        mWifiNameTxt.setText(((HWDeviceAddSmartLinkActivity)getActivity()).wifiOnlineName);
                    }
                }

            }
        }
    };

    /**
     * Toggles the list and sets the arrow icon to match; opening also scrolls back to the first
     * row.
     */
    private void showWifiList() {
        if (wifiListView.getVisibility() == View.VISIBLE) {
            wifiListView.setVisibility(View.GONE);
            arrowImg.setImageResource(R.mipmap.hw_device_add_advice_configure_wifi_wifi_img_down);
        } else {
            wifiListView.setVisibility(View.VISIBLE);
            arrowImg.setImageResource(R.mipmap.hw_device_add_advice_configure_wifi_wifi_img_up);
            wifiListView.setSelection(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_add_wifi_password_hint_btn: {
                // Changing the transformation moves the cursor, so it is set back to the end of
                // the text after each swap.
                if (isPasswordShow) {
                    mWifiPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    hwDeviceAddWifiEyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_close));
                    mWifiPasswordEdit.setSelection(mWifiPasswordEdit.getText().toString().length());
                } else {
                    mWifiPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hwDeviceAddWifiEyeImg.setImageDrawable(getResources().getDrawable(R.mipmap.hw_eye_open));
                    mWifiPasswordEdit.setSelection(mWifiPasswordEdit.getText().toString().length());

                }
                isPasswordShow = !isPasswordShow;
            }
            break;
            case R.id.device_add_wifi_password_clear_btn:
                mWifiPasswordEdit.setText("");
                break;
            case R.id.hw_device_add_advice_configure_wifi_wifi_img_arrow: {
                showWifiList();
            }
            break;
            // Checks run in order: Wi-Fi connection first, then a blank trimmed password, which
            // asks for confirmation instead of blocking; only a connected phone with a password
            // goes straight on.
            case R.id.hw_device_add_device_reset_next_btn: {
                closeInputMethod();
                if (!HWNetUtil.isWifiConnected()) {
                    getNotWifiDialog();
                } else if (HWStringUtils.isEmpty(mWifiPasswordEdit.getText().toString().trim())) {
                     getWifiNotPasswordDialog();
                } else {
                    // Both values are trimmed before handoff; a SoundWave host receives neither
                    // here and goes on to nextFrgamnt directly.
                    if(getActivity() instanceof HWDeviceAddSmartLinkActivity){
                        ((HWDeviceAddSmartLinkActivity)getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                        ((HWDeviceAddSmartLinkActivity)getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                    }else if(getActivity() instanceof HWDeviceAddTwoCodeActivity){
                        ((HWDeviceAddTwoCodeActivity)getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                        ((HWDeviceAddTwoCodeActivity)getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                    }
                    nextFrgamnt();
                }
            }
            break;
        }
    }

    /**
     * With isSmartLink false, this acts only for a SmartLink host: it shows that activity's dialog
     * and sends the current device ID, name and password to setWifiFromDeviceOnLine, so a current
     * device must exist. With isSmartLink true, this fragment is replaced by a prepare fragment.
     */
    public void nextFrgamnt(){
        if(!isSmartLink){
            if(getActivity() instanceof HWDeviceAddSmartLinkActivity) {
                ((HWDeviceAddSmartLinkActivity)getActivity()).showDialog();
                ((HWDeviceAddSmartLinkActivity) getActivity()).setWifiFromDeviceOnLine(
                        HWDevicesManager.getInstance().currentDeviceItem().getnDevID(),
                        mWifiNameTxt.getText().toString().trim(),
                        mWifiPasswordEdit.getText().toString().trim());
            }
        }else{
            FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            // The SoundWave host and the fallback case both place the SoundWave prepare fragment
            // in the smartlink container; only the TwoCode host uses its own container and prepare
            // fragment.
            if (getActivity() instanceof HWDeviceAddSoundWaveActivity) {
                fragmentTransaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddSoundWavePrepareFragment(), "HWDeviceAddSoundWavePrepareFragment");
            }else if (getActivity() instanceof HWDeviceAddTwoCodeActivity) {
                fragmentTransaction.replace(R.id.device_add_twocode_fragment, new HWDeviceAddTwoCodePrepareFragment(), "HWDeviceAddTwoCodePrepareFragment");
            }else {
                fragmentTransaction.replace(R.id.device_add_smartlink_fragment, new HWDeviceAddSoundWavePrepareFragment(), "HWDeviceAddSoundWavePrepareFragment");
            }
            // Adding to the back stack lets Back return to this form.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        }
    }

    //获取不到wifi信息提示框
    public void getNotWifiDialog() {
        HWCustomDialog.Builder customBuilder = new HWCustomDialog.Builder(getActivity());
        customBuilder.setTitle(R.string.hw_prompt);
        customBuilder.setMessage(R.string.hw_device_add_wifi_not_connected);
        customBuilder.setPositiveButton(R.string.hw_know,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.create().show();
    }

    //获取有wifi 但是没有密码
    public void getWifiNotPasswordDialog() {
        HWCustomDialog.Builder customBuilder = new HWCustomDialog.Builder(getActivity());
        customBuilder.setTitle(R.string.hw_prompt);
        customBuilder.setMessage(R.string.hw_device_add_wifi_connected_not_password);
        customBuilder.setPositiveButton(R.string.hw_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(getActivity() instanceof HWDeviceAddSmartLinkActivity){
                            ((HWDeviceAddSmartLinkActivity)getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                            ((HWDeviceAddSmartLinkActivity)getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                        }else if(getActivity() instanceof HWDeviceAddTwoCodeActivity){
                            ((HWDeviceAddTwoCodeActivity)getActivity()).setWifiPassword(mWifiPasswordEdit.getText().toString().trim());
                            ((HWDeviceAddTwoCodeActivity)getActivity()).setWifiName(mWifiNameTxt.getText().toString().trim());
                        }
                        nextFrgamnt();
                    }
                });
        customBuilder.setNegativeButton(R.string.hw_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.create().show();
    }


    /**
     * Listens for connectivity changes and for the user unlocking the screen. A connected Wi-Fi
     * result starts a new fetch; anything else hides the list and shows the not-connected text.
     */
    public class HWDeviceAddWifiNetStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                // Each connected broadcast arms another 10-second timeout; a later refresh or
                // error still clears them all, because removeMessages drops every message with
                // that what.
                resetWifiData();
            } else {
                wifiListView.setVisibility(View.GONE);
                mWifiNameTxt.setText(R.string.hw_device_add_wifi_not_connect);
            }
        }
    }

    /**
     * Registers on the host activity; the null check keeps a second call from registering a second
     * receiver.
     */
    public void devicesRegisterReceiver(){
        //网络变化
        if(mNetStateChangeReceiver==null) {
            mNetStateChangeReceiver = new HWDeviceAddWifiNetStateChangeReceiver();
            IntentFilter mWifiIntentFilter = new IntentFilter();
            mWifiIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mWifiIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
            getActivity().registerReceiver(mNetStateChangeReceiver, mWifiIntentFilter);
        }
    }
    /**
     * Clearing the field after unregistering makes a repeat call a no-op instead of unregistering
     * twice.
     */
    public void devicesUnregisterReceiver(){
        if(mNetStateChangeReceiver!=null) {
            getActivity().unregisterReceiver(mNetStateChangeReceiver);
            mNetStateChangeReceiver=null;
        }
    }

    public void devicesSettingsRegisterReceiver(){
        if (mHWDeviceSettingsCameraNameReceiver == null) {
            mHWDeviceSettingsCameraNameReceiver = new HWDeviceSettingsCameraNameReceiver();
            IntentFilter mHWDeviceSettingsCameraNameFilter = new IntentFilter();
            // Only the settings manager's own action is received; the broadcast type is read from
            // the extras in onReceive.
            mHWDeviceSettingsCameraNameFilter.addAction(HWDeviceSettingsManager.getInstance().BROADCAST_ACTION);
            getActivity().registerReceiver(mHWDeviceSettingsCameraNameReceiver,mHWDeviceSettingsCameraNameFilter);
        }
    }

    public void devicesSettingsUnregisterReceiver(){
        if(mHWDeviceSettingsCameraNameReceiver!=null) {
            getActivity().unregisterReceiver(mHWDeviceSettingsCameraNameReceiver);
            mHWDeviceSettingsCameraNameReceiver=null;
        }
    }

    /**
     * dialog的安全关闭
     */
    private void dismissDialogSafely() {
        // Skips the dismiss when there is no dialog, or when the activity is gone, finishing or
        // destroyed, so the dialog is not dismissed after its window has been torn down.
        if (mDialog == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        mDialog.dismiss();
    }

    /**
     * Handles the settings manager's replies; every other type is ignored. Both handled types
     * first cancel the pending timeout, so the timeout toast does not show as well.
     */
    class HWDeviceSettingsCameraNameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // The "type" extra must be a HWDeviceSettingsManagerBroadcastType; the switch reads it
            // directly from the extras.
            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType broadcastType = (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType) intent.getExtras().get("type");
            switch (broadcastType) {
                case HWDeviceSettingsManagerBroadcastTypeGetWifiRefresh:
                    if (wifiListHandler.hasMessages(WIFI_LIST_WHAT)) {
                        HWLogUtils.d("resetWifiData移除了");
                        wifiListHandler.removeMessages(WIFI_LIST_WHAT);
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    // The list is filled through the handler with what=1, the same path that
                    // checks for 1 versus a timeout, rather than directly here.
                    wifiListHandler.sendMessage(msg);
                    break;
                case HWDeviceSettingsManagerBroadcastTypeGetWifiError:
                    if (wifiListHandler.hasMessages(WIFI_LIST_WHAT)) {
                        HWLogUtils.d("resetWifiData移除了");
                        wifiListHandler.removeMessages(WIFI_LIST_WHAT);
                    }
                    // On error the list is left as it was; only the loading dialog closes and a
                    // failure toast shows.
                    dismissDialogSafely();
                    Toast.makeText(HWAppUtils.getContext(), R.string.hw_device_get_data_fail, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
