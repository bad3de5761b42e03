/*
 * Keeps the app's in-memory device list, a map from each team (group) to its camera and K-Sense
 * channel items, and provides the calls that fetch, change and cache that list. HwsdkMngGetDevList
 * rebuilds the map from the server reply. resortDeviceList then removes duplicates from each list
 * and orders it, the map is written to a private SharedPreferences file, and a broadcast tells
 * listeners to reload. A synthetic team with id -1 holds every item, and each item object also
 * sits in its own group's list, so the port, net mode, ICCID, online and NVR channel setters walk
 * only the -1 list and the change shows in both. Per-device state that arrives separately (online
 * flags, NVR channel bits, sensor settings) lives in side maps that a refresh leaves in place, and
 * is copied onto new items as they are built.
 */
package com.galnovik.fivesmart.manager.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.PushSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.hwsdk.HWDevCameraAttr;
import com.galnovik.fivesmart.hwsdk.HWDevInfo;
import com.galnovik.fivesmart.hwsdk.HWDevKsensorAttr;
import com.galnovik.fivesmart.hwsdk.HWDevList;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.galnovik.fivesmart.hwsdk.HWGroupInfo;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWCamareDeviceItem;
import com.galnovik.fivesmart.manager.device.model.HWDeviceTeamItem;
import com.galnovik.fivesmart.manager.message.HWMessageCallBack;
import com.galnovik.fivesmart.manager.message.HWMessageManager;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.galnovik.fivesmart.modules.device.livevideo.tools.preview.entity.HWPresetPosition;
import com.galnovik.fivesmart.modules.device.utils.HWBaseDeviceItemComparator;
import com.galnovik.fivesmart.modules.permission.AndroidROMAdapter;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.galnovik.fivesmart.utils.imageloader.HWImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设备管理器类
 */
public class HWDevicesManager {

    /**
     * 设备缓存文件名
     */
    private final String DEVICE_CACHE_FILE_NAME = "HW_DEVICE_LIST_SP";
    /**
     * 设备列表缓存键值
     */
    private final String HW_DEVICE_ITEMS_KEY = "HW_DEVICE_ITEMS_KEY";
    /**
     * 本地实际音视频流类型
     */
    private final String STREAM_TYPE_SP_KEY = "STREAM_TYPE_SP_KEY";
    /**
     * 本地录制音视频流类型
     */
    private final String STREAM_RECORD_TYPE_SP_KEY = "STREAM_RECORD_TYPE_SP_KEY";
    /**
     * 本地实际音视频流类型是否为自动选择
     */
    private final String STREAM_TYPE_IS_AUTO_KEY = "STREAM_TYPE_IS_AUTO_KEY";
    /**
     * 是否开启声音
     */
    private final String DEVICE_IS_OPEN_AUDIO = "DEVICE_IS_OPEN_AUDIO";
    /**
     * 系统音量
     */
    private final String SYSTEM_MEIDA_VOLUME = "SYSTEM_MEIDA_VOLUME";

    /**
     * 自动流类型
     */
    public static final int STREAM_TYPE_AUTO = 2;
    /**
     * 子码流
     */
    public static final int STREAM_TYPE_CHILD = 1;
    /**
     * 主码流
     */
    public static final int STREAM_TYPE_MAIN = 0;
    /**
     * 设备管理广播Action
     */
    public final String BROADCAST_ACTION = "com.mastercam.HWDeviceItemManagerBroadcast";

    /**
     * 最后一次手动输入添加的设备Id
     */
    private static final String LAST_MANUAL_INPUT_DEVICE_ID = "LAST_MANUAL_INPUT_DEVICE_ID";

    /**
     * 最后一次取消固件升级的时间
     */
    private static final String LAST_CANCEL_UPDATE_FIRMWARE_TIME = "LAST_CANCEL_UPDATE_FIRMWARE_TIME";

    /**
     * 本地推送状态值
     */
    private static final String LOCAL_PUSH_STATUS = "LOCAL_PUSH_STATUS";
    /**
     * 开启本地推送状态值
     */
    private static final int LOCAL_PUSH_STATUS_ENABLE = 1;
    /**
     * 关闭本地推送状态值
     */
    private static final int LOCAL_PUSH_STATUS_DISABLE = 0;

    /**
     * 当前设备
     */
    private HWBaseDeviceItem mCurrentDeviceItem = null;
    /**
     * 单例
     **/
    private static volatile HWDevicesManager mInstance = null;
    /**
     * 设备广播类型
     */
    public enum HWDevicesManagerBroadcastType {

        /**
         * 设备添加成功广播
         */
        HWDeviceManagerBroadcastTypeAdd,

        /**
         * 设备删除成功广播
         */
        HWDeviceManagerBroadcastTypeRemove,

        /**
         * 设备分组添加成功广播
         */
        HWDeviceManagerBroadcastTypeAddGroup,

        /**
         * 设备分组删除成功广播
         */
        HWDeviceManagerBroadcastTypeRemoveGroup,

        /**
         * 设备分组修改成功广播
         */
        HWDeviceManagerBroadcastTypeModifyGroup,

        /**
         * 切换设备广播
         */
        HWDeviceManagerBroadcastTypeChangeCurrentDevice,

        /**
         * 切换设备队广播
         */
        HWDeviceManagerBroadcastTypeChangeCurrentTeam,

        /**
         * 清除数据广播
         */
        HWDeviceManagerBroadcastTypeClearAllData,

        /**
         * 重置成功广播
         */
        HWDeviceManagerBroadcastTypeReset,

        /**
         * 刷新列表成功广播
         */
        HWDeviceManagerBroadcastTypeRefresh,

        /**
         * 刷新分组列表成功广播
         */
        HWDeviceManagerBroadcastTypeGroupRefresh,

        /**
         * 设备在线状态广播
         */
        HWDeviceManagerBroadcastTypeDeviceOnline,

        /**
         * 多路回放广播
         */
        HWDeviceManagerBroadcastTypeMutliPlayback,

        /**
         * 设备状态改变广播
         */
        HWDeviceManagerBroadcastTypeDeviceAlter,
        /**
         * 设备预览图刷新广播
         */
        HWDeviceManagerBroadcastTypeDevicePreviewRefresh,

        /****************************************错误广播*********************************************************/
        /**
         * 设备添加错误广播
         */
        HWDeviceManagerBroadcastTypeAddError,

        /**
         * 设备删除错误广播
         */
        HWDeviceManagerBroadcastTypeRemoveError,

        /**
         * 设备修改错误广播
         */
        HWDeviceManagerBroadcastTypeModifyError,

        /**
         * 设备刷新错误广播
         */
        HWDeviceManagerBroadcastTypeRefreshError
    }

    /**
     * 设备列表
     */
    private ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> mDeviceMap = new ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>();

    /**
     * NVR低32路通道状态
     * devId - 通道状态位
     */
    private HashMap<Integer, char[]> mNvrChnnStatusLow = new HashMap<>();
    /**
     * NVR高32路通道状态
     * devId - 通道状态位
     */
    private HashMap<Integer, char[]> mNvrChnnStatusHigh = new HashMap<>();

    /**
     * DEV在线状态--onLine or outLine
     * devId - onLineStatus
     */
    private HashMap<Integer, Integer> mDevOnlineStatus = new HashMap<>();

    /**
     * Keyed by "devId_channel_chnType". Each value holds two bytes: the arm flag at index 0 (1
     * means armed) and the sensitivity level at index 1. getCameraList seeds {0, 1} for keys it
     * has not seen and copies the pair onto the items it builds, so a change stored here reaches
     * item objects only at the next list refresh.
     */
    private HashMap<String, byte[]> mDeviceSensorMap = new HashMap<>();

    /**
     * 私有构造方法
     */
    private HWDevicesManager() {

    }

