/*
 * Singleton that applies camera settings through HWAPIManeger's SDK calls and reports each outcome
 * either as a package-scoped broadcast or through a caller-supplied callback. Most operations read
 * HWDevicesManager's current device item and cast it to HWCamareDeviceItem, and their SDK
 * callbacks write results back into that item, HWDevicesManager and the cached
 * HWDeviceSettingItem. That cache is shared state: status and multi-conf queries fill it, and each
 * record setter reads from it the flag it does not change, since both flags travel in one request.
 * Wi-Fi listing is two-phase: getDeviceWifi registers this object as the list listener and clears
 * the list, then onWifiListCB pages append entries for the current device and broadcast a refresh.
 */
package com.galnovik.fivesmart.manager.device.settings;

import android.content.Intent;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.manager.device.settings.model.HWDeviceSettingItem;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWStringUtils;

import java.util.ArrayList;

/**
 * Implements the SDK Wi-Fi list listener so that getDeviceWifi can register this singleton to
 * receive the list pages.
 */
public class HWDeviceSettingsManager implements HWAPIManeger.HwsdkGetWifiListCBListener {

    /**
     * Must be volatile for the double-checked locking in getInstance, so that another thread never
     * sees a reference to a partly constructed object.
     */
    private static volatile HWDeviceSettingsManager mInstance;
    /**
     * Receivers filter on this action. It is an instance field, so it is read through
     * getInstance(). The enum value arrives in the "type" extra.
     */
    public final String BROADCAST_ACTION = "com.mastercam.HWDeviceSettingsManagerBroadcast";
    /**
     * Last known settings of the current camera. It stays null until a status query, multi-conf
     * query, reset or record setter creates it, and it is package-private, so other classes in
     * this package can also touch it.
     */
    HWDeviceSettingItem mDeviceSettingItem;
    /**
     * Accumulated Wi-Fi networks. It is emptied by each getDeviceWifi call, filled by
     * onWifiListCB, and handed out by reference from getWifis.
     */
    private ArrayList<HWWifiInfo> mWifis;
    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static HWDeviceSettingsManager getInstance() {
        if (mInstance == null) {
            synchronized (HWDeviceSettingsManager.class) {
                if (mInstance == null) {
                    mInstance = new HWDeviceSettingsManager();
                }
            }
        }
        return mInstance;
    }

    private HWDeviceSettingsManager() {
        mWifis = new ArrayList<>();
    }