    /**
     * 设备列表管理器唯一实例
     */
    public static HWDevicesManager getInstance(){

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from creating two managers. The
        // volatile field makes the fully constructed object visible to other threads before they
        // use it.
        if(mInstance == null){
            synchronized (HWDevicesManager.class){
                if (mInstance == null) {
                    mInstance = new HWDevicesManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 存取实际流的类型
     * @param type 流类型
     *    @see #STREAM_TYPE_MAIN
     *    @see #STREAM_TYPE_CHILD
     *    @see #STREAM_TYPE_AUTO
     */
    public void setRealStreamType(int type) {
        // Choosing auto only raises the flag and leaves the stored concrete type alone.
        // getRealStreamType keeps returning the last main or child choice while getShamStreamType
        // reports auto. For example, setRealStreamType(1) followed by setRealStreamType(2) gives a
        // real type of 1 and a shown type of 2.
        if (type == HWDevicesManager.STREAM_TYPE_AUTO) {
            HWCacheUtil.putBoolean(HWAppUtils.getContext(), STREAM_TYPE_IS_AUTO_KEY, true);
          return;
        }
        // A concrete choice clears the auto flag before storing the type, so getShamStreamType
        // stops reporting auto and returns this value from then on.
        HWCacheUtil.putBoolean(HWAppUtils.getContext(), STREAM_TYPE_IS_AUTO_KEY, false);
        HWCacheUtil.putInt(HWAppUtils.getContext(), STREAM_TYPE_SP_KEY, type);
    }
    /**
     * 获取当前实际流的类型
     * @return 流类型
     */
    public int getRealStreamType() {
        // The auto flag is not consulted here, so the result is always a concrete type: the last
        // one stored, or main (0) if none was ever stored.
        return HWCacheUtil.getInt(HWAppUtils.getContext(), STREAM_TYPE_SP_KEY, HWDevicesManager.STREAM_TYPE_MAIN);
    }

    /** 显示的流类型
     * @return
     */
    public int getShamStreamType() {
        // The auto flag takes priority over the stored type. With neither stored, the shown type
        // is main (0), the same as the real type.
        boolean isAuto = HWCacheUtil.getBoolean(HWAppUtils.getContext(), STREAM_TYPE_IS_AUTO_KEY, false);
        if (isAuto) {
            return HWDevicesManager.STREAM_TYPE_AUTO;
        }
        return HWCacheUtil.getInt(HWAppUtils.getContext(), STREAM_TYPE_SP_KEY, HWDevicesManager.STREAM_TYPE_MAIN);
    }

    /**
     * 存取录制的流类型
     * @param type
     * int - (0：主码流，1：子码流)
     */
    public void setRecordStreamType(int type){
        // The value is stored as given, with no check that it is 0 or 1. Recording has no auto
        // flag, unlike the live stream.
        HWCacheUtil.putInt(HWAppUtils.getContext(), STREAM_RECORD_TYPE_SP_KEY, type);
    }
    /**
     * 获取当前录制的流类型
     * @return
     * int - (0：主码流，1：子码流)
     */
    public int getRecordStreamType(){
        return HWCacheUtil.getInt(HWAppUtils.getContext(), STREAM_RECORD_TYPE_SP_KEY, HWDevicesManager.STREAM_TYPE_MAIN);
    }

    /**
     * 是否开启声音
     *
     * @param isOpenAudio true-开启；false-关闭
     */
    public void setOpenAudio(boolean isOpenAudio){

        HWCacheUtil.putBoolean(HWAppUtils.getContext(), DEVICE_IS_OPEN_AUDIO, isOpenAudio);
    }

    /**
     * 是否开启声音
     */
    public boolean isOpenAudio() {
      // Defaults to true, so sound counts as on until setOpenAudio(false) has been stored.
      return HWCacheUtil.getBoolean(HWAppUtils.getContext(), DEVICE_IS_OPEN_AUDIO, true);
    }

    /**
     * 设置系统音量
     */
    public void setMediaVolume(int volume) {
        HWCacheUtil.putInt(HWAppUtils.getContext(), SYSTEM_MEIDA_VOLUME, volume);
    }

    /**
     * 获取系统音量
     */
    public int getMediaVolume() {
        // Returns 0 when no volume has been stored yet.
        return HWCacheUtil.getInt(HWAppUtils.getContext(), SYSTEM_MEIDA_VOLUME, 0);
    }

    /**
     * 设置单个设备是否已经打开声音
     * @param deviceItem
     * @param isOpen
     */
    public void setDeviceAudioOpened(HWBaseDeviceItem deviceItem, boolean isOpen) {
        // The key joins device id, channel and channel type with underscores. For example, device
        // 12, channel 0, type 1 gives "12_0_1", so each channel keeps its own setting in the
        // shared cache. Unlike the getter, this method needs a non-null deviceItem.
        String key = deviceItem.getnDevID() + "_" + deviceItem.getnChannal() + "_" + deviceItem.getChnType();
        HWCacheUtil.putBoolean(HWAppUtils.getContext(), key, isOpen);
    }

    /**
     * 获取单个设备是否已经打开声音
     * @param deviceItem
     */
    public boolean getDeviceAudioOpened(HWBaseDeviceItem deviceItem) {
        // A null item reads as sound on, the same answer a channel gets when it never stored a
        // value.
        if (deviceItem == null) {
            //开启
            return true;
        }
        // This must build exactly the same key as setDeviceAudioOpened, or the stored value is
        // never found and the default of true is returned.
        String key = deviceItem.getnDevID() + "_" + deviceItem.getnChannal() + "_" + deviceItem.getChnType();
        return HWCacheUtil.getBoolean(HWAppUtils.getContext(), key, true);
    }

    /**
     * 设置单个设备录制是否已经打开声音
     * @param deviceItem
     * @param isOpen
     */
    public void setDeviceRecordAudioOpened(HWBaseDeviceItem deviceItem, boolean isOpen) {
        // The "record_" prefix keeps the recording-audio choice apart from the live-audio one for
        // the same channel, for example "record_12_0_1" next to "12_0_1".
        String key = "record_" + deviceItem.getnDevID() + "_" + deviceItem.getnChannal()+ "_" + deviceItem.getChnType();
        HWCacheUtil.putBoolean(HWAppUtils.getContext(), key, isOpen);
    }

    /**
     * 获取单个设备录制是否已经打开声音
     * @param deviceItem
     */
    public boolean getDeviceRecordAudioOpened(HWBaseDeviceItem deviceItem) {
        if (deviceItem == null) {
            //开启
            return true;
        }
        // Uses the same key shape as setDeviceRecordAudioOpened. Channels without a stored value
        // default to true.
        String key = "record_" + deviceItem.getnDevID() + "_" + deviceItem.getnChannal()+ "_" + deviceItem.getChnType();
        return HWCacheUtil.getBoolean(HWAppUtils.getContext(), key, true);
    }

    /**
     * 存取最后一次手动输入添加的Id
     */
    public void setLastManualInputDeviceId(String id){

        HWCacheUtil.putString(HWAppUtils.getContext(), LAST_MANUAL_INPUT_DEVICE_ID, id);
    }
    /**
     * 获取最后一次手动添加的设备Id
     *
     * @return 设备Id
     */
    public String getLastManualInputDeviceId(){
        // Returns an empty string when no id has been stored.
        return HWCacheUtil.getString(HWAppUtils.getContext(), LAST_MANUAL_INPUT_DEVICE_ID, "");
    }

    /**
     * 开启推送
     */
    public void setLocalPushStatusEnable(){
        HWCacheUtil.putInt(HWAppUtils.getContext(), LOCAL_PUSH_STATUS, LOCAL_PUSH_STATUS_ENABLE);
    }

    /**
     * 关闭推送
     */
    public void setLocalPushStatusDisable(){
        HWCacheUtil.putInt(HWAppUtils.getContext(), LOCAL_PUSH_STATUS, LOCAL_PUSH_STATUS_DISABLE);
    }

    /**
     * 获取推送状态
     *
     * @return 推送状态
     */
    public int getLocalPushStatus(){
        // With nothing stored, the status counts as enabled, so pushes stay on until
        // setLocalPushStatusDisable has been called once.
        return HWCacheUtil.getInt(HWAppUtils.getContext(), LOCAL_PUSH_STATUS, LOCAL_PUSH_STATUS_ENABLE);
    }

    /**
     * 获得当前消息推送状态
     * @return
     */
    public boolean isLocalPushStatusEnable() {
      return getLocalPushStatus() == LOCAL_PUSH_STATUS_ENABLE;
    }

    /**
     * 获取所有设备列表
     */
    public synchronized HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> getAllDevice() {

        // The returned map is a new object, but its values are the manager's own lists. Changing a
        // list obtained here changes the manager's data until the next refresh replaces those
        // lists.
        HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> allDeviceMap = new HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>();

        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            // The all-devices team is left out because its items already appear under their own
            // groups. The ungrouped team (id 0) is kept only when it holds items.
            if (deviceTeamItem.getId() == -1) {//跳过全部设备队
                continue;
            } else if (deviceTeamItem.getId() == 0) {//未分组
                if (entry.getValue().size() == 0) {
                    continue;
                }
            }

            allDeviceMap.put(deviceTeamItem, entry.getValue());
        }

        return allDeviceMap;
    }

    /**
     * 获取所有摄像机列表
     */
    public synchronized ArrayList<HWBaseDeviceItem> getAllCameraDevices() {

        // Works on a copy built from getAllDeviceList, so removing hidden entries leaves the
        // manager's lists untouched. The cast below holds because every item built in this class
        // is a HWCamareDeviceItem.
        ArrayList<HWBaseDeviceItem> allDeviceMap = new ArrayList<HWBaseDeviceItem>();

        if (getAllDeviceList() != null) {
            allDeviceMap.addAll(getAllDeviceList());
        }

        ListIterator<HWBaseDeviceItem> listIterator = allDeviceMap.listIterator();
        while (listIterator.hasNext()) {
            HWBaseDeviceItem deviceItem = listIterator.next();
            // Entries whose isDisplay is 0 are removed; any other value keeps the entry.
            if (((HWCamareDeviceItem)deviceItem).getIsDisplay() == 0) {
                listIterator.remove();
            }
        }

        return allDeviceMap;
    }

    /**
     * 获取所有分组的设备
     */
    public synchronized ArrayList<HWBaseDeviceItem> getAllDeviceList() {

        if (mDeviceMap == null) {
            return null;
        }

        // Items are gathered from each group's list, not from the all-devices list. An item whose
        // group index matched no team when the map was built sits only in the -1 list and is
        // therefore absent here. Each item of a matched group appears once.
        ArrayList<HWBaseDeviceItem> allDeviceList = new ArrayList<HWBaseDeviceItem>();

        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (deviceTeamItem.getId() == -1) {//跳过全部设备队
                continue;
            } else if (deviceTeamItem.getId() == 0) {//未分组
                if (entry.getValue().size() == 0) {
                    continue;
                }
            }

            allDeviceList.addAll(entry.getValue());
        }

        return allDeviceList;
    }

    /**
     * 返回指定分组的列表
     *
     * @param teamItem 分组信息
     *
     * @return 所有分组设备列表
     */
    public synchronized ArrayList<HWBaseDeviceItem> getAllDeviceList(HWDeviceTeamItem teamItem) {


        // Returns a new list that is empty when teamItem is null or no team has its id. Teams are
        // matched by id, not by object, so a team item from an older map still finds the current
        // list.
        ArrayList<HWBaseDeviceItem> allDeviceList = new ArrayList<HWBaseDeviceItem>();

        if (teamItem == null) {

            return allDeviceList;
        }

        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (deviceTeamItem.getId() != teamItem.getId()) {//只是查找指定的队
                continue;
            }

            allDeviceList.addAll(entry.getValue());

            break;
        }

        return allDeviceList;
    }

    /**
     * 获得某个队以外的设备列表
     */
    public synchronized ArrayList<HWBaseDeviceItem> getNotDeviceList(HWDeviceTeamItem teamItem) {

        if (mDeviceMap == null) {
            return null;
        }

        // Teams are compared by id here. Every team except the all-devices team and the excluded
        // one contributes its items, including the ungrouped team. teamItem must not be null,
        // since its id is read for every entry.
        ArrayList<HWBaseDeviceItem> allDeviceList = new ArrayList<HWBaseDeviceItem>();

        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (deviceTeamItem.getId() == -1) {//全部设备队
                continue;
            } else {

                if (deviceTeamItem.getId() == teamItem.getId()) {
                    continue;
                }
            }

            allDeviceList.addAll(entry.getValue());
        }

        return allDeviceList;
    }

    /**
     * 获得某个队以外的设备列表
     */
    public synchronized ArrayList<HWBaseDeviceItem> getNotDeviceList(int deviceGroup) {

        if (mDeviceMap == null) {
            return null;
        }

        // Unlike the overload above, groups are compared by number, and the ungrouped team (id 0)
        // is always included, even when deviceGroup is 0. For example, with the ungrouped team and
        // group numbers 1 and 2, a deviceGroup of 1 returns the ungrouped items plus the group 2
        // items.
        ArrayList<HWBaseDeviceItem> allDeviceList = new ArrayList<HWBaseDeviceItem>();

        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (deviceTeamItem.getId() == -1) {//全部设备队

                continue;
            } else if (deviceTeamItem.getId() == 0) {//未分组

                allDeviceList.addAll(entry.getValue());
            }else {

                if (deviceTeamItem.getNumber() == deviceGroup) {
                    continue;
                }

                allDeviceList.addAll(entry.getValue());
            }
        }

        return allDeviceList;
    }

    /**
     * 获得所有队列表
     */
    public synchronized ArrayList<HWDeviceTeamItem> getAllTeamList() {

        if (mDeviceMap == null) {

            return null;
        }

        ArrayList<HWDeviceTeamItem> allTeamList = new ArrayList<HWDeviceTeamItem>();

        // Pass i collects teams whose number equals i, which yields ascending number order, up to
        // the largest group number. The ungrouped team (0) is never listed. The "all" team goes to
        // index 0 once. For example, "all", ungrouped and groups 1 and 3 give the result [all,
        // group1, group3].
        int maxNumber = 0;
        for (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> team : mDeviceMap.entrySet()) {
            if (team.getKey().getId() != -1 && team.getKey().getNumber() > maxNumber) {
                maxNumber = team.getKey().getNumber();
            }
        }
        // If the map is empty, the result is empty. If only the all-devices and ungrouped teams
        // exist, maxNumber stays 0 and the single pass yields just [all].
        for (int i = 0; i <= maxNumber; i++) {

            Iterator<?> iterator = mDeviceMap.entrySet().iterator();
            while (iterator.hasNext()) {

                Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
                HWDeviceTeamItem deviceTeamItem = entry.getKey();
                // The contains check admits the all-devices team only on the first pass. The break
                // ends that first pass early, which loses nothing because pass 0 never adds a
                // numbered group; later passes see the team as already present and fall to the
                // number test.
                if (deviceTeamItem.getId() == -1 && !allTeamList.contains(deviceTeamItem)) {//全部设备队

                    allTeamList.add(0, deviceTeamItem);//固定添加到数组开头
                    break;
                } else {

                    if (deviceTeamItem.getNumber() == i && deviceTeamItem.getNumber() != 0) {

                        allTeamList.add(deviceTeamItem);
                    }
                }
            }
        }

        return allTeamList;
    }

    /**
     * 结果码为240201时发送密码已修改广播
     */
    private void loginVerify(String header) {
        // Splits on '|' and parses the integer after the first '=' in the last segment; for
        // example, "a=1|id=7" yields 7. A header made only of '|' characters gives an empty array
        // and is skipped. A last segment without '=' or without an integer after it throws.
        String[] temp = header.split("\\|");
        if (temp.length > 0) {
            int nId = Integer.parseInt(temp[temp.length - 1].split("=")[1]);
            if (nId == 240201) {
                Intent intent = new Intent();
                intent.setAction("hw.mastercam.pwd.change");
                //发送App 广播
                HWAppUtils.getContext().sendBroadcast(intent);
            }
        }
    }
    /**
     * 获取设备列表
     * <p>
     * 描述：获取设备列表，列表中包含摄像机、K-Sense设备
     */
    public synchronized void HwsdkMngGetDevList() {

        // Without a network, the cached map is loaded (only if memory holds nothing), reordered
        // and reported as a refresh error. Listeners still get a list but learn that it was not
        // fetched.
        if (!HWNetUtil.isNetworkAvailable(HWAppUtils.getContext())) { //没有网络

            getLocalDeviceItems();
            resortDeviceList();
            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefreshError);
            return;
        }

        final String userName = HWUserManager.getInstance().getAccount();
        String passWord = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();

        // The open team is read from the old map before the request, so the rebuilt map can reopen
        // the same team by id. With no map yet, currentDeviceTeamItem returns null and the
        // all-devices team (-1) is reopened.
        HWDeviceTeamItem oldCurrentTeamItem = currentDeviceTeamItem();
        final int openedTeamId;
        if (oldCurrentTeamItem == null) {
            //默认开启全部
            openedTeamId = -1;
        } else {
            openedTeamId = oldCurrentTeamItem.getId();
        }

        HWAPIManeger.HwsdkMngGetDevList(userName, passWord, language, new HWCallBack() {

            @Override
            public void callback(Object o, Object o1) {

                // The device list arrives as the second callback argument. A null reply leaves the
                // current map and cache untouched and only reports a refresh error.
                final HWDevList hwDevList = (HWDevList) o1;
                if (hwDevList == null) {

                    sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefreshError);
                    return;
                }

                //整理设备列表
                ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceList = new ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>();
                // A new map is built instead of editing mDeviceMap, so readers keep seeing the old
                // lists until the single assignment below. The ungrouped team uses id 0 and number
                // 0 and is always present, even when it ends up empty.
                HWDeviceTeamItem itemNone = new HWDeviceTeamItem(0, 0, HWAppUtils.getContext().getString(R.string.hw_device_not_team));
                deviceList.put(itemNone, new ArrayList<HWBaseDeviceItem>());

                //创建所有队
                HWDeviceTeamItem itemAll = new HWDeviceTeamItem(-1, 1001, HWAppUtils.getContext().getString(R.string.hw_device_all_device_team));
                // Only the all-devices team and the server groups are reopened. A previously open
                // ungrouped team (id 0) is reopened only if a server group also has index 0;
                // otherwise currentDeviceTeamItem falls back to the all-devices team.
                if (openedTeamId == -1) {//原本选择为全部，则恢复为全部
                    itemAll.setIsOpenState(true);
                }
                // This list belongs to the "all devices" team (id -1). Every
                // camera and K-Sense item is added here and also to the list of its own group, so
                // the same item object sits in two lists. A change made through either list is
                // seen through the other.
                ArrayList<HWBaseDeviceItem> itemAllList = new ArrayList<HWBaseDeviceItem>();
                deviceList.put(itemAll, itemAllList);

                // Each server group becomes a team whose id is nIndex and whose number is nNumber.
                // Camera and sensor attributes later find their team by comparing their
                // nGroupIndex with this id.
                for (HWGroupInfo hwGroupInfo : hwDevList.mHWGroupInfoList) {

                    HWDeviceTeamItem team = new HWDeviceTeamItem(hwGroupInfo.nIndex, hwGroupInfo.nNumber, hwGroupInfo.strName);
                    if (openedTeamId == hwGroupInfo.nIndex) {//原本选择为非全部，则恢复为非全部
                        team.setIsOpenState(true);
                    }
                    deviceList.put(team, new ArrayList<HWBaseDeviceItem>());
                }

                //设备列表
                for (HWDevInfo devInfo : hwDevList.mHWDevInfoList) {

                    //摄像头列表
                    itemAllList.addAll(getCameraList(deviceList, devInfo, devInfo.mCameraList, devInfo.nCameraCount));
                    //K-Sense列表
                    itemAllList.addAll(getKsensorList(deviceList, devInfo, devInfo.mKsensorList, devInfo.nKsensorCount));
                }

                // getCameraList has already read preview paths from the old map, so this
                // replacement must come after the loop.
                mDeviceMap = deviceList;
                // resortDeviceList removes duplicates and gives each non-empty team a new list
                // object. The old cache file is then emptied and this sorted map written back, so
                // the offline path above loads this same list next time.
                resortDeviceList();

                //先清除设备缓存
                clearAllSharedPreferencesData();
                //再缓存新的设备列表
                saveDeviceItemsToLocal();

                sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefresh);
            }
        });
    }

    /**
     * 设备通道基本信息
     *
     * @param devInfo 设备信息
     */
    private HWCamareDeviceItem getBaseChnn(HWDevInfo devInfo) {

        // Fills the fields that every channel of one device shares; getCameraList and
        // getKsensorList then add the per-channel fields. Each call creates a new item and, for
        // devices whose code does not start with "B", starts its own status query, so a device
        // with four channel attributes triggers four queries.
        final HWCamareDeviceItem item = new HWCamareDeviceItem();
        item.setnDevSN(devInfo.strSN);
        item.setStrType(devInfo.strType);
        item.setStrName(devInfo.strName);
        item.setStrAuth(devInfo.strAuth);
        item.setStrLocalIP(devInfo.strLocalIP);
        item.setnLocalPort(devInfo.nLocalPort);
        item.setStrNetIP(devInfo.strNetIP);
        item.setnNetPort(devInfo.nNetPort);
        item.setStrLogin(devInfo.strLogin);
        item.setStrPwd(devInfo.strPwd);
        item.setStrNat(devInfo.strNat);
        item.setStrP2p(devInfo.strP2p);
        item.setnP2pPort(devInfo.nP2pPort);
        item.setStrTss(devInfo.strTss);
        item.setnTssPort(devInfo.nTssPort);
        item.setStrAlms(devInfo.strAlms);
        item.setnAlmsPort(devInfo.nAlmsPort);
        item.setDevCode(devInfo.devCode);
        item.setDevSoftVersion(devInfo.devSoftVersion);
        item.setDevHardware(devInfo.devHardware);
        item.simCard = devInfo.strIccid;
        //记录设备ID对应的TSS端口
        HWAPIManeger.devModels.put(devInfo.nDevIndex,devInfo.nTssPort);
        item.setnChanCount(devInfo.nCameraCount);
        // Online state comes from mDevOnlineStatus, which setDeviceOnLineStatus fills and which a
        // refresh leaves in place. A device that was never reported is built with status 0.
        if (mDevOnlineStatus.get(devInfo.nDevIndex) == null) {
            item.setOnLineStatus(0);
        } else {
            item.setOnLineStatus(mDevOnlineStatus.get(devInfo.nDevIndex));
        }

        if (devInfo.devCode.startsWith("B")) {//B开头的设备不查询版本状态
            return item;
        }

        //判断是否存在新版
        HWAPIManeger.HwsdkDevStatus(devInfo.nDevIndex, new HWCallBack() {
            @Override
            public void callback(Object o, Object o1) {
                // This compares "v" plus the stored software version against the reported version
                // part by part as numbers. newVersion is set
                // only when the prefixed stored version sorts after the reported one. The captured
                // item is the one built in this call.
                if (o1 != null && (o1 instanceof HWDevStatus)) {

                    // The reported version is stored on the item whatever the comparison gives.
                    // Listeners are told through notifyDeviceState only when newVersion is raised.
                    HWDevStatus devStatus = (HWDevStatus) o1;
                    item.setDevCurSoftVersion(devStatus.version);//设置获取当前的设备版本

                    String currentVerion = "v" + item.getDevSoftVersion();//规范好格式
                    if (compareVersionNumbers(currentVerion, devStatus.version) > 0) {
                        //更新版本
                        item.setNewVersion(true);
                        notifyDeviceState();
                    }
                }
            }
        });


        return item;
    }

    /**
     * 获取摄像机列表
     */
    private ArrayList<HWCamareDeviceItem> getCameraList(ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceList, HWDevInfo devInfo, HWDevCameraAttr[] cameraAttrs,
                                                        int cameraCount) {

        // Builds one item per camera attribute. Each item is added to its team's list inside
        // deviceList here, while the returned list is what the caller appends to the all-devices
        // list.
        ArrayList<HWCamareDeviceItem> itemList = new ArrayList<HWCamareDeviceItem>();

        // A count of 0 or less means cameraAttrs is not read at all.
        if (cameraCount > 0) {//大于零的时候才有摄像机

            // Holds the devices whose NVR channel state was already requested during this call, so
            // a device with several channel attributes is asked only once per refresh.
            ArrayList<Integer> nDevIndexList = new ArrayList<>();//用于请求每个设备的通道状态

            for (HWDevCameraAttr hwDevCameraAttr : cameraAttrs) {

                HWCamareDeviceItem item = getBaseChnn(devInfo);
                item.setnGroupIndex(hwDevCameraAttr.nGroupIndex);
                item.setnDevID(hwDevCameraAttr.nDevIndex);
                item.setnChannal(hwDevCameraAttr.nChannal);
                item.setnAddFrom(hwDevCameraAttr.nAddFrom);
                item.setPtz(hwDevCameraAttr.ptz);
                item.setIsDisplay(hwDevCameraAttr.isDisplay);
                String chanName = hwDevCameraAttr.strChanName;
                // Channel names arrive URL-encoded, so decoding turns both "Front%20Door" and
                // "Front+Door" into "Front Door". If UTF-8 were unsupported, the raw name would be
                // kept.
                try {
                   chanName = URLDecoder.decode(hwDevCameraAttr.strChanName,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                }
                item.setStrChanName(chanName);
                item.setSharedFrom(hwDevCameraAttr.sharedFrom);
                item.setChnType(hwDevCameraAttr.nChanType);

                // Scans the map under construction. The item goes into the list of the team whose
                // id equals nGroupIndex and takes that team's name. With no such team, the item
                // ends up only in the all-devices list and keeps the group name it was built with.
                Iterator<?> iterator = deviceList.entrySet().iterator();
                while (iterator.hasNext()) {

                    Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
                    HWDeviceTeamItem deviceTeamItem = entry.getKey();
                    if (deviceTeamItem.getId() != hwDevCameraAttr.nGroupIndex) {//非指定队
                        continue;
                    }

                    item.setGroupName(deviceTeamItem.getName());

                    entry.getValue().add(item);

                }

                //查找当前设备是否存在预览图
                Iterator<?> iterator1 = mDeviceMap.entrySet().iterator();
                // Reads the old mDeviceMap, which still holds the previous refresh, to carry over
                // a preview path for the same device, channel and channel type. Only the
                // all-devices entry is examined, and the break after it ends the scan. If several
                // old items match, the last one wins.
                while (iterator1.hasNext()) {

                    Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator1.next();
                    HWDeviceTeamItem deviceTeamItem = entry.getKey();
                    if (deviceTeamItem.getId() != -1) {//只是查找全部
                        continue;
                    }

                    if (entry.getValue() == null || entry.getValue().size() <= 0) {
                        break;
                    }

                    for (HWBaseDeviceItem baseDeviceItem : entry.getValue()) {
                        if (baseDeviceItem.getnDevID() == hwDevCameraAttr.nDevIndex && baseDeviceItem.getnChannal() == hwDevCameraAttr.nChannal && baseDeviceItem.getChnType() == hwDevCameraAttr.nChanType) {//只是查找指定设备
                            item.setPreviewPath(baseDeviceItem.getPreviewPath());
                        }
                    }

                    break;
                }

                //新设备，或者原本没有预览图，均使用默认预览图
                if (HWStringUtils.isEmpty(item.getPreviewPath())) {

                    //插入的时候默认为设备预览图
                    item.setPreviewPath(HWConstant.DEVICE_PREVIEW_PATH + File.separator + hwDevCameraAttr.nDevIndex + "_" + hwDevCameraAttr.nChannal + ".jpg");
                }

                // Codes starting with "D" take their channel status from the bits last stored by
                // setNvrChannelStatus. The bits are most significant first, so channel c is read
                // at index length-1-c. With stored "101", channels 0 and 2 are on and channel 1 is
                // off. A channel past the stored length, or a device with no stored bits, is set
                // to off.
                if (item.getDevCode().startsWith("D")) {//是否NVR设备

                    int index = hwDevCameraAttr.nChannal;
                    if (index < 32) {//低32路通道状态
                        char[] states = mNvrChnnStatusLow.get(hwDevCameraAttr.nDevIndex);
                        if (states != null && states.length > index) {
                            item.setChannelStatus(states[states.length - 1 - hwDevCameraAttr.nChannal] == '1');
                        } else {
                            item.setChannelStatus(false);
                        }
                    }else {
                        // Channels 32 and up read the high bits with an offset of 32. Index
                        // length+31-c equals length-1-(c-32), so with stored "10", channel 33 is
                        // on and channel 32 is off.
                        char[] states = mNvrChnnStatusHigh.get(hwDevCameraAttr.nDevIndex);
                        if (states != null && states.length > index - 32) {
                            item.setChannelStatus(states[states.length + 31 - hwDevCameraAttr.nChannal] == '1');
                        } else {
                            item.setChannelStatus(false);
                        }
                    }
                }

                //请求每个设备的通道状态
                if (!nDevIndexList.contains(hwDevCameraAttr.nDevIndex) && item.getDevCode().startsWith("D")) {
                    // The callback only logs. The items' channel status changes later, when
                    // setNvrChannelStatus is called with new bits.
                    nDevIndexList.add(hwDevCameraAttr.nDevIndex);

                    final int devIndex = hwDevCameraAttr.nDevIndex;
                    HWAPIManeger.HwsdkDevGetNVRChannelState(hwDevCameraAttr.nDevIndex, new HWCallBack() {
                        @Override
                        public void callback(Object o, Object o1) {
                            //已发送回调
                            HWLogUtils.d("====请求NVR设备通道状态====" + devIndex);
                        }
                    });
                }

                //是否含有Sensor相关信息
                String key = hwDevCameraAttr.nDevIndex + "_" + hwDevCameraAttr.nChannal + "_" + hwDevCameraAttr.nChanType;
                // The first time a channel key is seen, it is given arm off and level 1. Later
                // refreshes reuse whatever pair is stored, including one replaced through
                // alterSenseLevel.
                if (mDeviceSensorMap.get(key) == null) {
                    byte[] initSense = new byte[2];
                    initSense[0] = 0;//关闭
                    initSense[1] = 1;//1级
                    mDeviceSensorMap.put(key, initSense);
                }
                item.setArmFlag(mDeviceSensorMap.get(key)[0] == 1);
                byte sense = mDeviceSensorMap.get(key)[1];
                // A level outside 1 to 5 is shown as 1, and the stored value is left unchanged;
                // for example, a stored 7 yields level 1 on the item.
                if (sense < 1 || sense > 5) {
                    sense = 1;
                }
                item.setSenseLevel(sense);
                itemList.add(item);
            }

        }

        return itemList;
    }

    /**
     * 获取K-Sense设备列表
     */
    private ArrayList<HWCamareDeviceItem> getKsensorList(ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceList, HWDevInfo devInfo, HWDevKsensorAttr[] ksensorAttrs,
                                                         int ksensorCount) {

        // Groups items the same way as getCameraList, but the channel name is used without URL
        // decoding, and no preview path, NVR status, sensor values or ptz flag are set.
        ArrayList<HWCamareDeviceItem> itemList = new ArrayList<HWCamareDeviceItem>();

        if (ksensorCount > 0) {//大于零的时候才有K-Sense

            for (HWDevKsensorAttr hwDevKsensorAttr : ksensorAttrs) {
                HWCamareDeviceItem item = getBaseChnn(devInfo);
                item.setnGroupIndex(hwDevKsensorAttr.nGroupIndex);
                item.setnDevID(hwDevKsensorAttr.nDevIndex);
                item.setnChannal(hwDevKsensorAttr.nChannal);
                item.setnAddFrom(hwDevKsensorAttr.nAddFrom);
                item.setIsDisplay(hwDevKsensorAttr.isDisplay);
                item.setStrChanName(hwDevKsensorAttr.strChanName);
                item.setSharedFrom(hwDevKsensorAttr.sharedFrom);
                item.setChnType(hwDevKsensorAttr.nChanType);

                Iterator<?> iterator = deviceList.entrySet().iterator();
                while (iterator.hasNext()) {

                    Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();

                    HWDeviceTeamItem deviceTeamItem = entry.getKey();
                    if (deviceTeamItem.getId() != hwDevKsensorAttr.nGroupIndex) {//非指定队

                        continue;
                    }

                    item.setGroupName(deviceTeamItem.getName());

                    entry.getValue().add(item);
                }

                Log.d("getKsensorList", "====" + item.getnDevID() + "_" + item.getnChannal() + "_" + item.getChnType());
                itemList.add(item);

                for (HWCamareDeviceItem temp : itemList) {
                    Log.i("getKsensorList", "====" + temp.getnDevID() + "_" + temp.getnChannal() + "_" + temp.getChnType());
                }

            }
        }

        return itemList;
    }

    /**
     * 添加设备
     * <p>
     * 描述：批量添加设备，成功/失败以接口返回值和返回字符串为准
     *
     * @param devSns
     * @param groupName
     * @param callback
     */
    public synchronized void HwsdkMngAddDev(String groupName, String devSns, HWCallBack callback) {

        final String userName = HWUserManager.getInstance().getAccount();
        String passWord = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();
        String user = "";

        // The local map is not updated here. The caller's callback receives the raw server result,
        // so the caller must refresh the list if it needs the added devices.
        HWAPIManeger.HwsdkMngAddDev(userName, passWord, language, user, devSns, groupName, callback);
    }

    /**
     * 修改设备通道信息
     * <p>
     * 每次提交同一设备的通道，剩余设备递归提交
     *
     * @param deviceItems 设备列表
     */
    public synchronized void HwsdkMngModifyChn(final ArrayList<HWBaseDeviceItem> deviceItems, final int groupNumber) {

        // Problems are reported by broadcast rather than by return value, so callers learn of
        // empty input only through a RefreshError carrying the data-error text.
        if (mDeviceMap == null || deviceItems == null || deviceItems.size() <= 0) {

            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefreshError, HWAppUtils.getContext().getString(R.string.hw_device_data_error));
            return;
        }

        final String userName = HWUserManager.getInstance().getAccount();
        String passWord = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();

        final HWDeviceTeamItem teamItem;

        HWDeviceTeamItem teamItemTemp = null;
        // The target team is the first one whose number equals groupNumber. The ungrouped team has
        // number 0 and the all-devices team 1001, so a groupNumber of 0 selects the ungrouped
        // team. No match ends the call with a RefreshError.
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> team = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            if (team.getKey().getNumber() != groupNumber) {//只是查找指定的队

                continue;
            }

            teamItemTemp = team.getKey();
            break;
        }

        if (teamItemTemp == null) {

            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefreshError, HWAppUtils.getContext().getString(R.string.hw_device_data_error));

            return;
        }

        teamItem = teamItemTemp;

        // Every entry of deviceItems must be a HWCamareDeviceItem. Entries with the first entry's
        // serial number are taken out of the caller's own list and sent together; i-- keeps the
        // index on the element that slid into the removed slot.
        HWCamareDeviceItem hwCamareDeviceItem = (HWCamareDeviceItem) deviceItems.get(0);
        List<HWBaseDeviceItem> modificationDevices = new ArrayList<>();//同一设备的通道
        for (int i = 0; i < deviceItems.size(); i++) {//剔除出该设备的通道集合

            if (hwCamareDeviceItem.getnDevSN().equals(deviceItems.get(i).getnDevSN())) {

                modificationDevices.add(deviceItems.remove(i));
                i--;
            }
        }

        //参数准备
        StringBuilder chnnls = new StringBuilder();
        // Channels are joined with commas in list order, and their names are kept in a parallel
        // array. For example, items A/0, B/1, A/2 give a first request for A with "0,2" and the
        // names of channels 0 and 2, leaving [B/1] for the next round. The channel type of the
        // first item is sent for the whole batch.
        String[] chnnNames = new String[modificationDevices.size()];
        for (int i = 0; i < modificationDevices.size(); i++) {

            HWCamareDeviceItem hwCamareDeviceItem1 = (HWCamareDeviceItem) modificationDevices.get(i);
            chnnls.append(hwCamareDeviceItem1.getnChannal()).append((i == modificationDevices.size() - 1) ? "" : ",");
            chnnNames[i] = hwCamareDeviceItem1.getStrChanName();
        }

        HWAPIManeger.HwsdkMngModifyChn(userName, passWord, language, hwCamareDeviceItem.getnDevSN(), chnnls.toString(), hwCamareDeviceItem.getChnType() + "", chnnNames, teamItem.getName(), new HWCallBack() {

            @Override
            public void callback(Object o, Object o1) {

                // On success, the shrunken list is sent again, one device per round, until it is
                // empty and a GroupRefresh is broadcast. The first failure broadcasts the server
                // text from o1, stops the chain and leaves the unsent items in deviceItems.
                if ((Integer) o == 0) {

                    if (deviceItems.size() <= 0) {
                        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeGroupRefresh);
                    } else {
                        HwsdkMngModifyChn(deviceItems, groupNumber);
                    }

                } else {
                    sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRefreshError, o1.toString());
                }
            }
        });
    }

    /**
     * 删除IPC设备
     * <p>
     * 描述：删除IPC设备
     *
     * @param deviceItem
     */
    public synchronized void HwsdkMngDelDev(final HWBaseDeviceItem deviceItem) {

        // A null item returns without any request or broadcast.
        if (deviceItem == null) {
            return;
        }

        final String userName = HWUserManager.getInstance().getAccount();
        String passWord = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();

        HWAPIManeger.HwsdkMngDelDev(userName, passWord, language, deviceItem.getnDevSN(), new HWCallBack() {
            @Override
            public void callback(final Object o, final Object o1) {
                // Local removal waits for the device's messages to be deleted. The push
                // registration is removed right after that deletion starts, without waiting for
                // its result.
                if ((Integer) o == 0) {
                    HWMessageManager.getInstance().deleteAllMessageFromDevice(deviceItem.getnDevID(), new HWMessageCallBack() {
                        @Override
                        public void finish(Object obj) {
                            // Only this item object is removed from each list. Other channel items
                            // with the same serial number stay until the next refresh rebuilds the
                            // map.
                            removeCurrentTeamDevice(deviceItem);
                            HWImageLoader.getInstance().removeBitmapToLruCache(deviceItem.getPreviewPath());
                            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRemove);
                        }

                        @Override
                        public void error(String s) {
                            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRemoveError, ((Integer) o).intValue());
                        }
                    });
                    PushSDK.getInstance().getPushHandler().removeDevice(deviceItem.getnDevSN());
                } else {
                    sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRemoveError, ((Integer) o).intValue());
                }
            }
        });
    }

    /**
     * 删除IPC设备
     * <p>
     * 描述：删除IPC设备
     */
    public synchronized void HwsdkMngDelDev(final HWBaseDeviceItem deviceItem, final HWSimpleCallback<Void, HWSimpleResponse> callback) {
        // Follows the same flow as the overload above but reports through callback instead of
        // broadcasts. A null item returns without calling callback, and every failure passes null
        // to onFailure.
        if (deviceItem == null) {
            return;
        }
        final String userName = HWUserManager.getInstance().getAccount();
        String passWord = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();
        HWAPIManeger.HwsdkMngDelDev(userName, passWord, language, deviceItem.getnDevSN(), new HWCallBack() {
            @Override
            public void callback(Object o, Object o1) {
                if ((Integer) o == 0) {
                    HWMessageManager.getInstance().deleteAllMessageFromDevice(deviceItem.getnDevID(), new HWMessageCallBack() {
                        @Override
                        public void finish(Object obj) {
                            removeCurrentTeamDevice(deviceItem);
                            HWImageLoader.getInstance().removeBitmapToLruCache(deviceItem.getPreviewPath());
                            callback.onSuccess(null);
                        }

                        @Override
                        public void error(String s) {
                            callback.onFailure(null);
                        }
                    });
                    PushSDK.getInstance().getPushHandler().removeDevice(deviceItem.getnDevSN());
                } else {
                    callback.onFailure(null);
                }
            }
        });
    }

    /**
     * 删除被分享设备
     *
     * @param deviceItem
     */
    public synchronized void HwsdkMngDelBeshareDevs(final HWBaseDeviceItem deviceItem) {

        final String userName = HWUserManager.getInstance().getAccount();
        String passWord = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();

        // Only camera items added by sharing (nAddFrom 1) are handled. Any other item returns
        // silently, with no request and no broadcast.
        if (!(deviceItem instanceof HWCamareDeviceItem) || deviceItem.getnAddFrom() != 1) //不是分享的设备
        {
            return;
        }

        // The server takes "serial:channel", for example "ABC123:2", so only this shared channel
        // is removed.
        String shareInfo = deviceItem.getnDevSN() + ":" + deviceItem.getnChannal();

        HWAPIManeger.HwsdkMngDelBeshareDevs(userName, passWord, language, shareInfo, new HWCallBack() {
            @Override
            public void callback(Object o, Object o1) {

                if ((Integer) o == 0) {

                    removeCurrentTeamDevice(deviceItem);
                    HWImageLoader.getInstance().removeBitmapToLruCache(deviceItem.getPreviewPath());
                    sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRemove);
                } else {

                    sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRemoveError);
                }
            }
        });
    }

    /**
     * 在当前设备列表添加分队
     */
    public synchronized void HwsdkMngAddGroup(final String groupName) {

        if (mDeviceMap == null) {
            return;
        }

        final String userName = HWUserManager.getInstance().getAccount();
        String passWord = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();

        // The new group number is one more than the largest number below 1000, which keeps the
        // all-devices team's 1001 out. For example, numbers 0, 1, 3 and 1001 give 4, and a map
        // with only the ungrouped and all-devices teams gives 1.
        int groupNumber = 0;
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> team = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            if (team.getKey().getNumber() > groupNumber && team.getKey().getNumber() < 1000) {//取小于1000的最大分组编号
                groupNumber = team.getKey().getNumber();
            }
        }

        groupNumber++;

        HWAPIManeger.HwsdkMngAddGroup(userName, passWord, language, groupName, groupNumber, new HWCallBack() {
            @Override
            public void callback(Object o, Object o1) {

                // On success, the whole list is fetched again instead of inserting the team
                // locally, so the new team arrives with its server index and the usual Refresh
                // broadcast.
                if ((Integer) o == 0) {

                    HwsdkMngGetDevList();
                } else {
                    sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeAddError, o1.toString());
                }
            }
        });
    }

    /**
     * 修改设备分组
     * <p>
     * 描述：修改名称
     */
    public synchronized void HwsdkMngModifyGroup(int groupNumber, final String newGroupName) {

        if (mDeviceMap == null) {
            return;
        }

        final String userName = HWUserManager.getInstance().getAccount();
        String passWord = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();

        HWDeviceTeamItem teamItemTemp = null;
        // The loop keeps the last team with this number, not the first. If none matches, no
        // request is sent and no broadcast follows.
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> team = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            if (groupNumber != team.getKey().getNumber()) {//只是查找指定的队
                continue;
            }
            teamItemTemp = team.getKey();
        }

        //找不到指定队
        if (teamItemTemp == null) {
            return;
        }

        final HWDeviceTeamItem teamItem = teamItemTemp;

        HWAPIManeger.HwsdkMngModifyGroup(userName, passWord, language, newGroupName, teamItem.getId(), new HWCallBack() {
            @Override
                    public void callback(Object o, Object o1) {

                        if ((Integer) o == 0) {

                            // The team object is renamed in place, so every holder of the map sees
                            // the new name at once. The team number travels in the "id" extra of
                            // the broadcast.
                            teamItem.setName(newGroupName);
                            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeModifyGroup, teamItem.getNumber());
                        } else {
                            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeModifyError, o1.toString());
                        }
            }
        });
    }

    /**
     * 删除分组
     *
     * @param groupNumber
     */
    public synchronized void HwsdkMngDeleteGroup(int groupNumber) {

        if (mDeviceMap == null) {
            return;
        }

        final String userName = HWUserManager.getInstance().getAccount();
        String passWord = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();

        // With several teams of this number, the last one's name and id are used. If none matches,
        // the empty name and id 0 are sent as they stand.
        String groupName = "";
        int groupId = 0;
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> team = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            if (groupNumber != team.getKey().getNumber()) {//只是查找指定的队
                continue;
            }
            groupName = team.getKey().getName();
            groupId = team.getKey().getId();
        }

        HWAPIManeger.HwsdkMngDeleteGroup(userName, passWord, language, groupName, groupId, new HWCallBack() {
            @Override
            public void callback(Object o, Object o1) {

                if ((Integer) o == 0) {

                    // A successful delete reloads the whole list, so items of the removed group
                    // reappear wherever the server now places them.
                    HwsdkMngGetDevList();
                } else {
                    sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeRemoveError, o1.toString());
                }
            }
        });
    }

    /**
     * 多路回放
     *
     * @param id
     * @param nResult
     */
    public synchronized void setRecordPlayBack(long id, long nResult) {
        // Only an nResult of 522 produces the multi-playback broadcast; every other value does
        // nothing.
        if (nResult == 522L) {
            sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeMutliPlayback);
        }
    }


    /**
     * 修改设备局域网端口
     *
     * @param deviceId    设备ID
     * @param nLocalPort  设备局域网端口
     */
    public synchronized void setDeviceLocalPort(int deviceId, int nLocalPort) {

        if (mDeviceMap == null) {
            return;
        }

        // Only the all-devices list is walked. Because group lists hold the same objects, every
        // channel item of the device gets the new port in every list.
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (deviceTeamItem.getId() != -1) {//只是查找全部
                continue;
            }

            for (HWBaseDeviceItem camareDeviceItem : entry.getValue()) {
                if (deviceId != camareDeviceItem.getnDevID()) {
                    continue;
                }
                ((HWCamareDeviceItem) camareDeviceItem).setnLocalPort(nLocalPort);

            }
            break;
        }
        // The lists are rebuilt before the broadcast, so listeners read the new order. This also
        // replaces the list objects stored in the map.
        resortDeviceList();

        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceOnline);
    }

    /**
     * NetMode
     */
    public synchronized void setNetMode(int devID, int netMode) {

        if (mDeviceMap == null) {
            return;
        }

        // Same walk as setDeviceLocalPort, but no reordering follows. Listeners are told through
        // HWDeviceLiveReceiverManager, not through this class's broadcast.
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (deviceTeamItem.getId() != -1) {//只是查找全部
                continue;
            }

            for (HWBaseDeviceItem hwBaseDeviceItem : entry.getValue()) {
                if (devID != hwBaseDeviceItem.getnDevID()) {
                    continue;
                }
                ((HWCamareDeviceItem) hwBaseDeviceItem).setNetMode(netMode);
            }
            break;
        }
        //通知网络模式更新
        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceManagerBroadcastUpdateNetMode);

    }
    /**
     * ICCID
     */
    public synchronized void setICCID(int devID, String iCCID) {

        if (mDeviceMap == null) {
            return;
        }

        // Stores the ICCID on every channel item of the device. It then sends the same net-mode
        // update broadcast as setNetMode, and the list order is left as it was.
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (deviceTeamItem.getId() != -1) {//只是查找全部
                continue;
            }

            for (HWBaseDeviceItem hwBaseDeviceItem : entry.getValue()) {
                if (devID != hwBaseDeviceItem.getnDevID()) {
                    continue;
                }
                ((HWCamareDeviceItem) hwBaseDeviceItem).simCard = iCCID;
            }
            break;
        }
        //通知网络模式更新
        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceManagerBroadcastUpdateNetMode);

    }
    /**
     * 设备位置更新完成
     */
    public synchronized void setDevicePositionUpdateFinish() {
        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceManagerBroadcastTypeDevicePositionUpdateFinish);
    }

    /**
     * 设备电池电量降低
     */
    public synchronized void setDeviceBatLowForDoSomething() {
        HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceManagerBroadcastTypeDeviceBatLowForDoSomething);
    }

    /**
     * 设置设备在线状态
     *
     * @param deviceId  设备ID
     * @param isOnline  在线状态
     */
    public synchronized void setDeviceOnLineStatus(int deviceId, int isOnline) {

        if (mDeviceMap == null) {
            return;
        }

        //在线状态相同的时候，直接不做处理
        if (mDevOnlineStatus.get(deviceId) != null && mDevOnlineStatus.get(deviceId) == isOnline) {
            return;
        }

        // A picture request is allowed only the first time a status is recorded for this device.
        // For devices not starting with "B", this happens whether that first status is online or
        // not.
        boolean needQueryVisualPic = false;
        if (mDevOnlineStatus.get(deviceId) == null) {
            needQueryVisualPic = true;
        }

        // The status is stored before the walk, so items built later by getBaseChnn and lists read
        // through getCurrentTeamDevices pick up the same value.
        mDevOnlineStatus.put(deviceId, isOnline);

        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (deviceTeamItem.getId() != -1) {//只是查找全部
                continue;
            }

            for (HWBaseDeviceItem hwBaseDeviceItem : entry.getValue()) {
                HWCamareDeviceItem hwCamareDeviceItem = (HWCamareDeviceItem) hwBaseDeviceItem;
                if (deviceId != hwCamareDeviceItem.getnDevID()) {
                    continue;
                }
                hwCamareDeviceItem.setOnLineStatus(isOnline);

                int channel = hwCamareDeviceItem.getnChannal();

                //B开头的设备逐个通道处理
                if (hwCamareDeviceItem.getDevCode().startsWith("B")) {

                    // For "B" devices, every displayed channel asks for a picture, but only when
                    // the device comes online on its first report. The flag is not cleared on this
                    // path, so all channels qualify.
                    if (isOnline == 1 && hwCamareDeviceItem.getIsDisplay() == 1 && needQueryVisualPic) {//重新获取预览图
                        HWAPIManeger.HwsdkDevGetPic(deviceId, HWDevUtils.PIC_TYPE_REALTIME, (byte) 0, channel, "", new HWCallBack() {
                            @Override
                            public void callback(Object o, Object o1) {

                            }
                        });
                    }
                    continue;

                } else {

                    if (!needQueryVisualPic) {//不需要自动刷新画面
                        continue;
                    }

                    //获取一次设备预览图
                    HWAPIManeger.HwsdkDevGetPic(deviceId, HWDevUtils.PIC_TYPE_REALTIME, (byte) 0, channel, "", new HWCallBack() {
                        @Override
                        public void callback(Object o, Object o1) {
                            //已发送回调
                        }
                    });
                    // For other devices, the flag is cleared after the first matching channel, so
                    // at most one picture request is made per device.
                    needQueryVisualPic = false;
                }
                continue;
            }
            break;
        }
        resortDeviceList();

        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceOnline);
    }

    /**
     * 设置NVR设备通道状态
     */
    public void setNvrChannelStatus(int deviceId, long status, boolean lowStatusId) {

        if (mDeviceMap == null) {
            return;
        }

        // Long.toBinaryString drops leading zeros, so the array length is the position of the
        // highest set bit plus one; for example, 5 becomes "101". Channel bits are always counted
        // from the right end.
        char[] newOnlineStatus = Long.toBinaryString(status).toCharArray();
        HWLogUtils.i("NvrDeviceStatus" + (lowStatusId ? "Low" : "High") + "::::" + Arrays.toString(newOnlineStatus));
        if ((lowStatusId && mNvrChnnStatusLow.get(deviceId) != null && mNvrChnnStatusLow.get(deviceId) == newOnlineStatus)
                || (!lowStatusId && mNvrChnnStatusHigh.get(deviceId) != null && mNvrChnnStatusHigh.get(deviceId) == newOnlineStatus)) {
            return;
        }
        // The low and high halves are kept in separate maps, so an update to one half leaves the
        // other half's stored bits as they were.
        if (lowStatusId) {
            mNvrChnnStatusLow.put(deviceId, newOnlineStatus);
        } else {
            mNvrChnnStatusHigh.put(deviceId, newOnlineStatus);
        }


        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (deviceTeamItem.getId() != -1) {//只是查找全部
                continue;
            }

            for (HWBaseDeviceItem hwBaseDeviceItem : entry.getValue()) {
                if (deviceId != hwBaseDeviceItem.getnDevID()) {
                    continue;
                }
                if (hwBaseDeviceItem.getDevCode().startsWith("D")) {//是否NVR设备
                    HWCamareDeviceItem hwCamareDeviceItem = (HWCamareDeviceItem) hwBaseDeviceItem;
                    int channel = hwCamareDeviceItem.getnChannal();
                    // Low bits change a channel only when the array is long enough. With "101",
                    // channel 2 is set on and channel 3 is not touched: channels past the highest
                    // set bit keep their previous status here, while getCameraList would build
                    // them as off.
                    if (lowStatusId && newOnlineStatus.length > channel) {
                        hwCamareDeviceItem.setChannelStatus(newOnlineStatus[newOnlineStatus.length - 1 - channel] == '1');
                    } else if (!lowStatusId && channel >= 32 && newOnlineStatus.length > channel - 32) {
                        // High bits apply to channels 32 and up. Index length+31-c counts channel
                        // 32 from the right end, so with "10", channel 33 is on and channel 32 is
                        // off.
                        hwCamareDeviceItem.setChannelStatus(newOnlineStatus[newOnlineStatus.length + 31 - channel] == '1');
                    }

                    //通道在线时刷新预览图
                    if (hwCamareDeviceItem.getChannelStatus()) {
                        // Every NVR channel item of the device whose status is on afterwards asks
                        // for a new picture, including channels this update did not change.
                        HWAPIManeger.HwsdkDevGetPic(deviceId, HWDevUtils.PIC_TYPE_REALTIME, (byte) 0, channel, "", new HWCallBack() {
                            @Override
                            public void callback(Object o, Object o1) {
                                //已发送回调
                            }
                        });
                    }
                }
            }
            break;
        }
        resortDeviceList();
        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceOnline);
    }

    /**
     * Replaces the whole two-byte pair for this channel. Items already built keep their old arm
     * flag and level until getCameraList copies the new pair at the next refresh. level needs at
     * least two bytes, since both indexes are read there.
     */
    public void alterSenseLevel(HWBaseDeviceItem item, byte[] level) {
        mDeviceSensorMap.put(item.getnDevID() + "_" + item.getnChannal() + "_" + item.getChnType(), level);
    }

    /**
     * 设置设备预览图
     *
     * @param deviceId   设备ID
     * @param channel    设备通道
     * @param path       预览图路径
     */
    public synchronized void setDevicePreviewBitmap(int deviceId, int channel, String path) {

        if (mDeviceMap == null) {
            return;
        }

        // Searches every team, not only the all-devices one, and stops at the first item with this
        // device and channel, whatever its channel type. Because that object is shared, the other
        // list sees the new path too. If nothing matches, nothing happens and no broadcast is
        // sent.
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();

            for (HWBaseDeviceItem baseDeviceItem : entry.getValue()) {
                if (deviceId != baseDeviceItem.getnDevID() || channel != baseDeviceItem.getnChannal()) {//只是查找指定设备
                    continue;
                }

                // The old bitmap is evicted while its path is still known. The new image is then
                // loaded, and the whole map is rewritten to the cache so the path survives a
                // restart.
                HWImageLoader.getInstance().removeBitmapToLruCache(baseDeviceItem.getPreviewPath());//移除缓存
                baseDeviceItem.setPreviewPath(path);
                HWImageLoader.getInstance().load(baseDeviceItem.getPreviewPath());
                clearAllSharedPreferencesData();
                saveDeviceItemsToLocal();
                sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDevicePreviewRefresh);
                return;
            }
        }
    }
    /**
     * 完全清空设备集合
     */
    public synchronized void clearAllDeviceItem() {

        if (mDeviceMap == null) {
            return;
        }

        // Each list is emptied before the map is cleared, so lists already handed out by getters
        // such as currentTeamDevices or getAllDevice become empty as well.
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> team = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            team.getValue().clear();
        }

        mDeviceMap.clear();
    }

    /**
     * 当前选中的分队的所有设备
     */
    public synchronized ArrayList<HWBaseDeviceItem> currentTeamDevices() {

        if (mDeviceMap == null) {
            return null;
        }

        // Returns the live list of the open team, or of the all-devices team when none is open.
        // Callers share this list with the manager, and the next resortDeviceList swaps in a new
        // list object in its place.
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();

        //查找当前分队
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (!deviceTeamItem.isOpenState()) {//非当前分队

                continue;
            }

            return entry.getValue();
        }

        iterator = mDeviceMap.entrySet().iterator();

        //未设置，找所有设备
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (deviceTeamItem.getId() != -1) {//读取全部

                continue;
            }

            return entry.getValue();
        }

        return null;
    }

    /**
     * 当前选中的分队的所有设备，并同步在线状态
     */
    public synchronized ArrayList<HWBaseDeviceItem> getCurrentTeamDevices() {

        // Performs the same lookup as currentTeamDevices, but first copies the statuses from
        // mDevOnlineStatus onto the returned items. Devices never reported keep the value they
        // already have.
        if (mDeviceMap == null) {
            return null;
        }

        Iterator<?> iterator = mDeviceMap.entrySet().iterator();

        //查找当前分队
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (!deviceTeamItem.isOpenState()) {//非当前分队

                continue;
            }

            // Items in the chosen list take the latest state from mDevOnlineStatus, so every
            // channel of a device is updated together here as well.
            if (entry.getValue() != null && entry.getValue().size() > 0 && mDevOnlineStatus != null && mDevOnlineStatus.size() > 0) {
                for (HWBaseDeviceItem hwBaseDeviceItem : entry.getValue()) {
                    if (hwBaseDeviceItem != null && mDevOnlineStatus.get(hwBaseDeviceItem.getnDevID()) != null) {
                        hwBaseDeviceItem.setOnLineStatus(mDevOnlineStatus.get(hwBaseDeviceItem.getnDevID()));
                    }
                }
            }

            return entry.getValue();
        }

        iterator = mDeviceMap.entrySet().iterator();

        //未设置，找所有设备
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (deviceTeamItem.getId() != -1) {//读取全部

                continue;
            }

            if (entry.getValue() != null && entry.getValue().size() > 0 && mDevOnlineStatus != null && mDevOnlineStatus.size() > 0) {
                for (HWBaseDeviceItem hwBaseDeviceItem : entry.getValue()) {
                    if (hwBaseDeviceItem != null && mDevOnlineStatus.get(hwBaseDeviceItem.getnDevID()) != null) {
                        hwBaseDeviceItem.setOnLineStatus(mDevOnlineStatus.get(hwBaseDeviceItem.getnDevID()));
                    }
                }
            }

            return entry.getValue();
        }

        return null;
    }

    /**
     * 打开分队
     */
    public synchronized void openDeviceTeamItem(HWDeviceTeamItem teamItem) {

        if (teamItem == null) {
            return;
        }

        // All teams are closed first, so only this one is open. The map is saved because the open
        // flag lives on the team item, and the offline path restores it from the cache.
        resetAllDeviceTeamItemOpenStateToFalse();
        teamItem.setIsOpenState(true);
        saveDeviceItemsToLocal();

        this.sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeChangeCurrentTeam);
    }

    /**
     * 获取当前分队
     */
    public synchronized HWDeviceTeamItem currentDeviceTeamItem() {

        if (mDeviceMap == null) {
            return null;
        }

        Iterator<?> iterator = mDeviceMap.entrySet().iterator();

        //查找当前分队
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (!deviceTeamItem.isOpenState()) {//非当前分队

                continue;
            }

            return deviceTeamItem;
        }

        iterator = mDeviceMap.entrySet().iterator();

        //未设置，返回所有队
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem deviceTeamItem = entry.getKey();
            if (deviceTeamItem.getId() != -1) {//读取全部

                continue;
            }

            return deviceTeamItem;
        }

        return null;
    }

    /**
     * 获取当前设备
     */
    public synchronized HWBaseDeviceItem currentDeviceItem() {

        if (mDeviceMap == null) {
            return null;
        }

        // Because items are shared between lists, the first open item found is the same object
        // whichever list it is met in.
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();

        //查找已打开的设备
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            for (HWBaseDeviceItem hwBaseDeviceItem : entry.getValue()) {
                if (!hwBaseDeviceItem.isOpenState()) {//非当前设备

                    continue;
                }

                return hwBaseDeviceItem;
            }
        }

        // When no item is open, for example after a refresh built new item objects, the recorded
        // item is matched by device id, channel and channel type, and the matching new item is
        // reopened.
        if (mCurrentDeviceItem == null) {//未记录当前设备
            return null;
        }

        iterator = mDeviceMap.entrySet().iterator();

        //按记录的当前设备查找并恢复打开状态
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            for (HWBaseDeviceItem hwBaseDeviceItem : entry.getValue()) {
                if (hwBaseDeviceItem.getnDevID() == mCurrentDeviceItem.getnDevID() && hwBaseDeviceItem.getnChannal() == mCurrentDeviceItem.getnChannal() && hwBaseDeviceItem.getChnType() == mCurrentDeviceItem.getChnType()) {
                    hwBaseDeviceItem.setIsOpenState(true);
                    return hwBaseDeviceItem;
                }
            }
        }

        return null;
    }

    /**
     * Closes every item, opens this one and records it, so currentDeviceItem can find the same
     * channel after a refresh. item must not be null.
     */
    public synchronized void openDeviceItem(HWBaseDeviceItem item) {

        resetAllDeviceItemOpenStateToFalse();
        item.setIsOpenState(true);
        mCurrentDeviceItem = item;
        this.sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeChangeCurrentDevice);
    }

    /**
     * 打开设备（不区分通道）
     */
    public synchronized void openDeviceItemNoneChn(int devId, int channel, int chnType) {

        if (mDeviceMap == null) {
            return;
        }

        // Every item of devId with chnType is opened, whatever its channel, so several channels
        // may end up open together. mCurrentDeviceItem is left as it was, and the broadcast is
        // sent even when nothing matched.
        resetAllDeviceItemOpenStateToFalse();

        //设备打开状态恢复
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            for (HWBaseDeviceItem hwBaseDeviceItem : entry.getValue()) {
                if (hwBaseDeviceItem.getnDevID() == devId && hwBaseDeviceItem.getChnType() == chnType) {
                    hwBaseDeviceItem.setIsOpenState(true);
                }
            }
        }

        this.sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeChangeCurrentDevice);
    }


    /**
     * 打开设备
     */
    public synchronized void openDeviceItem(int devId, int channel, int chnType) {

        if (mDeviceMap == null) {
            return;
        }

        // All items are closed before the search. When no item matches, no device stays open,
        // mCurrentDeviceItem keeps its old value, and no broadcast is sent.
        resetAllDeviceItemOpenStateToFalse();

        //设备打开状态恢复
        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            for (HWBaseDeviceItem item : entry.getValue()) {
                if (item.getnDevID() == devId && item.getnChannal() == channel && item.getChnType() == chnType) {
                    item.setIsOpenState(true);
                    mCurrentDeviceItem = item;
                    this.sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeChangeCurrentDevice);
                    return;
                }
            }
        }
    }

    /**
     * Returns the first item with this device id from any team. For a multi-channel device, which
     * channel comes back depends on map and list order.
     */
    public HWBaseDeviceItem getDeviceItemById(int id) {
        if (mDeviceMap == null) {
            return null;
        }

        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            if (entry != null) {
                for (HWBaseDeviceItem baseDeviceItem : entry.getValue()) {
                    if (baseDeviceItem != null && baseDeviceItem.getnDevID() == id) {
                        return baseDeviceItem;
                    }
                }
            }
        }
        return null;
    }
    /**
     * Passes only the device id and channel of item to the request; item must not be null.
     */
    public void HwsdkDevForceIframe(HWCamareDeviceItem item, HWCallBack callback) {
        HWAPIManeger.HwsdkDevForceIframe(item.getnDevID(), item.getnChannal(), callback);
    }
    public void HwsdkDevTalkBackCuToDu(byte[] data, int nLen) {

        // Talk-back audio always goes to the channel returned by currentDeviceItem. With no
        // current device the data is dropped, and the send result is only logged.
        HWBaseDeviceItem deviceItem = currentDeviceItem();
        if (deviceItem == null) {
            return;
        }

        HWAPIManeger.HwsdkDevTalkBackCuToDu(deviceItem.getnDevID(), deviceItem.getnChannal(), data, nLen, (byte) 100, (byte) 0, (byte) 1, (byte) 0, new HWCallBack() {
            @Override
            public void callback(Object o, Object o1) {

                if ((Integer) o == 0) {

                    HWLogUtils.e("HwsdkDevTalkBackCuToDu send ok");

                } else {

                    HWLogUtils.e("HwsdkDevTalkBackCuToDu send fail");
                }
            }
        });

    }

    /**
     * 设备升级
     *
     * @param devId        设备id
     * @param nBatPrecent  设备当前电量
     * @param callback     结果回调
     */
    public void HwsdkDevUpdate(int devId, int nBatPrecent, HWCallBack callback) {

        HWAPIManeger.HwsdkDevUpdate(devId, nBatPrecent, callback);
    }

    /**
     * 打开设备
     * @param deviceId 设备ID
     * @param ip 设备ip
     * @param p2pIp P2P地址
     * @param p2pPort P2P端口
     * @param tssIp TSS地址
     * @param tssPort TSS端口
     * @param callback 结果回调
     */
    public void HwsdkOpenDev(final int deviceId, final String ip, final String p2pIp, final int p2pPort,
                             final String tssIp, final int tssPort, final HWCallBack callback) {

        // Wraps the caller's callback and passes both results through unchanged; callback must not
        // be null.
        HWAPIManeger.HwsdkOpenDev(deviceId, ip, p2pIp, p2pPort, tssIp, tssPort, new HWCallBack() {
            @Override
            public void callback(Object o, Object o1) {
                callback.callback(o, o1);
            }
        });
    }

    /**
     * 通知设备状态更改
     */
    public void notifyDeviceState() {
        // Sent by the version checks when newVersion is raised, so listeners can redraw the
        // affected items.
        sendBroadcast(HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceAlter);
    }

    public synchronized boolean HwsdkMngCheckDevIdFromLocal(String devid) {

        // Matches by serial number in the all-devices list only. A null or empty map gives false.
        if (mDeviceMap != null && mDeviceMap.size() > 0) {

            Iterator<?> iterator = mDeviceMap.entrySet().iterator();

            while (iterator.hasNext()) {

                Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItem = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
                HWDeviceTeamItem info = teamItem.getKey();
                if (info.getId() != -1) {//只是查找全部
                    continue;
                }

                for (HWBaseDeviceItem deviceItem : teamItem.getValue()) {

                    if (deviceItem.getnDevSN().equals(devid)) {

                        return true;
                    }
                }

            }

            return false;
        } else {

            return false;
        }
    }

    /**
     * 从本地获取设备列表
     */
    public synchronized ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> getLocalDeviceItems() {

        // The in-memory map wins when it holds any team, and the cache is read only when the map
        // is empty. If the cache is missing or cannot be decoded, the current, possibly empty, map
        // is returned unchanged.
        if (mDeviceMap != null && mDeviceMap.size() > 0) {
            return mDeviceMap;
        }

        if (getItem(HW_DEVICE_ITEMS_KEY) != null) {

            mDeviceMap = getItem(HW_DEVICE_ITEMS_KEY);
        }

        return mDeviceMap;
    }

    /**
     * 保存设备列表数据
     */
    public synchronized void saveDeviceItemsToLocal() {

        // Writes the live map, open flags included. Java serialization keeps shared references
        // within one stream, so an item in both the all-devices list and its group list is still
        // one object after loading. Every team and item class must be Serializable, or saveItem
        // takes its IOException path.
        saveItem(HW_DEVICE_ITEMS_KEY, mDeviceMap);
    }

    /**
     * 删除此设备
     *
     * @param deviceItem 设备
     */
    private synchronized void removeCurrentTeamDevice(HWBaseDeviceItem deviceItem) {

        if (mDeviceMap == null) {
            return;
        }

        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItem = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            // remove(Object) uses equals and takes out the first match in each list, which covers
            // the item's place in the all-devices list as well as in its group list.
            if (teamItem.getValue().contains(deviceItem)) {

                teamItem.getValue().remove(deviceItem);
            }
        }
    }

    /**
     * 重置所有队打开状态为false
     */
    private synchronized void resetAllDeviceTeamItemOpenStateToFalse() {

        if (mDeviceMap == null) {
            return;
        }

        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            HWDeviceTeamItem teamItem = entry.getKey();
            teamItem.setIsOpenState(false);
        }
    }

    /**
     * 重置所有设备打开状态为false
     */
    private synchronized void resetAllDeviceItemOpenStateToFalse() {

        if (mDeviceMap == null) {
            return;
        }

        Iterator<?> iterator = mDeviceMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            for (HWBaseDeviceItem hwBaseDeviceItem : entry.getValue()) {
                hwBaseDeviceItem.setIsOpenState(false);
            }
        }
    }

    /**
     * 重新排序设备列表
     */
    private synchronized void resortDeviceList() {

        if (mDeviceMap == null || mDeviceMap.size() <= 0) {
            return;
        }

        // Works on a copy and swaps it in with one assignment. Readers of mDeviceMap therefore see
        // either the old lists or the new ones, never a half-rebuilt map.
        ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceMap = new ConcurrentHashMap<>(mDeviceMap);

        Iterator<?> iterator = deviceMap.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) iterator.next();
            // Empty or null lists are kept as the same objects.
            if (entry == null || entry.getValue() == null || entry.getValue().size() == 0) {//目录无内容

                continue;
            }

            // Keys are "devId_channel_chnType", so duplicates collapse to the last item seen with
            // that key; for example, two entries for "12_0_1" leave only the later one.
            HashMap<String, HWCamareDeviceItem> devices = new HashMap<String, HWCamareDeviceItem>();

            //按设备ID_通道_通道类型去重
            for (HWBaseDeviceItem baseDeviceItem : entry.getValue()) {

                HWCamareDeviceItem camareDeviceItem = (HWCamareDeviceItem) baseDeviceItem;
                String key = camareDeviceItem.getnDevID() + "_" + camareDeviceItem.getnChannal() + "_" + camareDeviceItem.getChnType();
                devices.put(key, camareDeviceItem);
            }

            ArrayList<HWBaseDeviceItem> teamDeviceList = new ArrayList<HWBaseDeviceItem>();
            if (devices.size() > 0) {

                List<Map.Entry<String, HWCamareDeviceItem>> deviceList = new ArrayList<Map.Entry<String, HWCamareDeviceItem>>(devices.entrySet());
                // The final order comes entirely from HWBaseDeviceItemComparator, so the HashMap's
                // iteration order before the sort does not matter.
                Collections.sort(deviceList, new HWBaseDeviceItemComparator());//sort规则由自定义Comparator决定

                ArrayList<HWBaseDeviceItem> newDeviceMap = new ArrayList<HWBaseDeviceItem>();
                for (Map.Entry<String, HWCamareDeviceItem> temp : deviceList) {
                    newDeviceMap.add(temp.getValue());
                }

                teamDeviceList.addAll(newDeviceMap);
            }

            // Every non-empty team gets a new list object, so lists handed out before this call
            // are no longer the ones stored in the map.
            deviceMap.put(entry.getKey(), teamDeviceList);
        }

        mDeviceMap = deviceMap;
    }

    public void setLastCancelUpdateFirmwareTime(long lastCancelUpdateFirmwareTime) {
        HWCacheUtil.putLong(HWAppUtils.getContext(), LAST_CANCEL_UPDATE_FIRMWARE_TIME, lastCancelUpdateFirmwareTime);
    }

    public long getLastCancelUpdateFirmwareTime(){
        // Returns 0 when no cancellation time has been stored.
        return HWCacheUtil.getLong(HWAppUtils.getContext(), LAST_CANCEL_UPDATE_FIRMWARE_TIME, 0l);
    }

    public boolean isSupportFullDuplexVoiceIntercom(final HWBaseDeviceItem deviceItem){
        if(deviceItem == null){
            return false;
        }
        // With no known current version, the check starts a status query and answers false for
        // now. Once the callback stores the version, a later call can answer true.
        if (HWStringUtils.isEmpty(deviceItem.getDevCurSoftVersion())) {
            HWAPIManeger.HwsdkDevStatus(deviceItem.getnDevID(), new HWCallBack() {
                @Override
                public void callback(Object o, Object o1) {
                    if (o1 != null && (o1 instanceof HWDevStatus)) {

                        HWDevStatus devStatus = (HWDevStatus) o1;
                        deviceItem.setDevCurSoftVersion(devStatus.version);//设置获取当前的设备版本

                        String currentVerion = "v" + deviceItem.getDevSoftVersion();//规范好格式
                        if (compareVersionNumbers(currentVerion, devStatus.version) > 0) {

                            //更新版本
                            deviceItem.setNewVersion(true);
                            notifyDeviceState();
                        }
                    }
                }
            });
            return false;
        }

        HWLogUtils.i("AEC isSupportFullDuplexVoiceIntercom (deviceItem, isDeviceSupport) == (" + deviceItem.getDevCurSoftVersion() + ", " + AndroidROMAdapter.isDeviceSupportFullDuplexVoiceIntercom() + ")");

        return compareVersionNumbers(deviceItem.getDevCurSoftVersion(), "v2.0.0.00") > 0 && AndroidROMAdapter.isDeviceSupportFullDuplexVoiceIntercom();
    }

    /**
     * 按数字逐段比较版本号
     */
    public static int compareVersionNumbers(String a, String b) {
        String[] pa = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] pb = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = (i < pa.length && pa[i].length() > 0) ? Long.parseLong(pa[i]) : 0;
            long vb = (i < pb.length && pb[i].length() > 0) ? Long.parseLong(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 获取固件升级信息
     * @param deviceItem
     */
    public void getNewFirmwareInfo(final HWBaseDeviceItem deviceItem) {

        if (deviceItem == null) {
            return;
        }

        final String userName = HWUserManager.getInstance().getAccount();
        String passWord = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();

        // The release notes are stored on the item only on success. Any other result leaves the
        // old content in place and sends no broadcast.
        HWAPIManeger.HwsdkMngGedDevRomInfo(userName, passWord, language, deviceItem.getDevCode(), new HWCallBack() {
            @Override
            public void callback(Object o, Object o1) {

                if ((Integer) o == 0) {//成功
                    deviceItem.setFirmwareUpgradeContent(o1.toString());
                }
            }
        });
    }

    /**
     * 判断设备是否支持PTZ控制
     * @param deviceItem
     * @return
     */
    public boolean isDeviceSupportPtzCtl(HWBaseDeviceItem deviceItem) {
        if (deviceItem != null) {
            String deviceCode = deviceItem.getDevCode();
            if (!TextUtils.isEmpty(deviceCode)) {
                // The code is split on '-', and its fourth part must have at least four characters
                // with '1' as the third. "A-B-C-XY1Z" gives true, while "A-B-C-XY1" gives false
                // because that part is too short.
                String[] deviceCodeStrArr = deviceCode.split("-");
                if (deviceCodeStrArr.length > 3) {
                    String appCode = deviceCodeStrArr[3];
                    if (!TextUtils.isEmpty(appCode) && appCode.toCharArray().length > 3) {
                        int thirdChar = Character.getNumericValue(appCode.toCharArray()[2]);
                        if (thirdChar == 1) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * PTZ控制（当前设备）
     * @param type 类型
     * @param cmd 命令
     * @param speed 参数
     * @param callback 回调
     */
    public void HwsdkDevPtzCtl(final byte type, final byte cmd, final byte speed, final HWSimpleCallback<Integer, HWSimpleResponse<Integer>> callback) {
        // Goes through the singleton's current device. With none selected, no request is sent and
        // callback is never called.
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem != null) {
            HWAPIManeger.HwsdkDevPtzCtl(deviceItem.getnDevID(), deviceItem.getnChannal(), type, cmd, speed, callback);
        }
    }

    /**
     * 保存预置位点，已存在则替换
     * @param presetPosition 预置位点
     */
    public void savePresetPosition(HWPresetPosition presetPosition) {
        if (presetPosition == null) {
            return;
        }
        ArrayList<HWPresetPosition> presetPositions = getPresetPositionList();
        if (presetPositions == null) {
            presetPositions = new ArrayList<>();
        }

        // Presence is judged by HWPresetPosition equality. A matching entry is removed and the new
        // value appended, so a replaced position moves to the end of the list.
        if (presetPositions.contains(presetPosition)) {
            HWLogUtils.i("presetPosition 预置位已存在");
            presetPositions.remove(presetPosition);
        } else {
            HWLogUtils.i("presetPosition 预置位不存在");
        }
        presetPositions.add(presetPosition);
        savePresetPositions(presetPositions);
    }

    /**
     * 删除预置位点
     * @param presetPosition 预置位点
     */
    public void deletePresetPosition(HWPresetPosition presetPosition) {
        if (presetPosition == null) {
            return;
        }
        ArrayList<HWPresetPosition> presetPositions = getPresetPositionList();
        if (presetPositions == null) {
            return;
        }
        if (presetPositions.contains(presetPosition)) {
            presetPositions.remove(presetPosition);
            savePresetPositions(presetPositions);
        }
    }

    /**
     * 保存预置位点
     * @param presetPositions 预置位点
     */
    private void savePresetPositions(ArrayList<HWPresetPosition> presetPositions) {
        if (presetPositions == null) {
            return;
        }
        // The whole list is stored as one JSON string under PRESET_POSITION_SP_KEY, so each save
        // or delete rewrites all positions.
        String presetPositionsStr = new Gson().toJson(presetPositions);
        HWCacheUtil.putString(HWAppUtils.getContext(), PRESET_POSITION_SP_KEY, presetPositionsStr);
    }

    /**
     * 获取预置位点列表
     * @return 预置位点
     */
    public ArrayList<HWPresetPosition> getPresetPositionList() {
        String presetPositionsStr = HWCacheUtil.getString(HWAppUtils.getContext(), PRESET_POSITION_SP_KEY, "");
        Gson g = new Gson();
        // Gson returns null for an empty string, so this yields null when nothing was saved.
        // savePresetPosition then starts a new list, and deletePresetPosition returns.
        ArrayList<HWPresetPosition> presetPositions = g.fromJson(presetPositionsStr, new TypeToken<ArrayList<HWPresetPosition>>() {
        }.getType());
        return presetPositions;
    }

    private static final String PRESET_POSITION_SP_KEY = "PRESET_POSITION_SP_KEY";

    /**
     * 保存设备列表
     * @param mapName
     * @param objMap
     * @return
     */
    private boolean saveItem(String mapName, ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> objMap) {
        // An IOException is printed and reported as false, and nothing is written. After the clear
        // in HwsdkMngGetDevList, this leaves the cache file empty.
        try {
            saveObject(mapName, serialize(objMap));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取设备列表
     * @param mapName
     * @return
     */
    private ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> getItem(String mapName) {
        // Any decoding failure is printed and returns null, which getLocalDeviceItems treats the
        // same as having no cache.
        try {
            return deSerialization(getObject(mapName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String serialize(ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> user) throws IOException {
        long start = System.currentTimeMillis();
        // 序列化
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(user);
        // ISO-8859-1 maps each byte to one char and back without loss, and URL encoding turns that
        // binary text into plain text for SharedPreferences. deSerialization must undo the two
        // steps in reverse order.
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        serStr = URLEncoder.encode(serStr, "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        Log.d("serial", "序列化耗时为:" + (System.currentTimeMillis() - start));
        return serStr;
    }

    @SuppressWarnings("unchecked")
    private ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deSerialization(String str) throws IOException,
            ClassNotFoundException {
        if (HWStringUtils.isEmpty(str)) {
            return null;
        }
        long start = System.currentTimeMillis();
        // Reverses serialize: URL-decode, turn the text back into bytes with the same ISO-8859-1
        // mapping, then readObject. The unchecked cast assumes the stored object is the device
        // map.
        String redStr = java.net.URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceMap = (ConcurrentHashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        Log.d("serial", "反序列化耗时为:" + (System.currentTimeMillis() - start));
        return deviceMap;
    }

    private void saveObject(String key, String object) {
        // apply() writes to disk in the background, while the in-memory preferences change at
        // once, so a read right after sees the new value.
        SharedPreferences.Editor sharedPerEditor = HWAppUtils.getContext().getSharedPreferences(DEVICE_CACHE_FILE_NAME, Context.MODE_PRIVATE).edit();
        sharedPerEditor.putString(key, object);
        sharedPerEditor.apply();
    }

    private String getObject(String key) {
        SharedPreferences preferences = HWAppUtils.getContext().getSharedPreferences(DEVICE_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        // Returns null when nothing is stored, which deSerialization turns into a null map.
        return preferences.getString(key, null);
    }

    /**
     * 清除设备缓存
     */
    public void clearAllSharedPreferencesData() {

        // Empties the whole DEVICE_CACHE_FILE_NAME file, not only the device-list key.
        SharedPreferences preferences = HWAppUtils.getContext().getSharedPreferences(DEVICE_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPerEditor = preferences.edit();
        sharedPerEditor.clear().apply();
    }

    /*******************************************注册广播**********************************************************/
    /**
     * 动态注册广播
     */
    public void registerReceiver(BroadcastReceiver broadcastReceiver) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Receivers read the "type"
        // extra and, for some types, "id" or "errorInfo".
        ContextCompat.registerReceiver(HWAppUtils.getContext(), broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 反注册广播
     */
    public void unRegisterReceiver(BroadcastReceiver broadcastReceiver) {

        if (broadcastReceiver == null) {
            return;
        }

        // Unregistering a receiver that is not registered makes the platform throw
        // IllegalArgumentException.
        HWAppUtils.getContext().unregisterReceiver(broadcastReceiver);
    }

    /**
     * 发送广播
     *
     * @param type 广播类型
     */
    public void sendBroadcast(HWDevicesManagerBroadcastType type) {

        // The enum value travels as a Serializable extra under "type", and setPackage limits
        // delivery to receivers in the named package.
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.setPackage("com.mastercam");
        intent.putExtra("type", type);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * 发送广播
     */
    private void sendBroadcast(HWDevicesManagerBroadcastType type, int Id) {

        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.setPackage("com.mastercam");
        intent.putExtra("type", type);
        // Adds an int "id" extra, which callers fill with a server result code or a group number.
        intent.putExtra("id", Id);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * 发送广播
     */
    private void sendBroadcast(HWDevicesManagerBroadcastType type, String errorInfo) {

        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.setPackage("com.mastercam");
        intent.putExtra("type", type);
        // Carries the server reply or resource text under "errorInfo", for listeners to show.
        intent.putExtra("errorInfo", errorInfo);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * 搜索WiFi，当前为空实现
     */
    public void HwsdkDevSeekWifi(String deviceId, String wifiGateWay, String wifiSSID, String wifiPwd, HWCallBack callback) {
    }

    /**
     * 停止搜索WiFi，当前为空实现
     */
    public void HwsdkDevStopSeekWifi(HWCallBack callback) {
    }

}