    /**
     * Renames the current device's channel and reports the result only by broadcast. If there is
     * no current device, the error broadcast is sent without any SDK call.
     */
    public void alterCameraName(final String name) {
        String strUserName = HWUserManager.getInstance().getAccount();
        String strPassword = HWUserManager.getInstance().getPassword();
        String strLanguage = HWStringUtils.getLocaleLanguage();
        final HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeCameraNameAlterError);
            return;
        }
        String groupName = deviceItem.getGroupName();
        // A group index of 0 sends no group (null); any other index sends the item's group name.
        // For example, index 0 with group "Home" sends null, and index 2 sends "Home".
        String hwGroupName =  deviceItem.getnGroupIndex() == 0 ? null : groupName;
        // Channel number and channel type are sent as decimal strings, and the single new name is
        // wrapped in a one-element array.
        HWAPIManeger.HwsdkMngModifyChn(strUserName, strPassword, strLanguage, deviceItem.getnDevSN(), deviceItem.getnChannal() + "", deviceItem.getChnType() + "", new String[]{name},hwGroupName,   new HWCallBack() {
            @Override
            public void callback(Object code, Object result) {
                // The SDK result code arrives as an Object and is unboxed here; zero means success
                // and any other value means failure.
                Integer resultCode = (Integer) code;
                if (resultCode.intValue() == 0) {
                    // On success the device manager is notified, the cached item takes the new
                    // name, message groups showing this channel are renamed, and then the finish
                    // broadcast goes out.
                    HWDevicesManager.getInstance().notifyDeviceState();
                    deviceItem.setStrChanName(name);
                    HWMessageManager.getInstance().alterMessageGroupItemChannalName(deviceItem);
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeCameraNameAlterFnish);
                } else {
                    HWLogUtils.e("HwsdkMngModifyChn:" + result.toString() + ",code:" + resultCode.intValue());
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeCameraNameAlterError);
                }
            }
        });
    }

    /**
     * Renames the given item's channel and reports the result both by broadcast and through the
     * callback. A null item returns silently and the callback is never called. The callback must
     * not be null, because both result branches call it.
     */
    public void alterCameraName(final HWBaseDeviceItem deviceItem, final String name, final HWSimpleCallback<HWBaseDeviceItem, HWSimpleResponse<Integer>> callback) {
        if (deviceItem == null) {
            return;
        }
        String strUserName = HWUserManager.getInstance().getAccount();
        String strPassword = HWUserManager.getInstance().getPassword();
        String strLanguage = HWStringUtils.getLocaleLanguage();
        String groupName = deviceItem.getGroupName();
        String hwGroupName =  deviceItem.getnGroupIndex() == 0 ? null : groupName;
        HWAPIManeger.HwsdkMngModifyChn(strUserName, strPassword, strLanguage, deviceItem.getnDevSN(), deviceItem.getnChannal() + "", deviceItem.getChnType() + "", new String[]{name},hwGroupName,   new HWCallBack() {
            @Override
            public void callback(Object code, Object result) {
                Integer resultCode = (Integer) code;
                if (resultCode.intValue() == 0) {
                    HWDevicesManager.getInstance().notifyDeviceState();
                    deviceItem.setStrChanName(name);
                    // The current device item can be a different object describing the same
                    // channel. It is matched by device ID and channel number so that its name
                    // stays in step with the renamed item.
                    HWCamareDeviceItem deviceItemTemp = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
                    if(deviceItemTemp!=null&&deviceItemTemp.getnDevID()==deviceItem.getnDevID()&&deviceItemTemp.getnChannal()==deviceItem.getnChannal()){
                        deviceItemTemp.setStrChanName(name);
                    }
                    HWMessageManager.getInstance().alterMessageGroupItemChannalName(deviceItem);
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeCameraNameAlterFnish);
                    callback.onSuccess(deviceItem);
                } else {
                    HWLogUtils.e("HwsdkMngModifyChn:" + result.toString() + ",code:" + resultCode.intValue());
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeCameraNameAlterError);
                    // Both the code and the info of the failure response carry the raw SDK result
                    // code.
                    HWSimpleResponse<Integer> response = new HWSimpleResponse();
                    response.setCode(resultCode);
                    response.setInfo(resultCode);
                    callback.onFailure(response);
                }
            }
        });
    }

    /**
     * Without a callback there is no way to report the result, so nothing is sent. With no current
     * device, the callback gets code -1 and a string resource id as info.
     */
    public void modifyCameraVolume(byte cameraVolume, byte slaveVolume, final HWSimpleCallback<Integer, HWSimpleResponse<Integer>> callback) {
        if (callback == null) {
            return;
        }
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            HWSimpleResponse<Integer> response = new HWSimpleResponse();
            response.setCode(-1);
            response.setInfo(R.string.hw_device_setting_alter_fail);
            callback.onFailure(response);
            return;
        }
        // The camera and slave volumes are passed through unchanged, and the two trailing volume
        // bytes are always sent as 100.
        HWAPIManeger.HwsdkDevSetDevVolume(deviceItem.getnDevID(), cameraVolume, slaveVolume, (byte) 100, (byte) 100, new HWCallBack() {
            @Override
            public void callback(Object o, Object o2) {
                Integer resultCode = (Integer) o;
                if (resultCode.intValue() == 0) {
                    // The success value is a string resource id for a hint message, not a volume
                    // or an SDK code.
                    callback.onSuccess(R.string.hw_modification_succeed_hint);
                } else {
                    HWSimpleResponse<Integer> response = new HWSimpleResponse<>();
                    response.setCode(resultCode);
                    response.setInfo(R.string.hw_device_setting_alter_fail);
                    callback.onFailure(response);
                }
            }
        });
    }

    /**
     * Sends the given level to the current device unchanged and reports the result only through
     * the PowerFrequency Finish and Error broadcasts.
     */
    public void ModifyPowerFrequency(final int frequefncyLevel) {
        HWLogUtils.e("请求了。。。ModifyPowerFrequency");
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            HWLogUtils.e("PowerFrequency.codedeviceItem == null");
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyError);
            return;
        }
        HWAPIManeger.HwsdkDevSetPwrFreq(deviceItem.getnDevID(), frequefncyLevel, new HWCallBack() {
            @Override
            public void callback(Object code, Object result) {
                HWLogUtils.e("PowerFrequency.code" + code + ",PowerFrequency:" + frequefncyLevel);
                if (((Integer) code).intValue() == 0) {
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyFinish);
                } else {
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyError);
                }
            }
        });

    }

    /**
     * Sets the motion detection arm flag and sensitivity. An armFlag of 1 means armed, and any
     * other value is stored as disarmed.
     */
    public void alterSenseLevel(final byte armFlag, final int senseLevel) {
        HWLogUtils.e("请求了。。。alterSenseLevel");
        final HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSenseAlterError);
            return;
        }
        HWAPIManeger.HwsdkDevSetMdConf(deviceItem.getnDevID(), deviceItem.getnChannal(), armFlag, senseLevel, new HWCallBack() {
            @Override
            public void callback(Object code, Object result) {
                HWLogUtils.e("getSettingConfigParams:Move:" + code + ",armFlag:" + armFlag + ",senseLevel:" + senseLevel);
                if (((Integer) code).intValue() == 0) {
                    int currentSenseLevel = senseLevel;
                    // Levels outside 1 to 5 fall back to 1. For example, 7 becomes 1 and 3 stays
                    // 3.
                    if (currentSenseLevel < 1 || currentSenseLevel > 5) {
                        currentSenseLevel = 1;
                    }
                    deviceItem.setSenseLevel(currentSenseLevel);
                    deviceItem.setArmFlag(armFlag == 1);
                    // HWDevicesManager receives the pair {armFlag, clamped level}.
                    HWDevicesManager.getInstance().alterSenseLevel(deviceItem, new byte[]{armFlag, (byte) currentSenseLevel});
                    // Unlike the device item, the settings cache keeps the unclamped senseLevel.
                    // Its sense value is copied from the device item's cached level.
                    if (mDeviceSettingItem != null) {
                        mDeviceSettingItem.setArmFlag(armFlag);
                        mDeviceSettingItem.setSenseLevel(senseLevel);
                        mDeviceSettingItem.setSenseValue(deviceItem.getCacheSenseLevel());
                    }
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSenseAlterFinish);
                } else {
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeSenseAlterError);
                }
            }
        });
    }

    /**
     * Both record flags are sent together, so the audio flag is taken from mDeviceSettingItem,
     * which is created empty when no status, multi-conf or reset call has made it yet.
     */
    public void setRecordMode(int deviceId, boolean isAlarmRec, HWCallBack callBack) {
        if(mDeviceSettingItem == null){
            mDeviceSettingItem =new HWDeviceSettingItem();
        }
        HWAPIManeger.HwsdkDevSetRecordConf(deviceId, isAlarmRec, mDeviceSettingItem.isAudioRec(), callBack);
    }

    /**
     * Same rule as setRecordMode: the alarm-only flag comes from mDeviceSettingItem.
     */
    public void setRecordAuido(int deviceId , boolean isAudio, HWCallBack callBack) {
        if(mDeviceSettingItem == null){
            mDeviceSettingItem =new HWDeviceSettingItem();
        }
        HWAPIManeger.HwsdkDevSetRecordConf(deviceId, mDeviceSettingItem.isOnlyAlarmRec(),isAudio, callBack);
    }

    /**
     * Direct pass-through: the callback goes straight to the SDK, and no broadcast or cache update
     * happens.
     */
    public void fromatDisk(int deviceId, HWCallBack callBack){
        HWAPIManeger.HwsdkDevFormatDisk(deviceId, callBack);
    }

    /**
     * Direct pass-through to the SDK's default-parameter call with the given device type.
     */
    public void HwsdkDevCtlDefaultParam(int deviceId, byte devType, HWCallBack callBack){
        HWAPIManeger.HwsdkDevCtlDefaultParam(deviceId, devType, callBack);
    }

    /**
     * Direct pass-through that reboots the given device.
     */
    public void HwsdkDevReboot(int deviceId, HWCallBack callBack) {
        HWAPIManeger.HwsdkDevReboot(deviceId, callBack);
    }


    /**
     * Requests the device's Wi-Fi list. The list is cleared first so that pages of this request
     * are not mixed with an earlier list. A zero code sends nothing here, because the entries and
     * the refresh broadcast come through onWifiListCB.
     */
    public void getDeviceWifi(int deviceId) {
        HWAPIManeger.setHwsdkGetWifiListCBListener(this);
        HWLogUtils.e("HwsdkDevGetWifilist:请求了");
        mWifis .clear();
        HWAPIManeger.HwsdkDevGetWifilist(deviceId, new HWCallBack() {
            @Override
            public void callback(Object code, Object result) {
                HWLogUtils.e("HwsdkDevGetWifilist:" + code);
                if (((Integer) code).intValue() != 0) {
                    sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeGetWifiError);
                }
            }
        });
    }

    public ArrayList<HWWifiInfo> getWifis() {
        return mWifis;
    }
    /**
     * Returns null when no network has been collected yet.
     */
    public HWWifiInfo  getFirstWiFi(){
        if(mWifis == null ||mWifis.isEmpty()) return null;
        return mWifis.get(0);
    }

    public String  getFirstWiFiSSID(){
        HWWifiInfo ifiInfo =  getFirstWiFi();
        if(ifiInfo == null) return null;
        return ifiInfo.apEssid;
    }
    @Override
    public void onWifiListCB(int sessIndex,HWWifiInfo[] stWifi, int num, int totalnum) {

        if(HWDevicesManager.getInstance().currentDeviceItem() == null || HWDevicesManager.getInstance().currentDeviceItem().getnDevID()!= sessIndex){
            return;
        }
        HWLogUtils.e("DeviceWifiList num=" + num + ",totalnum=" + totalnum);
        for (HWWifiInfo wifiInfo : stWifi) {
            // Entries with both an empty address and an empty ESSID are skipped.
            if (HWStringUtils.isEmpty(wifiInfo.apAddr) && HWStringUtils.isEmpty(wifiInfo.apEssid)) {
                continue;
            }
            // The duplicate check uses HWWifiInfo's equality, so repeated entries are dropped only
            // as far as that equality recognises them.
            if (!mWifis.contains(wifiInfo)) {
                mWifis.add(wifiInfo);
            }
            HWLogUtils.e("DeviceWifiList wifiInfo.apAddr=" + wifiInfo.apAddr + ",wifiInfo.apEssid=`" + wifiInfo.apEssid);
        }
        sendBroadcast(HWDeviceSettingsManagerBroadcastType.HWDeviceSettingsManagerBroadcastTypeGetWifiRefresh);

    }
    /**
     * Queries the current device's status and caches it in the settings item. With no current
     * device, it answers -1 with a localized error text.
     */
    public void HwsdkDevStatus(final HWCallBack callBack) {
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            callBack.callback(-1, HWAppUtils.getContext().getString(R.string.hw_device_data_error));
            return;
        }
        // The cache is created before the request because the SDK callback writes into it.
        if(mDeviceSettingItem == null){
            mDeviceSettingItem =new HWDeviceSettingItem();
        }
        HWAPIManeger.HwsdkDevStatus(deviceItem.getnDevID(), new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                // Only the data type decides failure here; the SDK code argument is not checked.
                if(data == null || !(data instanceof HWDevStatus)){
                    callBack.callback(-1, HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));
                    return;
                }
                mDeviceSettingItem.setDevStatus((HWDevStatus)data);
                // A missing version still reports code 0, but with the failure text in place of
                // the version string.
                if (((HWDevStatus) data).version != null) {
                    callBack.callback(0, ((HWDevStatus) data).version);
                } else {
                    callBack.callback(0, HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));
                }
            }
        });
    }

    /**
     * Reads the current channel's arm, sensitivity and record flags, then spreads them to the
     * device item, HWDevicesManager and the settings cache.
     */
    public void HwsdkGetMultiConf(final HWCallBack callBack) {
        final HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            callBack.callback(-1, HWAppUtils.getContext().getString(R.string.hw_device_data_error));
            return;
        }
        if(mDeviceSettingItem == null){
            mDeviceSettingItem =new HWDeviceSettingItem();
        }
        HWAPIManeger.HwsdkGetMultiConf(deviceItem.getnDevID(), deviceItem.getnChannal(), new HWCallBack() {
            @Override
            public void callback(Object code, Object result) {
                if (((Integer) code).intValue() == 0) {
                    // A zero code with a null result skips all updates but is still passed on as
                    // success with null.
                    if (result != null) {
                        HWDevConf dev = (HWDevConf) result;
                        deviceItem.setArmFlag(dev.armFlag == 1);
                        byte sensitiveLevel = dev.sensitiveLevel;
                        // The same 1 to 5 clamp as alterSenseLevel: for example, a device value of
                        // 0 becomes 1. The cache below stores the raw device value.
                        if (sensitiveLevel < 1 || sensitiveLevel > 5) {
                            sensitiveLevel = 1;
                        }
                        deviceItem.setSenseLevel(sensitiveLevel);
                        HWDevicesManager.getInstance().alterSenseLevel(deviceItem, new byte[]{dev.armFlag, sensitiveLevel});
                        HWDevicesManager.getInstance().notifyDeviceState();
                        mDeviceSettingItem.setArmFlag(dev.armFlag);
                        mDeviceSettingItem.setSenseLevel(dev.sensitiveLevel);
                        mDeviceSettingItem.setSenseValue(deviceItem.getCacheSenseLevel());
                        mDeviceSettingItem.setOnlyAlarmRec(dev.isOnlyAlarmRec==1);
                        mDeviceSettingItem.setAudioRec(dev.isAudioRec==1);
                    }
                    callBack.callback(code, result);
                } else {
                    // Any non-zero SDK code is reported as -1 with no result.
                    callBack.callback(-1, null);
                }
            }
        });
    }
    /**
     * Direct pass-through that sends the new network name and password to the given device.
     */
    public void setWifiFromDeviceOnLine(int deviceId, String essid, String wifiPassword,  HWCallBack callBack) {
        HWAPIManeger.HwsdkDevSetWifiAttr(deviceId,essid, wifiPassword, callBack);
    }

    public HWDeviceSettingItem getDeviceSettingItem(){
        return mDeviceSettingItem;
    }
    /**
     * Replaces the cache with a fresh empty item, so later record setters start from that item's
     * default flags.
     */
    public void resetDeviceSettingItem(){
        mDeviceSettingItem = null;
        mDeviceSettingItem = new HWDeviceSettingItem();
    }

    /**
     * Setting the intent's package limits delivery to receivers in that package. The enum is put
     * as a Serializable extra, so receivers read it back with getSerializableExtra("type").
     */
    private void sendBroadcast(HWDeviceSettingsManagerBroadcastType type) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.setPackage("com.mastercam");
        intent.putExtra("type", type);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * Same as the single-argument form, plus an "error" string extra.
     */
    private void sendBroadcast(HWDeviceSettingsManagerBroadcastType type, String error) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.setPackage("com.mastercam");
        intent.putExtra("type", type);
        intent.putExtra("error", error);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * Values carried in the "type" extra, mostly as Finish/Error pairs per operation.
     */
    public enum HWDeviceSettingsManagerBroadcastType {
        HWDeviceSettingsManagerBroadcastTypeCameraNameAlterFnish,
        HWDeviceSettingsManagerBroadcastTypeCameraNameAlterError,
        HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyFinish,
        HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyError,
        HWDeviceSettingsManagerBroadcastTypeSenseAlterFinish,
        HWDeviceSettingsManagerBroadcastTypeSenseAlterError,
        HWDeviceSettingsManagerBroadcastTypeRefresh,
        HWDeviceSettingsManagerBroadcastTypeGetConfigParamsFinish,
        HWDeviceSettingsManagerBroadcastTypeGetConfigParamsError,
        HWDeviceSettingsManagerBroadcastTypeGetWifiRefresh,
        HWDeviceSettingsManagerBroadcastTypeGetWifiError,

    }
}
