/*
 * Puts one native device SDK object behind static calls and turns its callbacks into app events.
 * HwsdkInit has to run first. It picks the inside or outside set of saved keys and files, loads
 * the client index and management address, and registers one callback object. That object copies
 * frames, saves pictures, updates HWDevicesManager, stores new index or address values and
 * forwards events to whichever static listener is set at that moment. Most account and device
 * calls start a fresh thread, give the native side fixed-size buffers, decode them with
 * byteToString or bytesToInt, and report on that thread; code 240201 from many of them also sends
 * a broadcast.
 */
package com.galnovik.fivesmart.manager.api;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;

import com.PushCallback;
import com.PushSDK;
import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.base.HWBaseApplication;
import com.galnovik.fivesmart.base.HWSimpleResponse;
import com.galnovik.fivesmart.common.callback.HWCompleteCallback;
import com.galnovik.fivesmart.common.callback.HWFileCallBack;
import com.galnovik.fivesmart.common.callback.HWSimpleCallback;
import com.galnovik.fivesmart.hwsdk.HWAlarmInfo;
import com.galnovik.fivesmart.hwsdk.HWAlarmSize;
import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWDevList;
import com.galnovik.fivesmart.hwsdk.HWDevMdConf;
import com.galnovik.fivesmart.hwsdk.HWDevSdk;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.hwsdk.HWLoginRes;
import com.galnovik.fivesmart.hwsdk.HWRecordInfo;
import com.galnovik.fivesmart.hwsdk.HWUserInfo;
import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWDataUtils;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWDialogUtils;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWPhoneInfoUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the whole process shares one native SDK instance and one receiver per
 * listener slot; a second screen setting a listener replaces the first one's rather than adding to
 * it.
 */
public class HWAPIManeger {

    /**
     * Becomes true only at the end of HwsdkInit, after the native init call has returned;
     * HwsdkMngGetDevList checks it and quietly does nothing, without calling its callback, while
     * it is still false.
     */
    public static boolean initSuccess = false;
    /**
     * Holds debug text that arrived through HwsdkComDataCB type 2 while no debug listener was set;
     * it grows by concatenation and goes back to null once a listener has received it.
     */
    private static String preDebugInfo;
    /**
     * Created when the class loads, so the static methods can reach the native object before
     * HwsdkInit, but the callback object only exists once HwsdkInit has passed it in.
     */
    private static HWDevSdk mHWDevSdk = new HWDevSdk();
    /**
     * Only notified from inside HwsdkInit, once per call, so it must be set before HwsdkInit runs;
     * nothing replays the notification for a listener set later.
     */
    private static InitListener mInitListener = null;
    /**
     * Each of these slots is read by the native callbacks at the moment an event arrives; while a
     * slot is null the matching event is either dropped or only applied to HWDevicesManager, as
     * each callback shows.
     */
    private static RealTimeStreamListener mRealTimeStreamListener = null;
    private static PlaybackStreamListener mPlaybackStreamListener = null;
    private static SearchRecordListener mSearchRecordListener = null;
    /**
     * When this slot is null DevRecvPicCB returns before looking at the picture type, so not only
     * alarm pictures but also live preview snapshots go unsaved.
     */
    private static DevRecvPicCBListener mDevRecvPicCBListener = null;
    private static SearchWifiResultListener mSearchWifiResultListener = null;
    private static FnUpdatePercentCBListener mFnUpdatePercentCBListener = null;
    private static HwsdkGetWifiListCBListener mHwsdkGetWifiListCBListener = null;
    private static HwsdkFormatPercentCBListener mHwsdkFormatPercentCBListener = null;
    private static HwsdkDoorBellElectricityListener mHwsdkDoorBellElectricityListener = null;
    private static HwsdkDeviceOnlineStatusChangedListener mHwsdkDeviceOnlineStatusChangedListener = null;
    private static HwsdkChannelSwitchedListener mHwsdkChannelSwitchedListener = null;
    /**
     * Besides receiving debug text, setting this slot decides whether HwsdkComDataCB buffers type
     * 2 chunks in preDebugInfo or delivers them straight away.
     */
    private static HwsdkSDKDebugInfoListener mHwsdkSDKDebugInfoListener = null;


    /**
     * Each setter simply overwrites its slot; passing null detaches the current receiver, and no
     * setter calls the new listener with past events except the debug one, which gets buffered
     * text with its next chunk.
     */
    public static void setInitListener(InitListener initListener) {
        mInitListener = initListener;
    }

    /**
     * The receiver gets HWFrameInfo objects whose byte arrays were copied inside the callback, so
     * it may keep or queue them after realTimeStream returns.
     */
    public static void setRealTimeStreamListener(RealTimeStreamListener stRealTimeStreamListener) {
        mRealTimeStreamListener = stRealTimeStreamListener;
    }

    public static void setPlaybackStreamListener(PlaybackStreamListener stPlaybackStreamListener) {
        mPlaybackStreamListener = stPlaybackStreamListener;
    }

    public static void setSearchRecordListener(SearchRecordListener stSearchRecordListener) {
        mSearchRecordListener = stSearchRecordListener;
    }

    /**
     * The receiver must handle both the alarm-picture outcomes and the early "null|path" result;
     * without a receiver here, preview images are not written either.
     */
    public static void setDevRecvPicCBListener(DevRecvPicCBListener stDevRecvPicCBListener) {
        mDevRecvPicCBListener = stDevRecvPicCBListener;
    }

    /**
     * SearchWifiResultCB calls this receiver on a newly started thread, not on the native callback
     * thread, so it may block without holding up the SDK.
     */
    public static void setSearchWifiResultListener(SearchWifiResultListener stSearchWifiResultListener) {
        mSearchWifiResultListener = stSearchWifiResultListener;
    }

    public static void setFnUpdatePercentCBListener(FnUpdatePercentCBListener stFnUpdatePercentCBListener) {
        mFnUpdatePercentCBListener = stFnUpdatePercentCBListener;
    }

    public static void setHwsdkGetWifiListCBListener(HwsdkGetWifiListCBListener HwsdkGetWifiListCBListener) {
        mHwsdkGetWifiListCBListener = HwsdkGetWifiListCBListener;
    }

    public static void setHwsdkFormatPercentCBListener(HwsdkFormatPercentCBListener HwsdkFormatPercentCBListener) {
        mHwsdkFormatPercentCBListener = HwsdkFormatPercentCBListener;
    }

    public static void setHwsdkDoorBellElectricityListener(HwsdkDoorBellElectricityListener HwsdkDoorBellElectricityListener) {
        mHwsdkDoorBellElectricityListener = HwsdkDoorBellElectricityListener;
    }

    public static void setHwsdkDeviceOnlineStatusChangedListener(HwsdkDeviceOnlineStatusChangedListener hwsdkDeviceOnlineStatusChangedListener) {
        mHwsdkDeviceOnlineStatusChangedListener = hwsdkDeviceOnlineStatusChangedListener;
    }

    public static void setHwsdkChannelSwitchedListener(HwsdkChannelSwitchedListener hwsdkChannelSwitchedListener) {
        mHwsdkChannelSwitchedListener = hwsdkChannelSwitchedListener;
    }

    /**
     * A receiver set after debug output has started will see the buffered text glued in front of
     * the next chunk, not as a separate call.
     */
    public static void setHwsdkSDKDebugInfoListener(HwsdkSDKDebugInfoListener hwsdkSDKDebugInfoListener) {
        mHwsdkSDKDebugInfoListener = hwsdkSDKDebugInfoListener;
    }


    /**
     * 判断是否处于测试时间内
     *
     * @return 是否处于测试时间内 true:在测试时间内, false:不在测试时间内
     */
    public static boolean isTestTime() {
        // The fixed end moment is parsed in the formatter's default, that is the device's, time
        // zone, so the same literal ends at different absolute instants on phones in different
        // zones.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String strEndDate = "2022-08-13 12:00:00";
        try {
            Date endDate = formatter.parse(strEndDate);
            Date nowTime = new Date(System.currentTimeMillis());
            // compareTo returns zero or more when the end is now or still ahead, so the exact end
            // moment itself still counts as inside the window.
            if (endDate.compareTo(nowTime) >= 0) {
                return true;
            }
        } catch (ParseException e) {
            // A parse failure is only printed and falls through to false, which HwsdkInit reads as
            // being outside the window and so uses the real pseudo id.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Cache key of a string whose "###...###" shape makes HwsdkInit and the CE_CLIENT_INDEX and
     * CE_MNG_IP branches of FnComEventCB all switch to the INSIDE keys and files; all three apply
     * the same test.
     */
    public static final String HW_INIT_DNS = "HW_INIT_DNS";

    /**
     * Cache keys for the client index, management IP and management port come in pairs, outside
     * and INSIDE; a value saved under one set is never read back under the other.
     */
    private static final String HW_INIT_INDEX = "HW_INIT_INDEX";
    private static final String HW_INIT_INDEX_INSIDE = "HW_INIT_INDEX_INSIDE";
    public static final String HW_INIT_MNG_IP = "HW_INIT_MNG_IP";
    public static final String HW_INIT_MNG_IP_INSIDE = "HW_INIT_MNG_IP_INSIDE";
    public static final String HW_INIT_MNG_PORT = "HW_INIT_MNG_PORT";
    public static final String HW_INIT_MNG_PORT_INSIDE = "HW_INIT_MNG_PORT_INSIDE";

    /**
     * sdk log 打开状态
     */
    public static final String HW_INIT_SDK_LOG_ENABLE = "HW_INIT_SDK_LOG_ENABLE";

    /**
     * SDK日志输出开关关闭
     */
    public static final int SDK_LOG_DISABLE = 0;
    /**
     * SDK日志输出开关打开
     */
    public static final int SDK_LOG_ENABLE = 1;

    /**
     * 是否显示切换通道信息的信息
     */
    public static final String HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY = "HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY";

    /**
     * 切换通道信息的信息显示开关 禁用
     */
    public static final int HW_SHOW_CHANNEL_SWITCH_INFO_DISABLE_VALUE = 0;

    /**
     * 切换通道信息的信息显示开关 启用
     */
    public static final int HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_VALUE = 1;

    /**
     * 设备列表是否显示设备 Id 的信息
     */
    public static final String HW_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE_KEY = "HW_SHOW_DEVICE_LIST_DEVICE_ID_ENABLE_KEY";

    /**
     * 是否显示 SDK 调试信息
     */
    public static final String HW_SHOW_SDK_DEBUG_INFO_ENABLE_KEY = "HW_SHOW_SDK_DEBUG_INFO_ENABLE_KEY";

    /**
     * Gathers everything the native init needs, passes it in together with the only callback
     * object, then marks the class as initialized, tells the init listener and sets the real-time
     * stream type to 1. strLang goes through unchanged; the index, IP and port come from the cache
     * or from files, and the log path, device id, phone language and local push flag are worked
     * out below. Calling it again registers a new callback object with the native layer; the
     * listener slots are kept.
     */
    public static void HwsdkInit(String strLang) {

        // The data root sits beside the app's files directory and is created on the first run. Its
        // absolute path is passed to the native init.
        File rootFile = new File(HWBaseApplication.getApplication().getFilesDir().getParent(), "MasterCam");
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        String strSDPath = rootFile.getAbsolutePath();

        // The outside paths and keys are the defaults; the marker test below swaps all six
        // together, so the index, IP and port are always read from one matching set and never
        // mixed.
        String USER_FORM_SERVICE_INDEX_SD_PATH = HWConstant.USER_FORM_SERVICE_INDEX_SD_PATH;
        String USER_FORM_SERVICE_MNG_IP_SD_PATH = HWConstant.USER_FORM_SERVICE_MNG_IP_SD_PATH;
        String USER_FORM_SERVICE_MNG_PORT_SD_PATH = HWConstant.USER_FORM_SERVICE_MNG_PORT_SD_PATH;
        String TAG_INIT_INDEX = HW_INIT_INDEX;
        String TAG_INIT_MNG_IP = HW_INIT_MNG_IP;
        String TAG_INIT_MNG_PORT = HW_INIT_MNG_PORT;

        // A cached HW_INIT_DNS string longer than six chars that starts and ends with "###" switches
        // to the INSIDE keys and files. The length check keeps the two markers from overlapping:
        // "###a###" (7 chars) qualifies, "######" does not.
        String dnsInfo = HWCacheUtil.getString(HWAppUtils.getContext(), HW_INIT_DNS, "");
        if (!HWStringUtils.isEmpty(dnsInfo)) {
            if (dnsInfo.length() > 6) {
                if (dnsInfo.substring(0, 3).equals("###") && dnsInfo.substring(dnsInfo.length() - 3, dnsInfo.length()).equals("###")) {
                    USER_FORM_SERVICE_INDEX_SD_PATH = HWConstant.USER_FORM_SERVICE_INSIDE_INDEX_SD_PATH;
                    USER_FORM_SERVICE_MNG_IP_SD_PATH = HWConstant.USER_FORM_SERVICE_INSIDE_MNG_IP_SD_PATH;
                    USER_FORM_SERVICE_MNG_PORT_SD_PATH = HWConstant.USER_FORM_SERVICE_INSIDE_MNG_PORT_SD_PATH;
                    TAG_INIT_INDEX = HW_INIT_INDEX_INSIDE;
                    TAG_INIT_MNG_IP = HW_INIT_MNG_IP_INSIDE;
                    TAG_INIT_MNG_PORT = HW_INIT_MNG_PORT_INSIDE;
                }
            }
        }

        // Cache first, file second: a cached 0, which is also the default when the key was never
        // stored, falls back to the file, and an empty file leaves 0. Long.parseLong throws
        // NumberFormatException on text that is not a whole number, and nothing in this method
        // catches it.
        long nIndex = HWCacheUtil.getLong(HWAppUtils.getContext(), TAG_INIT_INDEX, 0);

        if (nIndex == 0) {
            String index = HWFileUtil.loaddata(USER_FORM_SERVICE_INDEX_SD_PATH, HWAppUtils.getContext());
            if (!HWStringUtils.isEmpty(index)) {
                nIndex = Long.parseLong(index);
            }
        }

        // The management IP is kept and passed as a long holding the address as a number, not as
        // dotted text; 0 means no saved address in either place.
        long nMngIp = HWCacheUtil.getLong(HWAppUtils.getContext(), TAG_INIT_MNG_IP, 0);
        if (nMngIp == 0) {
            String mngIp = HWFileUtil.loaddata(USER_FORM_SERVICE_MNG_IP_SD_PATH, HWAppUtils.getContext());
            if (!HWStringUtils.isEmpty(mngIp)) {
                nMngIp = Long.parseLong(mngIp);
            }
        }

        // The port is read as a long but narrowed to short at the native call, so values above
        // 32767 look negative to Java while keeping their 16 bits: 40000 becomes -25536, the same
        // bit pattern.
        long nMngPort = HWCacheUtil.getLong(HWAppUtils.getContext(), TAG_INIT_MNG_PORT, 0);
        if (nMngPort == 0) {
            String port = HWFileUtil.loaddata(USER_FORM_SERVICE_MNG_PORT_SD_PATH, HWAppUtils.getContext());
            if (!HWStringUtils.isEmpty(port)) {
                nMngPort = Long.parseLong(port);
            }
        }

        // Both directories are created before the native init call, which receives HW_SDK_LOG_PATH
        // as its log target when logging is on.
        HWFileUtil.makeRootDirectory(HWConstant.HW_LOG_PATH);
        HWFileUtil.makeRootDirectory(HWConstant.USER_FORM_SERVICE_DATA_SD);

        // Only a cached value equal to SDK_LOG_ENABLE turns logging on; the default, 0, or any
        // other number leaves the log path as an empty string.
        int enable = HWCacheUtil.getInt(HWAppUtils.getContext(), HW_INIT_SDK_LOG_ENABLE, SDK_LOG_DISABLE);
        String hwSdkLog = "";

        if (enable == SDK_LOG_ENABLE) {
            hwSdkLog = HWConstant.HW_SDK_LOG_PATH;
        }

        // While isTestTime reports true, a fixed literal made of two joined strings takes the
        // place of the phone's pseudo id, so every phone passes the same value during that window.
        String uniquePsuedoID = isTestTime() ? "HWPhoneInfoUtil" + "getUniquePsuedoID" : HWPhoneInfoUtil.getUniquePsuedoID();
        String phoneLanguage = HWPhoneInfoUtil.getPhoneLanguage();
        // The native init takes the local push setting as an int, 1 when HWDevicesManager reports
        // it enabled and 0 otherwise.
        int localPushStatusEnable = 0;
        if (HWDevicesManager.getInstance().isLocalPushStatusEnable()) {
            localPushStatusEnable = 1;
        }

        // nIndex is cast to int and so keeps only its low 32 bits; the byte 1 and the casts decide
        // what the native layer sees. The anonymous CBInterface built here is the only route by
        // which native events reach this class and its listeners.
        mHWDevSdk.HwsdkInit(strLang, (byte) 1, (int) nIndex, nMngIp, (short) nMngPort, strSDPath,
                hwSdkLog, uniquePsuedoID, phoneLanguage, localPushStatusEnable, new HWDevSdk.CBInterface() {

                    @Override
                    public int RealTimeStreamCB(long handle, int nFrameAV, int nFrameType, int nFrameNo,
                                                long nFrametime, int nFrameWidth, int nFrameHeight, int nFrameRate, int nFrameIdr,
                                                int nFrameLevel, int nFrameLen, byte[] mFrameData) {
                        // Frames with a length of zero or less are dropped before any allocation.
                        // The copy uses the whole array length rather than nFrameLen, giving the
                        // listener an array separate from the one the native side passed in.
                        if (nFrameLen > 0) {
                            HWFrameInfo frameInfo = new HWFrameInfo();
                            // nType 0 marks a live frame; PlaybackStreamCB sets 1 on the same
                            // HWFrameInfo type, so a shared consumer can tell the two sources
                            // apart.
                            frameInfo.nType = 0;
                            frameInfo.nFrameAV = nFrameAV;
                            frameInfo.nFrameType = nFrameType;
                            frameInfo.nFrameNo = nFrameNo;
                            frameInfo.nFrametime = nFrametime;
                            frameInfo.nFrameWidth = nFrameWidth;
                            frameInfo.nFrameHeight = nFrameHeight;
                            frameInfo.nFrameRate = nFrameRate;
                            frameInfo.nFrameIdr = nFrameIdr;
                            frameInfo.nFrameLevel = nFrameLevel;
                            frameInfo.nFrameLen = nFrameLen;
                            frameInfo.mFrameData = new byte[mFrameData.length];
                            System.arraycopy(mFrameData, 0, frameInfo.mFrameData, 0, mFrameData.length);

                            // The frame is copied before the listener check, so with no listener
                            // the copy is simply discarded; the return value is 0 in every case.
                            if (mRealTimeStreamListener != null) {
                                mRealTimeStreamListener.realTimeStream(handle, frameInfo);
                            }
                        }
                        return 0;
                    }

                    @Override
                    public int PlaybackStreamCB(long handle, int nFrameAV, int nFrameType, int nFrameNo,
                                                long nFrametime, int nFrameWidth, int nFrameHeight, int nFrameRate, int nFrameIdr,
                                                int nFrameLevel, int nFrameLen, byte[] mFrameData, byte byPlaySessID) {
                        // Same copying rule as the live path, plus the playback session id byte,
                        // which is passed to the listener unchanged alongside the handle.
                        if (nFrameLen > 0) {
                            HWFrameInfo frameInfo = new HWFrameInfo();
                            frameInfo.nType = 1;
                            frameInfo.nFrameAV = nFrameAV;
                            frameInfo.nFrameType = nFrameType;
                            frameInfo.nFrameNo = nFrameNo;
                            frameInfo.nFrametime = nFrametime;
                            frameInfo.nFrameWidth = nFrameWidth;
                            frameInfo.nFrameHeight = nFrameHeight;
                            frameInfo.nFrameRate = nFrameRate;
                            frameInfo.nFrameIdr = nFrameIdr;
                            frameInfo.nFrameLevel = nFrameLevel;
                            frameInfo.nFrameLen = nFrameLen;
                            frameInfo.mFrameData = new byte[mFrameData.length];
                            System.arraycopy(mFrameData, 0, frameInfo.mFrameData, 0, mFrameData.length);

                            if (mPlaybackStreamListener != null) {
                                mPlaybackStreamListener.playbackStream(handle, frameInfo, byPlaySessID);
                            }
                        }
                        return 0;
                    }

                    @Override
                    public int SearchRecordCB(long handle, byte[] yearMark, byte[] dateMark, byte[] date, byte[] minuteMark, byte[] minuteMarkAlm) {
                        // The record info is built only when someone will receive it. Each
                        // arraycopy copies a whole source array into the matching array of a fresh
                        // HWRecordInfo, and throws IndexOutOfBoundsException if a source is longer
                        // than its target.
                        if (mSearchRecordListener != null) {
                            HWRecordInfo recordInfo = new HWRecordInfo();

                            System.arraycopy(yearMark, 0, recordInfo.yearMark, 0, yearMark.length);
                            System.arraycopy(dateMark, 0, recordInfo.dateMark, 0, dateMark.length);
                            System.arraycopy(date, 0, recordInfo.date, 0, date.length);
                            System.arraycopy(minuteMark, 0, recordInfo.minuteMark, 0, minuteMark.length);
                            System.arraycopy(minuteMarkAlm, 0, recordInfo.minuteMarkAlm, 0, minuteMarkAlm.length);

                            mSearchRecordListener.searchRecord(handle, recordInfo);
                        }

                        return 0;
                    }

                    @Override
                    public int DevRecvPicCB(int devIndex, int picType, int eventType, int chn, String tsContext, byte[] pic, int picSize) {

                        // Logs the picture details, returns at once if there is no picture
                        // listener, then branches on picType: alarm pictures are written under the
                        // message image directory and reported to the listener, live previews are
                        // saved per device and channel and handed to HWDevicesManager, and preset
                        // pictures are only logged. Every path returns 0.
                        HWLogUtils.i("DevRecvPicCB devIndex = " + devIndex);
                        HWLogUtils.i("DevRecvPicCB " + "picType = " + picType);
                        HWLogUtils.i("DevRecvPicCB " + "eventType = " + eventType);
                        HWLogUtils.i("DevRecvPicCB " + "chn = " + chn);
                        HWLogUtils.i("DevRecvPicCB " + "tsContext = " + tsContext);
                        HWLogUtils.i("DevRecvPicCB " + "picSize = " + picSize);

                        if (mDevRecvPicCBListener == null) {
                            return 0;
                        }

                        //消息推送截图
                        if (picType == HWDevUtils.PIC_TYPE_ALARM) {
                            // Alarm pictures are stored as
                            // "jq_message_<devIndex>_<chn>_<tsContext>": device 3, channel 0 and
                            // tsContext "abc" give "jq_message_3_0_abc". An empty picture is
                            // reported as finished with "null|" in front of that path, so the
                            // listener still learns the path it would have used.
                            if (picSize == 0) {
                                mDevRecvPicCBListener.devRecyPicFinish(tsContext, "null" + "|" + HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "jq_message_" + devIndex + "_" + chn + "_" + tsContext);
                                return 0;
                            }
                            // Both outcomes carry tsContext as the first argument so the listener
                            // can match them to its request; success passes the result's text, and
                            // failure passes the error text, a "|" and the intended path.
                            HWFileUtil.writeImageToDisk(pic, HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH, "jq_message_" + devIndex + "_" + chn + "_" + tsContext, new HWFileCallBack() {

                                @Override
                                public void finish(Object result) {
                                    mDevRecvPicCBListener.devRecyPicFinish(tsContext, result.toString());
                                }

                                @Override
                                public void error(Object error) {
                                    mDevRecvPicCBListener.devRecyPicError(tsContext, error.toString() + "|" + HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "jq_message_" + devIndex + "_" + chn + "_" + tsContext);
                                }
                            });
                            //实时预览截图
                        } else if (picType == HWDevUtils.PIC_TYPE_REALTIME) {
                            // An empty preview is dropped without any report. A non-empty one is
                            // saved on a newly started thread under "<devIndex>_<chn>.jpg", for
                            // example "3_1.jpg", so each device and channel pair has one file
                            // name.
                            if (picSize == 0) {
                                return 0;
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HWFileUtil.saveImageToDisk(pic, HWConstant.DEVICE_PREVIEW_PATH, devIndex + "_" + chn + ".jpg", new HWFileCallBack() {


                                        @Override
                                        public void finish(Object o) {
                                            // Only a successful save updates the device's preview;
                                            // save errors are ignored, so the old preview path
                                            // stays in place.
                                            HWDevicesManager.getInstance().setDevicePreviewBitmap(devIndex, chn, o.toString());
                                        }

                                        @Override
                                        public void error(Object error) {
                                        }
                                    });
                                }
                            }).start();

                            //预置位
                        } else if (picType == HWDevUtils.PIC_TYPE_PRESET) {
                            // Preset pictures are only logged; nothing is written to disk and the
                            // listener is not called.
                            HWLogUtils.i("DevRecvPicCB = 预置位");
                        }

                        return 0;
                    }

                    @Override
                    public int FnComEventCB(long event, long param1, long param2) {
                        // Events are dispatched by their HWDevUtils CE_* names; 26 has no CE_*
                        // name. Every event returns 0, including unknown ones.
                        HWLogUtils.e("FnComEventCB::::" + event + "   " + param1 + "   " + param2);
                        if (event == HWDevUtils.CE_CLIENT_INDEX) {
                            // The inside/outside choice here is made from the cached HW_INIT_DNS
                            // string, the same string that HwsdkInit tests. Both must
                            // agree, or the index is written under one key and read at the next
                            // start from the other.
                            String indexInfo = HWCacheUtil.getString(HWAppUtils.getContext(), HW_INIT_DNS, "");
                            String USER_FORM_SERVICE_INDEX_SD_PATH = HWConstant.USER_FORM_SERVICE_INDEX_SD_PATH;
                            String TAG_INIT_INDEX = HW_INIT_INDEX;

                            if (!HWStringUtils.isEmpty(indexInfo)) {
                                if (indexInfo.length() > 6) {
                                    if (indexInfo.substring(0, 3).equals("###") && indexInfo.substring(indexInfo.length() - 3, indexInfo.length()).equals("###")) {
                                        USER_FORM_SERVICE_INDEX_SD_PATH = HWConstant.USER_FORM_SERVICE_INSIDE_INDEX_SD_PATH;
                                        TAG_INIT_INDEX = HW_INIT_INDEX_INSIDE;
                                    }
                                }
                            }

                            // The new index from param1 goes to both the cache and the file;
                            // HwsdkInit reads the file only when the cache gives 0, so the file
                            // copy matters when the cache has been cleared.
                            HWCacheUtil.putLong(HWAppUtils.getContext(), TAG_INIT_INDEX, param1);
                            HWFileUtil.writeFile(param1 + "", USER_FORM_SERVICE_INDEX_SD_PATH, false);
                        } else if (event == HWDevUtils.CE_WIFI_CONNECT_PROGESS) {
                            HWLogUtils.i("CE_WIFI_CONNECT_PROGESS param1 = " + param1);
                            HWLogUtils.i("CE_WIFI_CONNECT_PROGESS param2 = " + param2);
                        } else if (event == HWDevUtils.CE_WIFI_IP) {
                            HWLogUtils.i("CE_WIFI_IP param1 = " + param1);
                            HWLogUtils.i("CE_WIFI_IP param2 = " + param2);
                        } else if (event == HWDevUtils.CE_DEV_ONLINE) {
                            // The status values used here are 1 online, 0 offline, 3 connecting
                            // and 2 asleep (in the CE_DEV_SLEEP branch). HWDevicesManager is
                            // updated before the listener runs, so a listener that reads the
                            // manager sees the new state.
                            HWDevicesManager.getInstance().setDeviceOnLineStatus((int) param1, 1);
                            HWLogUtils.i("on_off_line CE_DEV_ONLINE param1==" + param1);
                            if (mHwsdkDeviceOnlineStatusChangedListener != null) {
                                mHwsdkDeviceOnlineStatusChangedListener.onDeviceOnlineStatusChanged((int) param1, 1);
                            }
                        } else if (event == HWDevUtils.CE_DEV_OFFLINE) {
                            HWDevicesManager.getInstance().setDeviceOnLineStatus((int) param1, 0);
                            HWLogUtils.i("on_off_line CE_DEV_OFFLINE param1==" + param1);
                            if (mHwsdkDeviceOnlineStatusChangedListener != null) {
                                mHwsdkDeviceOnlineStatusChangedListener.onDeviceOnlineStatusChanged((int) param1, 0);
                            }
                        } else if (event == HWDevUtils.CE_DEV_CONNECTING) {
                            HWDevicesManager.getInstance().setDeviceOnLineStatus((int) param1, 3);
                            HWLogUtils.i("on_off_line CE_DEV_CONNECTING param1==" + param1);
                            if (mHwsdkDeviceOnlineStatusChangedListener != null) {
                                mHwsdkDeviceOnlineStatusChangedListener.onDeviceOnlineStatusChanged((int) param1, 3);
                            }
                        } else if (event == HWDevUtils.CE_DEV_SVR) {
                            HWLogUtils.i("CE_DEV_SVR param1 = " + param1);
                            HWLogUtils.i("CE_DEV_SVR param2 = " + param2);
                        } else if (event == HWDevUtils.CE_PLAYBACK_RES) {
                            HWLogUtils.i("CE_PLAYBACK_RES param1 = " + param1);
                            HWLogUtils.i("CE_PLAYBACK_RES param2 = " + param2);
                            // Both parameters go to HWDevicesManager as longs without any change;
                            // the meaning of the playback result is up to that class.
                            HWDevicesManager.getInstance().setRecordPlayBack(param1, param2);
                        } else if (event == HWDevUtils.CE_CHANNEL_STATE_LOW) {
                            HWLogUtils.i("CE_CHANNEL_STATE_LOW param1 = " + param1);
                            HWLogUtils.i("CE_CHANNEL_STATE_LOW param2 = " + param2);
                            // Low and high channel-state events share one setter and differ only
                            // in the last flag, true for low and false for high; param2 stays a
                            // long.
                            HWDevicesManager.getInstance().setNvrChannelStatus((int) param1, param2, true);
                        } else if (event == HWDevUtils.CE_CHANNEL_STATE_HIGH) {
                            HWLogUtils.i("CE_CHANNEL_STATE_HIGH param1 = " + param1);
                            HWLogUtils.i("CE_CHANNEL_STATE_HIGH param2 = " + param2);
                            HWDevicesManager.getInstance().setNvrChannelStatus((int) param1, param2, false);
                        } else if (event == HWDevUtils.CE_MNG_IP) {
                            // This repeats HwsdkInit's marker test for the address pair, so an
                            // address received here is stored under the same keys and files that
                            // the next HwsdkInit will read.
                            String USER_FORM_SERVICE_MNG_IP_SD_PATH = HWConstant.USER_FORM_SERVICE_MNG_IP_SD_PATH;
                            String USER_FORM_SERVICE_MNG_PORT_SD_PATH = HWConstant.USER_FORM_SERVICE_MNG_PORT_SD_PATH;
                            String TAG_INIT_MNG_IP = HW_INIT_MNG_IP;
                            String TAG_INIT_MNG_PORT = HW_INIT_MNG_PORT;

                            String indexInfo = HWCacheUtil.getString(HWAppUtils.getContext(), HW_INIT_DNS, "");
                            if (!HWStringUtils.isEmpty(indexInfo)) {
                                if (indexInfo.length() > 6) {
                                    if (indexInfo.substring(0, 3).equals("###") && indexInfo.substring(indexInfo.length() - 3, indexInfo.length()).equals("###")) {
                                        USER_FORM_SERVICE_MNG_IP_SD_PATH = HWConstant.USER_FORM_SERVICE_INSIDE_MNG_IP_SD_PATH;
                                        USER_FORM_SERVICE_MNG_PORT_SD_PATH = HWConstant.USER_FORM_SERVICE_INSIDE_MNG_PORT_SD_PATH;
                                        TAG_INIT_MNG_IP = HW_INIT_MNG_IP_INSIDE;
                                        TAG_INIT_MNG_PORT = HW_INIT_MNG_PORT_INSIDE;
                                    }
                                }
                            }

                            // param1 is stored as the management IP and param2 as the port, each
                            // in both the cache and its file, written as decimal text.
                            HWCacheUtil.putLong(HWAppUtils.getContext(), TAG_INIT_MNG_IP, param1);
                            HWCacheUtil.putLong(HWAppUtils.getContext(), TAG_INIT_MNG_PORT, param2);
                            HWFileUtil.writeFile(param1 + "", USER_FORM_SERVICE_MNG_IP_SD_PATH, false);
                            HWFileUtil.writeFile(param2 + "", USER_FORM_SERVICE_MNG_PORT_SD_PATH, false);
                        } else if (event == HWDevUtils.CE_CHANNEL_SWITCH) {
                            HWLogUtils.i("CE_CHANNEL_SWITCH （param1, param2) == (" + param1 + ", " + param2 + ")");
                            if (mHwsdkChannelSwitchedListener != null) {
                                // Both parameters are narrowed to int before reaching the
                                // listener; with no listener the switch is only logged.
                                mHwsdkChannelSwitchedListener.onChannelSwitched((int) param1, (int) param2);
                            }
                        } else if (event == HWDevUtils.CE_DEV_SLEEP) {
                            HWDevicesManager.getInstance().setDeviceOnLineStatus((int) param1, 2);
                            if (mHwsdkDeviceOnlineStatusChangedListener != null) {
                                mHwsdkDeviceOnlineStatusChangedListener.onDeviceOnlineStatusChanged((int) param1, 2);
                            }
                        } else if (event == HWDevUtils.CE_DEV_ELECTRICITY) {
                            if (mHwsdkDoorBellElectricityListener != null) {
                                // param1 is passed as the device index and param2 as the
                                // electricity value, both narrowed to int; without a listener the
                                // event is dropped.
                                mHwsdkDoorBellElectricityListener.onDoorBellElectricity((int) param1, (int) param2);
                            }
                        } else if (event == HWDevUtils.CE_DEV_WRONG_PWD) {
                            HWLogUtils.i("CE_DEV_WRONG_PWD （param1, param2) == (" + param1 + ", " + param2 + ")");
                            // Only the device index (param1) reaches the dialog; param2 is logged
                            // and not used further.
                            HWDialogUtils.showVisitPwdError((int) param1);
                        } else if (event == HWDevUtils.CE_DEV_LIST_CHANGE) {
                            HWLogUtils.i("CE_DEV_LIST_CHANGE （param1, param2) == (" + param1 + ", " + param2 + ")");
                            // Fetches the device list again with the account and password stored
                            // in HWUserManager; the outcome is only logged. HwsdkMngGetDevList
                            // returns without fetching while initSuccess is still false.
                            HwsdkMngGetDevList(HWUserManager.getInstance().getAccount(), HWUserManager.getInstance().getPassword(), HWStringUtils.getLocaleLanguage(), new HWCallBack() {
                                @Override
                                public void callback(Object code, Object obj) {
                                    HWLogUtils.i("CE_DEV_LIST_CHANGE " + "HwsdkMngGetDevList : " + code);
                                }
                            });
                        } else if (event == HWDevUtils.CE_DEV_PWD_TOO_SIMPLE) {
                            HWLogUtils.i("CE_DEV_PWD_TOO_SIMPLE （param1, param2) == (" + param1 + ", " + param2 + ")");
                            HWDialogUtils.showModifyDefaultPwdError((int) param1);
                        } else if (event == HWDevUtils.CE_DEV_NOT_INTERNET) {
                            HWLogUtils.i("CE_DEV_NOT_INTERNET （param1, param2) == (" + param1 + ", " + param2 + ")");
                            HWDialogUtils.showConfigureNetwork((int) param1);
                        } else if (event == HWDevUtils.CE_DEV_JQ_PID) {
                            HWLogUtils.i("CE_DEV_JQ_PID （param1, param2) == (" + param1 + ", " + param2 + ")");
                            // param1 is the device index and param2 the port value given to
                            // HWDevicesManager.
                            HWDevicesManager.getInstance().setDeviceLocalPort((int) param1, (int) param2);
                        } else if (event == HWDevUtils.CE_DEV_PTZ_POSITION_CORRECTION) {
                            HWLogUtils.i("CE_DEV_PTZ_POSITION_CORRECTION （param1, param2) == (" + param1 + ", " + param2 + ")");
                            // Neither parameter is used; the manager is simply told that a
                            // position update has finished.
                            HWDevicesManager.getInstance().setDevicePositionUpdateFinish();
                        } else if (event == HWDevUtils.CE_DEV_BAT_LOW_FOR_DO_SOMETHING) {
                            HWLogUtils.i("CE_DEV_BAT_LOW_FOR_DO_SOMETHING （param1, param2) == (" + param1 + ", " + param2 + ")");
                            HWDevicesManager.getInstance().setDeviceBatLowForDoSomething();
                        } else if (event == HWDevUtils.CE_DEV_NET_MODE) {
                            HWLogUtils.i("CE_DEV_NET_MODE （param1, param2) == (" + param1 + ", " + param2 + ")");
                            HWDevicesManager.getInstance().setNetMode((int) param1, (int) param2);
                        } else if (event == 26) {
                            HWLogUtils.i("CERROR_TYPE_DEVICE_HAD_BEEN_RESET （param1, param2) == (" + param1 + ", " + param2 + ")");
                            // Shows the reset dialog for the device index in param1; param2 is
                            // only logged.
                            HWDialogUtils.showDidResetDeviceError((int )param1);
                        }


                        return 0;
                    }

                    @Override
                    public int SearchWifiResultCB(byte result, String ip) {
                        // The listener runs on a newly started thread, so this callback returns to
                        // the native layer straight away, and the listener may block without
                        // holding it up.
                        if (mSearchWifiResultListener != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mSearchWifiResultListener.SearchWifiResultCB(result, ip);
                                }
                            }).start();
                        }

                        return 0;
                    }

                    @Override
                    public int FnUpdatePercentCB(int state, int percent) {
                        if (mFnUpdatePercentCBListener != null) {
                            // Unlike the Wi-Fi search result, update progress is forwarded on the
                            // thread that delivered the callback, so a slow listener delays the
                            // native side.
                            mFnUpdatePercentCBListener.updatePercentCB(state, percent);
                        }

                        return 0;
                    }

                    @Override
                    public int HwsdkGetWifiListCB(int nType, HWWifiInfo[] stWifiList, int nWifiNum, int nTotal) {
                        if (mHwsdkGetWifiListCBListener != null) {
                            // The array and both counts are passed through unchanged; nothing here
                            // checks nWifiNum against the array's length.
                            mHwsdkGetWifiListCBListener.onWifiListCB(nType, stWifiList, nWifiNum, nTotal);
                        }

                        return 0;
                    }

                    @Override
                    public int HwsdkFormatPercentCB(int stat, int percent) {
                        // Format progress is forwarded as is, on the delivering thread, and
                        // dropped when no listener is set.
                        if (mHwsdkFormatPercentCBListener != null) {
                            mHwsdkFormatPercentCBListener.onFormatPercentCB(stat, percent);
                        }

                        return 0;
                    }

                    @Override
                    public int HwsdkComDataCB(long nType, long p1, long p2, byte[] pData) {
                        // nType decides the handling: 2 is debug text, 4 a device model, 6 an
                        // ICCID and 7 an invalid SIM notice; any other type is ignored and 0 is
                        // returned.
                        if (nType == 2) {
                            // Debug info arriving before a listener is set is kept and handed over with the next chunk
                            if (mHwsdkSDKDebugInfoListener == null) {
                                // Worked trace: with no listener, chunks "ab" then "cd" leave
                                // preDebugInfo as "abcd"; once a listener is set, the next chunk
                                // "ef" is delivered as "abcdef" and the buffer goes back to null.
                                preDebugInfo = (preDebugInfo == null ? "" : preDebugInfo) + byteToString(pData);
                                HWLogUtils.i("HwsdkComDataCB " + "mHwsdkSDKDebugInfoListener == null preDebugInfo == " + preDebugInfo);
                            } else {
                                if (TextUtils.isEmpty(preDebugInfo)) {
                                    mHwsdkSDKDebugInfoListener.onDebugInfoOutput(byteToString(pData));
                                    HWLogUtils.i("HwsdkComDataCB " + "mHwsdkSDKDebugInfoListener != null preDebugInfo == " + preDebugInfo);
                                } else {
                                    mHwsdkSDKDebugInfoListener.onDebugInfoOutput(preDebugInfo + byteToString(pData));
                                    preDebugInfo = null;
                                    HWLogUtils.i("HwsdkComDataCB " + "mHwsdkSDKDebugInfoListener != null preDebugInfo 置为 null " + preDebugInfo);
                                }
                            }
                        } else if (nType == 4) {
                            HWLogUtils.i("HwsdkComDataCB " + "CB_DEV_MODEL " + p1 + " " + p2);
                            // Device model p2 is stored under device index p1; a later report for
                            // the same index replaces the earlier value in devModels.
                            devModels.put((int) p1, (int) p2);
                        } else if (nType == 6) {
                            // pData is decoded as UTF-8 and trimmed before HWDevicesManager stores
                            // it as the ICCID of device p1.
                            HWDevicesManager.getInstance().setICCID((int) p1, byteToString(pData));
                        } else if (nType == 7) {
                            // The background step does nothing; the task exists so that the dialog
                            // is shown from onPostExecute, which AsyncTask runs on the main
                            // thread, instead of from the native callback thread.
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void unused) {
                                    super.onPostExecute(unused);
                                    HWDialogUtils.showInValidSimCardError((int) p1);
                                }
                            }.execute();

                        }

                        return 0;
                    }

                    @Override
                    public int FnDevOnOffCB(int devID, int onOFF) {
                        // An id not known to HWDevicesManager is ignored. For a known device,
                        // onOFF == 1 subscribes to push messages for its serial number and any
                        // other value unsubscribes; the completion results are not looked at.
                        HWLogUtils.i("FnDevOnOffCB devIndex : " + devID + ",  onOFF : " + onOFF);
                        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().getDeviceItemById(devID);
                        if (deviceItem != null) {
                            String nDevSN = deviceItem.getnDevSN();
                            if (onOFF == 1) {
                                PushSDK.getInstance().getPushHandler().subscribe(nDevSN, new PushCallback<Void>() {
                                    @Override
                                    public void onComplete(PushCallback.PushCallbackResult<Void> result) {

                                    }
                                });
                            } else {
                                PushSDK.getInstance().getPushHandler().unSubscribe(nDevSN, new PushCallback<Void>() {
                                    @Override
                                    public void onComplete(PushCallback.PushCallbackResult<Void> result) {
                                    }
                                });
                            }
                        }
                        return 0;
                    }
                });


        // Set before the init listener is told, so a listener that asks for the device list from
        // onSuccess is not turned away by HwsdkMngGetDevList's check.
        initSuccess = true;

        if (mInitListener != null) {
            mInitListener.onSuccess();
        }

        // Runs after the listener's onSuccess, so a stream type set inside onSuccess is replaced
        // by 1.
        HWDevicesManager.getInstance().setRealStreamType(1);
    }

    /**
     * Only the native side is shut down; initSuccess, the listener slots, preDebugInfo and
     * devModels keep their values.
     */
    public static void HwsdkDeInit() {
        mHWDevSdk.HwsdkDeInit();
    }

    /**
     * Runs the native call on a new thread and reports on that thread, so UI code in the callback
     * must move to the main thread itself. The message always ends with getCodeStr's label, even
     * when the code is 0.
     */
    public static void HwsdkMngCheckRigster(final String strName, final String strLang, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngCheckRigster(strName, strLang, errorBuf, errorBuf.length);
                String error = byteToString(errorBuf);
                callBack.callback(code, error + getCodeStr(code));
            }
        }).start();
    }

    /**
     * On code 0 the result is the code text the native call wrote into the 16-byte buffer;
     * otherwise it is the error text followed by the code label. The two fixed strings are sent
     * with every application.
     */
    public static void HwsdkMngApplyRigsterCode(final String strName, final String strLang, final float timeZone, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                byte[] codeBuf = new byte[16];
                int code = mHWDevSdk.HwsdkMngApplyRigsterCode(strName, strLang, "OEM8001", "MasterCam", timeZone, codeBuf, errorBuf, 1024);
                if (code == 0) {
                    callBack.callback(code, byteToString(codeBuf));
                } else {
                    callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                }
            }
        }).start();
    }

    /**
     * The phone's current IP from HWNetUtil is read on the worker thread and sent together with
     * the registration code and the same two fixed strings.
     */
    public static void HwsdkMngRigster(final String strName, final String strPwd, final String strCode, final String strLang, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                String ip = HWNetUtil.getMyIpAddress();
                int code = mHWDevSdk.HwsdkMngRigster(strName, strPwd, strCode, strLang, ip, "OEM8001", "MasterCam", errorBuf, errorBuf.length);

                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
            }
        }).start();

    }

    /**
     * Same shape as HwsdkMngApplyRigsterCode, except that the result buffer here is 1024 bytes
     * instead of 16.
     */
    public static void HwsdkMngApplyRecoverPwd(final String strName, final String strLang, final float timeZone, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                byte[] codeBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngApplyRecoverPwd(strName, strLang, "OEM8001", "MasterCam", timeZone, codeBuf, errorBuf, 1024);
                if (code == 0) {
                    callBack.callback(code, byteToString(codeBuf));
                } else {
                    callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                }
            }
        }).start();

    }

    public static void HwsdkMngRecoverPwd(final String strName, final String strPwd, final String strLang, final String strCode, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                // The language is passed before the code here, unlike the parameter order of this
                // method.
                int code = mHWDevSdk.HwsdkMngRecoverPwd(strName, strPwd, strLang, strCode, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
            }
        }).start();

    }

    /**
     * The callback gets the code first; only afterwards, on code 240201, is the broadcast sent, so
     * the caller sees the error before any receiver is told.
     */
    public static void HwsdkMngModifyPwd(final String strName, final String strOPwd, final String strLang, final String strNPwd, final HWCallBack callBack) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngModifyPwd(strName, strOPwd, strLang, strNPwd, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();

    }


    /**
     * The result code is not the method's return value: the native side writes it into the 4-byte
     * codeBuf, read little-endian by bytesToInt. A non-null HWLoginRes gives the nickname,
     * otherwise the error text and code label; login sends no broadcast.
     */
    public static void HwsdkMngLogin(final String strName, final String strPwd, final String strLang, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                byte[] codeBuf = new byte[4];

                HWLoginRes login = mHWDevSdk.HwsdkMngLogin(strName, strPwd, strLang, "OEM8001", "MasterCam", errorBuf, 1024, codeBuf);
                if (login != null) {
                    callBack.callback(bytesToInt(codeBuf, 0), login.nickname);
                } else {
                    callBack.callback(bytesToInt(codeBuf, 0), byteToString(errorBuf) + getCodeStr(bytesToInt(codeBuf, 0)));
                }
            }
        }).start();

    }

    /**
     * The share buffer is a comma-separated list whose entries may carry ";" and more; only the
     * part before the first ";" is kept, so "a@x;1,b@y;0" becomes {"a@x", "b@y"}. An empty buffer
     * reports the code with null, whatever the code, and any exception reports -1002 with the
     * exception's text.
     */
    public static void HwsdkMngGetDevShareAccount(final String strName, final String strPwd, final String strLang, final String sChannel, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] shareBuf = new byte[1024];
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngGetDevShareAccount(strName, strPwd, strLang, sChannel, shareBuf, errorBuf, 1024);
                try {
                    if (HWStringUtils.isEmpty(byteToString(shareBuf))) {
                        callBack.callback(code, null);
                        return;
                    }
                    String[] split = byteToString(shareBuf).split(",");
                    for (int i = 0; i < split.length; ++i) {

                        String[] split1 = split[i].split(";");
                        split[i] = split1[0];
                    }
                    if (code == 0) {
                        callBack.callback(code, split);
                    } else {
                        callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                    }
                } catch (Exception e) {
                    callBack.callback(-1002, e.toString());
                }
            }
        }).start();
    }

    /**
     * Callback first, broadcast on 240201 afterwards; the same order is used for removing shares,
     * leaving shared devices, adding or deleting a device and changing a group.
     */
    public static void HwsdkMngSetDevShareAccount(final String strName, final String strPwd, final String strLang, final String strDevID, final String sBemail, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngSetDevShareAccount(strName, strPwd, strLang, strDevID, sBemail, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();

    }

    public static void HwsdkMngDelDevShareAccount(final String strName, final String strPwd, final String strLang, final String strDevID, final String sBemail, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngDelDevShareAccount(strName, strPwd, strLang, strDevID, sBemail, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();

    }

    public static void HwsdkMngDelBeshareDevs(final String strName, final String strPwd, final String strLang, final String strDevID, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngDelBeshareDevs(strName, strPwd, strLang, strDevID, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();


    }

    public static void HwsdkMngAddDev(final String strName, final String strPwd, final String strLang, final String strDevID, final String sDevName, final String sPwd, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngAddDev(strName, strPwd, strLang, strDevID, sDevName, sPwd, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();


    }

    /**
     * Each channel name is URL-encoded as UTF-8 and the results are joined with commas: {"Front
     * door", "Yard"} becomes "Front+door,Yard". A comma inside a name turns into %2C, so the
     * joined string splits back cleanly; an empty array sends "".
     */
    public static void HwsdkMngModifyChn(final String strName, final String strPwd, final String strLang, final String strDevID, final String sChn, final String sType, final String[] sChnName, final String sPwd, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                byte[] errorBuf = new byte[1024];

                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < sChnName.length; i++) {
                    String car = ",";
                    // The separator is left off after the last name, so the joined string never
                    // ends in a comma.
                    if (i == (sChnName.length - 1)) {
                        car = "";
                    }

                    try {
                        sb.append(URLEncoder.encode(sChnName[i], "UTF-8") + car);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch is
                        // not expected to run; if it did, that name would simply be missing from
                        // the list.
                        e.printStackTrace();
                    }

                }
                int code = mHWDevSdk.HwsdkMngModifyChn(strName, strPwd, strLang, strDevID, sChn, sType, sb.toString(), sPwd, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
            }
        }).start();

    }

    public static void HwsdkMngDelDev(final String strName, final String strPwd, final String strLang, final String strDevID, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngDelDev(strName, strPwd, strLang, strDevID, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();

    }

    /**
     * On success the new group id is read from the 4-byte buffer by HWDataUtils.byteToInt2 and
     * passed as an Integer; the broadcast for 240201 is only checked on the failure branch.
     */
    public static void HwsdkMngAddGroup(final String strName, final String strPwd, final String strLang, final String sDevID, final int sPwd, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                byte[] codeBuf = new byte[4];
                int code = mHWDevSdk.HwsdkMngAddGroup(strName, strPwd, strLang, sDevID, sPwd, codeBuf, errorBuf, 1024);
                if (code == 0) {
                    int groupId = HWDataUtils.byteToInt2(codeBuf);
                    callBack.callback(code, groupId);
                } else {
                    callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                    if (code == 240201) {
                        sendBroadcastPwdError();
                    }
                }
            }
        }).start();
    }

    public static void HwsdkMngModifyGroup(final String strName, final String strPwd, final String strLang, final String sDevID, final int modifyname, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngModifyGroup(strName, strPwd, strLang, sDevID, modifyname, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();


    }

    public static void HwsdkMngDeleteGroup(final String strName, final String strPwd, final String strLang, final String modify_id, final int type, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngDeleteGroup(strName, strPwd, strLang, modify_id, type, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();
    }

    /**
     * Without initSuccess the method returns at once and the callback never runs, so a caller that
     * waits for it waits forever. The callback's first argument is the decoded error text, not a
     * code.
     */
    public static void HwsdkMngGetDevList(final String strName, final String strPwd, final String strLang, final HWCallBack callBack) {
        if (!initSuccess) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                HWDevList devList = mHWDevSdk.HwsdkMngGetDevList(strName, strPwd, strLang, errorBuf, 1024);
                callBack.callback(byteToString(errorBuf), devList);
            }
        }).start();


    }

    /**
     * Like the device list, the callback gets (error text, object); the client info may be null
     * when the native call fails, and the error text is then the only hint.
     */
    public static void HwsdkMngGetClientInfo(final String strLang, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                HWUserInfo clientInfo = mHWDevSdk.HwsdkMngGetClientInfo(strLang, "OEM8001", "MasterCam", "android", errorBuf, 1024);
                callBack.callback(byteToString(errorBuf), clientInfo);
            }
        }).start();

    }

    /**
     * The three raw buffers go back in a map under "pntq" (4 bytes), "dayScheme" and "nightScheme"
     * (48 bytes each); decoding them is left to the caller. On failure the broadcast is sent
     * before the callback, the reverse of most methods here.
     */
    public static void HwsdkMngGetPushNotificationScheme(final String strName, final String strPwd, final String strLang, final float timeZone, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                byte[] morningBuf = new byte[48];
                byte[] nightBuf = new byte[48];
                byte[] codeBuf = new byte[4];
                int code = mHWDevSdk.HwsdkMngGetPushNotificationScheme(strName, strPwd, strLang, timeZone, codeBuf, morningBuf, nightBuf, errorBuf, 1024);

                Map map = new HashMap<>();
                map.put("pntq", codeBuf);
                map.put("dayScheme", morningBuf);
                map.put("nightScheme", nightBuf);

                if (code == 0) {
                    callBack.callback(code, map);
                } else {
                    if (code == 240201) {
                        sendBroadcastPwdError();
                    }
                    callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                }
            }
        }).start();


    }

    /**
     * The two scheme arrays are passed through as given, so they are expected in the same 48-byte
     * form that HwsdkMngGetPushNotificationScheme returns.
     */
    public static void HwsdkMngSetPushNotificationScheme(final String strName, final String strPwd, final String strLang, final int pntq, final byte[] morningScheme, final byte[] nightScheme, final float timeZone, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngSetPushNotificationScheme(strName, strPwd, strLang, pntq, morningScheme, nightScheme, timeZone, errorBuf, 1024);

                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();
    }

    /**
     * As in the scheme query, the 240201 broadcast goes out before the callback runs.
     */
    public static void HwsdkMngModifyUsrInfo(final String strName, final String strPwd, final String strLang, final String sNickName, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngModifyUsrInfo(strName, strPwd, strLang, sNickName, errorBuf, 1024);
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));

            }
        }).start();

    }

    /**
     * The 50 KiB buffer's capacity, 51200, is sent as 4 bytes, and the native side writes the real
     * picture size back into that same array. The picture is cut to that size, so 12000 gives a
     * 12000-byte array; a size above 51200 makes arraycopy throw. Failure reports the error text
     * without the code label.
     */
    public static void HwsdkMngGetHeadPic(final String strName, final String strPwd, final String strLang, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] picBuf = new byte[50 * 1024];
                byte[] picSizeNum = HWDataUtils.int2byte(50 * 1024);
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngGetHeadPic(strName, strPwd, strLang, picBuf, picSizeNum, errorBuf, 1024);
                if (code != 0) {
                    callBack.callback(code, byteToString(errorBuf));

                    if (code == 240201) {
                        sendBroadcastPwdError();
                    }
                } else {
                    int picSize = HWDataUtils.byteToInt2(picSizeNum);

                    byte[] headPic = new byte[picSize];
                    System.arraycopy(picBuf, 0, headPic, 0, picSize);
                    callBack.callback(code, headPic);
                }
            }
        }).start();

    }

    /**
     * pic.length is read on the worker thread, so a null picture throws there and the callback
     * never runs.
     */
    public static void HwsdkMngModifyHeadPic(final String strName, final String strPwd, final String strLang, final byte[] pic, final HWCallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngModifyHeadPic(strName, strPwd, strLang, pic, pic.length, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));

                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();
    }

    /**
     * The native call takes the search count before the channel type, the opposite of this
     * method's parameter order. The callback gets (error text, array).
     */
    public static void HwsdkMngGetHistoryAlarmSize(final String strName, final String strPwd, final String strLang, final int nSearchChnType, final float fTimeZoon, final int nSearchNum, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                HWAlarmSize[] alarmSizes = mHWDevSdk.HwsdkMngGetHistoryAlarmSizeEx(strName, strPwd, strLang, fTimeZoon, nSearchNum, nSearchChnType, errorBuf, 1024);
                callBack.callback(byteToString(errorBuf), alarmSizes);
            }
        }).start();
    }

    /**
     * The native argument list has nSearchAlarmType after nSearchIndex and nSearchNum, and takes
     * sEndTime as its time; the callback gets (error text, array).
     */
    public static void HwsdkMngGetHistoryAlarmMsg(final String strName, final String strPwd, final String strLang, final String sDevIDBuf, final byte byChnType, final int nChn, final String sTime, final String sEndTime, final float fTimezone, final byte byGroupTag, final int nSearchAlarmType, final int nSearchIndex, final int nSearchNum, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                HWAlarmInfo[] alarmSizes = mHWDevSdk.HwsdkMngGetHistoryAlarmMsgEx(strName, strPwd, strLang, sDevIDBuf, byChnType, nChn, sEndTime, fTimezone, byGroupTag, nSearchIndex, nSearchNum, nSearchAlarmType, errorBuf, 1024);
                callBack.callback(byteToString(errorBuf), alarmSizes);
            }
        }).start();
    }

    /**
     * Only the native return value reaches the callback, with null as the result; the error buffer
     * is filled but not read, and no broadcast is sent.
     */
    public static void HwsdkMngReportPhoneInfo(final String strName, final String strPwd, final String strLang, final byte byLatitudewe, final String sLatitude, final byte byLongitudeNs, final String sLongitude, final String apnsAlias, final String apnsRegId, final String sMobileBrand, final String sMobileModel, final String sMobileOSType, final String sMobileOSVer, final String sCpu, final String sMemSize, final String sKernel, final String sRadio, final float fTimeZone, final String sOldAppName, final String sOldAppVer, final String sAppName, final String sAppVer, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int nRet = mHWDevSdk.HwsdkMngReportPhoneInfo(strName, strPwd, strLang, byLatitudewe, sLatitude, byLongitudeNs, sLongitude, apnsAlias, apnsRegId, sMobileBrand, sMobileModel, sMobileOSType, sMobileOSVer, sCpu, sMemSize, sKernel, sRadio, fTimeZone, sOldAppName, sOldAppVer, sAppName, sAppVer, errorBuf, 1024);
                callBack.callback(nRet, null);
            }
        }).start();
    }

    /**
     * There is no callback: the result code and error text are only logged, apart from the 240201
     * broadcast.
     */
    public static void HwsdkMngReportDeviceInfo(final String strName, final String strPwd, final String strLang, final String sDevIDBuf, final byte byLatitudewe, final String sLatitude, final byte byLongitudeNs, final String sLongitude) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int nRet = mHWDevSdk.HwsdkMngReportDeviceInfo(strName, strPwd, strLang, sDevIDBuf, byLatitudewe, sLatitude, byLongitudeNs, sLongitude, errorBuf, 1024);
                if (nRet == 240201) {
                    sendBroadcastPwdError();
                }
                HWLogUtils.i("HwsdkMngReportDeviceInfo" + " code = " + nRet);
                HWLogUtils.i("HwsdkMngReportDeviceInfo" + " byDetail = " + byteToString(errorBuf));
            }
        }).start();
    }

    /**
     * The fixed application name is sent with every report in place of a caller-given name.
     */
    public static void HwsdkMngUserFeekback(final String strName, final String strPwd, final String strLang, final String sEmail, final String sPhone, final String sAppVer, final String strcontent, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngUserFeekback(strName, strPwd, strLang, sEmail, sPhone, "MasterCam", sAppVer, strcontent, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));

                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();
    }

    /**
     * On success the text comes from the first buffer the native call fills and carries no code
     * label; on failure it comes from the second buffer, with the label.
     */
    public static void HwsdkMngCheckDevId(final String strName, final String strPwd, final String strLang, final String strDevId, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorCusBuf = new byte[1024];
                byte[] errorBuf = new byte[1024];

                int nRet = mHWDevSdk.HwsdkMngCheckDevId(strName, strPwd, strLang, strDevId, errorCusBuf, errorBuf, 1024);
                if (nRet == 0) {
                    callBack.callback(nRet, byteToString(errorCusBuf));
                } else {
                    callBack.callback(nRet, byteToString(errorBuf) + getCodeStr(nRet));

                    if (nRet == 240201) {
                        sendBroadcastPwdError();
                    }
                }
            }
        }).start();
    }

    /**
     * strLnag is passed in the native call's language slot; this account call sends no 240201
     * broadcast.
     */
    public static void HwsdkMngCheckCfgCode(final String strName, final String strLnag, final String strCode, final float fTimezone, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] errorBuf = new byte[1024];
                int code = mHWDevSdk.HwsdkMngCheckCfgCode(strName, strLnag, strCode, fTimezone, errorBuf, 1024);
                callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
            }
        }).start();
    }

    /**
     * The 8 KiB update text is the success result; the 16-byte version is decoded only for the log
     * and is not passed to the callback.
     */
    public static void HwsdkMngGedDevRomInfo(final String strName, final String strPwd, final String strLang, final String strDevID, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] updateContent = new byte[8192];
                byte[] errorBuf = new byte[1024];
                byte[] version = new byte[16];

                int code = mHWDevSdk.HwsdkMngGedDevRomInfo(strName, strPwd, strLang, strDevID, updateContent, 8 * 1024, version, errorBuf, 1024);
                HWLogUtils.i("HwsdkMngGedDevRomInfo:code:" + code);
                HWLogUtils.i("HwsdkMngGedDevRomInfo:version:" + byteToString(version));
                HWLogUtils.i("HwsdkMngGedDevRomInfo:byteToString:" + byteToString(updateContent));
                if (code == 0) {
                    callBack.callback(code, byteToString(updateContent));
                } else {
                    callBack.callback(code, byteToString(errorBuf) + getCodeStr(code));
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread, and the callback too. The native call writes the stream handle
     * into 8 bytes, decoded with bytesToLong; RealTimeStreamCB reports frames with a handle
     * argument, and HwsdkDevRealTimeStreamStop takes one back.
     */
    public static void HwsdkDevRealTimeStreamStart(final int index, final int channel, final byte type, final HWCallBack callBack) {
        byte[] rspBuf = new byte[8];

        int code = mHWDevSdk.HwsdkDevRealTimeStreamStart(index, channel, type, rspBuf);

        long handle = HWDataUtils.bytesToLong(rspBuf, 0, true);

        callBack.callback(code, handle);
    }

    /**
     * Also synchronous; the handle must be the one HwsdkDevRealTimeStreamStart returned, and the
     * callback's result is always null.
     */
    public static void HwsdkDevRealTimeStreamStop(final int index, final int channel, final byte type, final long nHandle, final HWCallBack callBack) {
        int code = mHWDevSdk.HwsdkDevRealTimeStreamStop(index, channel, type, nHandle);
        callBack.callback(code, null);
    }

    /**
     * Unlike the stream start, this runs on a new thread; the handle is decoded the same way from
     * 8 bytes, and the last native argument is always 0.
     */
    public static void HwsdkDevSearchRecord(final int index, final int channel, final String strStartTime, final byte type_1, final byte type_2, final byte searchType, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] rspBuf = new byte[8];

                int code = mHWDevSdk.HwsdkDevSearchRecord(index, channel, strStartTime, type_1, type_2, searchType, rspBuf, (byte) 0);
                long handle = HWDataUtils.bytesToLong(rspBuf, 0, true);
                callBack.callback(code, handle);
            }
        }).start();
    }

    public static void HwsdkDevReleaseSearchRecord(final int index, final int channel, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both extra type bytes are always 0 here, whatever the search used.
                int code = mHWDevSdk.HwsdkDevReleaseSearchRecord(index, channel, (byte) 0, (byte) 0);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevPlaybackCtlChntype(final int index, final int channel, final int action, final int speed, final String strSeekTime, final byte type_1, final byte type_2, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevPlaybackCtlChntype(index, channel, action, speed, strSeekTime, type_1, type_2);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevTalkBackCuToDu(final int index, final int channel, final byte[] buffer, final int len, final byte encodeType, final byte sampleRate, final byte bitRate, final byte channelType, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The buffer is read by the native call on the new thread, not when this method is
                // called, so changing the array before the thread runs changes the audio sent.
                int code = mHWDevSdk.HwsdkDevTalkBackCuToDu(index, channel, buffer, len, encodeType, sampleRate, bitRate, channelType);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevStatus(final int index, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback always gets 0 as its code; whether the query worked can only be
                // told from the status object the native call returns.
                HWDevStatus devStatus = mHWDevSdk.HwsdkDevStatus(index);

                callBack.callback(0, devStatus);
            }
        }).start();

    }

    public static void HwsdkGetMultiConf(final int index, final int param, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Like HwsdkDevStatus, the code is always 0 and the config object is passed
                // through as returned.
                HWDevConf devStatus = mHWDevSdk.HwsdkGetMultiConf(index, param);

                callBack.callback(0, devStatus);
            }
        }).start();
    }

    public static void HwsdkDevPtzCtl(final int index, final int channel, final byte action, final byte move, final byte speed, final HWSimpleCallback<Integer, HWSimpleResponse<Integer>> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Code 0 goes to onSuccess with that 0; any other code goes to onFailure inside an
                // HWSimpleResponse that carries only the code.
                int code = mHWDevSdk.HwsdkDevPtzCtl(index, channel, action, move, speed);
                if (code == 0) {
                    callBack.onSuccess(code);
                } else {
                    HWSimpleResponse<Integer> response = new HWSimpleResponse<>();
                    response.setCode(code);
                    callBack.onFailure(response);
                }
            }
        }).start();
    }

    public static void HwsdkDevForceIframe(final int index, final int channel, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevForceIframe(index, channel);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevGetWifiAttr(final int index, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The buffers hold 33 and 65 bytes. Their decoded texts are joined with "," and a
                // comma inside the SSID can't be told apart from the separator when the caller
                // splits them.
                byte[] ssidBuff = new byte[33];
                byte[] pwdBuff = new byte[65];
                int code = mHWDevSdk.HwsdkDevGetWifiAttr(index, ssidBuff, pwdBuff);
                callBack.callback(code, byteToString(ssidBuff) + "," + byteToString(pwdBuff));
            }
        }).start();
    }

    public static void HwsdkDevSetWifiAttr(final int index, final String strSsid, final String strPwd, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetWifiAttr(index, strSsid, strPwd);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevGetMdConf(final int index, final int channel, final HWSimpleCallback<HWDevMdConf, HWSimpleResponse<Integer>> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null config becomes a failure that carries a string resource id as its info,
                // with no native code.
                HWDevMdConf mdConf = mHWDevSdk.HwsdkDevGetMdConf(index, channel);
                if (mdConf == null) {
                    HWSimpleResponse<Integer> response = new HWSimpleResponse<>();
                    response.setInfo(R.string.hw_device_settings_config_params_request_fail);
                    callBack.onFailure(response);
                } else {
                    callBack.onSuccess(mdConf);
                }
            }
        }).start();
    }

    public static void HwsdkDevSetMdConf(final int index, final int channel, final byte md_cfg, final int md_level, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetMdConf(index, channel, md_cfg, md_level);
                // The callback runs first; the 240201 broadcast is sent afterwards.
                callBack.callback(code, null);
                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();
    }

    public static void HwsdkDevUpdate(final int index, int type, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevUpdate(index, type);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevCtlDefaultParam(final int index, final byte expect_net_type, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevCtlDefaultParam(index, expect_net_type);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevReboot(final int index, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevReboot(index);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevGetPic(final int devIndex, final int picType, final byte eventType, final int chn, final String tsContext, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the request's return code comes back here; picture data is not part of this
                // callback.
                int code = mHWDevSdk.HwsdkDevGetPic(devIndex, picType, eventType, chn, tsContext);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevSeekWifi(final String SsidName, final String IpAddr, final String Ssid, final String Pwd, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSeekWifi(SsidName, IpAddr, Ssid, Pwd);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevStopSeekWifi(final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevStopSeekWifi();
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevSynDate(final int index, final float timeZone, final String strDate, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The zone is split into whole hours and minutes. The hour truncates toward zero
                // and the minutes are always positive: 5.5 gives 5 and 30, -3.5 gives -3 and 30,
                // and -5.75 gives -5 and 45.
                float timeZon = timeZone;
                int hour = (int) timeZon;
                int min;
                if (timeZon >= 0f) {
                    min = (int) ((timeZon - hour) * 60);
                } else {
                    min = (int) ((hour - timeZon) * 60f);
                }

                int code = mHWDevSdk.HwsdkDevSynDate(index, hour, min, strDate);
                HWLogUtils.i("HwsdkDevSynDate timeZone = " + timeZone);
                HWLogUtils.i("HwsdkDevSynDate tzHour = " + hour);
                HWLogUtils.i("HwsdkDevSynDate tzMin = " + min);
                HWLogUtils.i("HwsdkDevSynDate utcDate = " + strDate);
                HWLogUtils.i("HwsdkDevSynDate devIndex = " + index);
                HWLogUtils.i("HwsdkDevSynDate code = " + code);
                // The callback may be null here, which HwsdkDevSynDate allows for.
                if (callBack != null) {
                    callBack.callback(code, null);
                }
            }
        }).start();
    }

    public static void HwsdkEventFromAppToSdk(final int event, final int param1, final int param2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The call runs on its own thread with no callback; the return code only appears
                // in the log.
                int code = mHWDevSdk.HwsdkEventFromAppToSdk(event, param1, param2);
                HWLogUtils.i("HwsdkEventFromAppToSdk event = " + event);
                HWLogUtils.i("HwsdkEventFromAppToSdk param1 = " + param1);
                HWLogUtils.i("HwsdkEventFromAppToSdk param2 = " + param2);
                HWLogUtils.i("HwsdkEventFromAppToSdk code = " + code);
            }
        }).start();
    }

    public static void HwsdkEventFromAppToSdkEx(final int event, final long param1, final String param2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same as HwsdkEventFromAppToSdk, but with a long and a String as the parameters.
                int code = mHWDevSdk.HwsdkEventFromAppToSdkEx(event, param1, param2);
                HWLogUtils.i("HwsdkEventFromAppToSdkEx event = " + event);
                HWLogUtils.i("HwsdkEventFromAppToSdkEx param1 = " + param1);
                HWLogUtils.i("HwsdkEventFromAppToSdkEx param2 = " + param2);
                HWLogUtils.i("HwsdkEventFromAppToSdkEx code = " + code);
            }
        }).start();
    }

    public static void HwsdkDevGetRecordConf(final int index, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The native call fills one byte in each array; on success they come back together
                // as a two-byte array, info first, and any failure gives null.
                byte[] info = new byte[1];
                byte[] allInfo = new byte[1];
                int code = mHWDevSdk.HwsdkDevGetRecordConf(index, info, allInfo);
                if (code == 0) {
                    callBack.callback(code, new byte[]{info[0], allInfo[0]});
                } else {
                    callBack.callback(code, null);
                }
            }
        }).start();
    }

    public static void HwsdkDevSetRecordConf(final int index, final boolean infoFlag, final boolean allInfoFlag, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flags are sent as 1 for true and 0 for false.
                byte info = (byte) (infoFlag ? 1 : 0);
                byte allInfo = (byte) (allInfoFlag ? 1 : 0);
                int code = mHWDevSdk.HwsdkDevSetRecordConf(index, info, allInfo);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevFormatDisk(final int index, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevFormatDisk(index);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevGetWifilist(final int index, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the request's return code comes back; no list is passed to this callback.
                int code = mHWDevSdk.HwsdkDevGetWifilist(index);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevSetRotate(final int index, final int type, final byte type1, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetRotate(index, type, type1);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevSetPwrFreq(final int index, final int cfg, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The callback runs first; the 240201 broadcast is sent afterwards.
                int code = mHWDevSdk.HwsdkDevSetPwrFreq(index, cfg);
                callBack.callback(code, null);

                if (code == 240201) {
                    sendBroadcastPwdError();
                }
            }
        }).start();
    }

    public static void HwsdkOpenDev(final int index, final String ip, final String tssIp, final int remotePort, final String mngIp, final int mngPort, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkOpenDev(index, ip, tssIp, remotePort, mngIp, mngPort);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkMulticastFindDev(final String localIp, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The time zone is split as in HwsdkDevSynDate. The current time in seconds since
                // the epoch is narrowed to int by intValue, which keeps only its low 32 bits.
                float timeZon = HWDateUtil.getCurrentTimeZoneFloat();
                int hour = (int) timeZon;
                int min = 0;
                if (timeZon >= 0f) {
                    min = (int) ((timeZon - hour) * 60);
                } else {
                    min = (int) ((hour - timeZon) * 60f);
                }
                long time = System.currentTimeMillis() / 1000;

                int code = mHWDevSdk.HwsdkMulticastFindDev(localIp, hour, min, Long.valueOf(time).intValue());
                // The callback runs before the parameters are logged, so the log line may come
                // after whatever the callback starts.
                callBack.callback(code, null);
                HWLogUtils.e("HwsdkMulticastFindDev" + " timeZone::tzHour::tzMin::code " + timeZon + "::" + hour + "::" + min + "::" + code);
            }
        }).start();
    }

    public static void HwsdkDevGetNVRChannelState(final int index, final HWCallBack callBack) {
        // Runs on the caller's thread, as does the callback; only the return code is reported.
        int code = mHWDevSdk.HwsdkDevGetNVRChannelState(index);
        callBack.callback(code, null);
    }


    public static void HwsdkGetDevShareCode(final int index, final HWCallBack callBack) {
        // The URL is decoded with the platform's default charset, and trim drops the trailing zero
        // bytes, since String.trim removes every char up to U+0020.
        byte[] pcLocalUrl = new byte[256];
        int code = mHWDevSdk.HwsdkGetDevShareCode(index, pcLocalUrl);
        if (code == 0) {
            callBack.callback(code, new String(pcLocalUrl).trim());
        } else {
            callBack.callback(code, null);
        }
    }

    public static void HwsdkGet4GChargeDomain(String iccid, final HWCallBack callBack) {
        byte[] dns = new byte[256];
        // On failure the callback still gets a usable string: a fixed default host name in place
        // of the value the lookup would have returned.
        int code = mHWDevSdk.HwsdkCurlGetMiaoYueSimCarkDns(iccid, dns);
        if (code == 0) {
            String s = new String(dns);
            callBack.callback(code, s.trim());
        } else {
            callBack.callback(code, "m2iot.xfkwl.shop");
        }
    }

    public static int HwsdkGetWakeupDevWhenStartup() {
        // Synchronous; the int is passed back just as the native layer returns it.
        int ret = mHWDevSdk.HwsdkGetWakeupDevWhenStartup();
        return ret;
    }

    public static void HwsdkSetWakeupDevWhenStartup(boolean isOpen) {
        // The boolean is sent as 1 for true and 0 for false.
        mHWDevSdk.HwsdkSetWakeupDevWhenStartup(isOpen ? 1 : 0);
    }

    public static void HwsdkDevSetDevVolume(final int index, final byte param1, final byte param2, final byte param3, final byte param4, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetDevVolume(index, param1, param2, param3, param4);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevPlayRing(final int index, final int param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs on its own thread; the return value is dropped and the caller is not
                // told.
                mHWDevSdk.HwsdkDevPlayRing(index, param);
            }
        }).start();
    }

    public static void HwsdkDevUpdateRing(final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHWDevSdk.HwsdkDevUpdateRing(index);
            }
        }).start();
    }

    /**
     * Success reports only a string resource id, not a level; the electricity values that reach
     * the doorbell listener come from CE_DEV_ELECTRICITY events in FnComEventCB.
     */
    public static void HwsdkDevGetElectricity(final int index, final HWSimpleCallback<Integer, HWSimpleResponse<Integer>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevGetElectricity(index);
                if (code == 0) {
                    callback.onSuccess(R.string.hw_operation_success);
                } else {
                    HWSimpleResponse<Integer> response = new HWSimpleResponse<>();
                    response.setInfo(R.string.hw_operation_failed);
                    callback.onFailure(response);
                }
            }
        }).start();
    }

    public static void HwsdkDevSetPIR(final int index, final byte pirsnap, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetPIR(index, pirsnap);
                callBack.callback(code, null);
            }
        }).start();
    }

    /**
     * The native call is the person-detection switch, so the name used here and the native name
     * differ.
     */
    public static void HwsdkDevSetHumanDetect(final int index, final byte param, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetIsOpenPersonDetect(index, param);
                callBack.callback(code, null);
            }
        }).start();
    }

    /**
     * Like HwsdkDevGetElectricity, both outcomes carry a string resource id rather than the native
     * code.
     */
    public static void HwsdkDevWakeupDoorbell(final int index, final HWSimpleCallback<Integer, HWSimpleResponse<Integer>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevWakeupDoorbell(index);
                if (code == 0) {
                    callback.onSuccess(R.string.hw_operation_success);
                } else {
                    HWSimpleResponse<Integer> response = new HWSimpleResponse<>();
                    response.setInfo(R.string.hw_operation_failed);
                    callback.onFailure(response);
                }
            }
        }).start();
    }

    public static void HwsdkDevSetNoSleep(final int index, final byte flag, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetNoSleep(index, flag);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevSetLed(final int index, final byte flag, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetLed(index, flag);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkDevSetIrled(final int index, final byte param1, final byte param2, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetIrled(index, param1, param2);
                callBack.callback(code, null);
            }
        }).start();
    }

    /**
     * The old and new passwords go to the native call; HwsdkSetVisitPwd below sends a single
     * password.
     */
    public static void HwsdkDevSetVisitPwd(final int index, final String oldPwd, final String newPwd, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevSetVisitPwd(index, oldPwd, newPwd);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkSetVisitPwd(final int index, final String pwd, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkSetVisitPwd(index, pwd);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkSsidPwdEncode(final String pszSsid, final String pszPwd, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Five SSID and password buffer pairs of 24 bytes each are filled by the native
                // call, but only the code reaches the callback; the buffers are not passed on.
                byte[] pack1_ssid = new byte[24];
                byte[] pack1_pwd = new byte[24];
                byte[] pack2_ssid = new byte[24];
                byte[] pack2_pwd = new byte[24];
                byte[] pack3_ssid = new byte[24];
                byte[] pack3_pwd = new byte[24];
                byte[] pack4_ssid = new byte[24];
                byte[] pack4_pwd = new byte[24];
                byte[] pack5_ssid = new byte[24];
                byte[] pack5_pwd = new byte[24];

                int code = mHWDevSdk.HwsdkSsidPwdEncode(pszSsid, pszPwd, pack1_ssid, pack1_pwd, pack2_ssid, pack2_pwd, pack3_ssid, pack3_pwd,pack4_ssid,pack4_pwd,pack5_ssid,pack5_pwd);

                Log.e("test", "HwsdkSsidPwdEncode" + " code == " + code);
                Log.e("test", "----------------------------------------");
                Log.e("test", "HwsdkSsidPwdEncode" + " ssidOut1 == " + pack1_ssid);
                Log.e("test", "HwsdkSsidPwdEncode" + " pwdOut1 == " + pack1_pwd);
                Log.e("test", "HwsdkSsidPwdEncode" + " ssidOut2 == " + pack2_ssid);
                Log.e("test", "HwsdkSsidPwdEncode" + " pwdOut2 == " + pack2_pwd);
                Log.e("test", "HwsdkSsidPwdEncode" + " ssidOut3 == " + pack3_ssid);
                Log.e("test", "HwsdkSsidPwdEncode" + " pwdOut3 == " + pack3_pwd);
                Log.e("test", "HwsdkSsidPwdEncode" + " ssidOut4 == " + pack4_ssid);
                Log.e("test", "HwsdkSsidPwdEncode" + " pwdOut4== " + pack4_pwd);
                Log.e("test", "HwsdkSsidPwdEncode" + " ssidOut5 == " + pack5_ssid);
                Log.e("test", "HwsdkSsidPwdEncode" + " pwdOut5== " + pack5_pwd);
                callBack.callback(code, null);
            }
        }).start();
    }

    /**
     * Fills up to ten 24-byte packs; a positive return is the number of packs in use, and only
     * those are decoded in order, so 3 gives packs 0 to 2. With a return of 0 or less the callback
     * is not run; a return above 10 makes packs.get throw.
     */
    public static void HwsdkSsidPwdEncodex(final String pszSsid, final String pszPwd, final HWCompleteCallback<HWSimpleResponse<List<String>>> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<byte[]> packs = new ArrayList<>();

                for (int i = 0; i < 10; i++) {
                    packs.add(new byte[24]);
                }

                int code = mHWDevSdk.HwsdkSsidPwdEncodex(pszSsid, pszPwd, packs.get(0), packs.get(1), packs.get(2),
                        packs.get(3), packs.get(4), packs.get(5), packs.get(6), packs.get(7),packs.get(8),packs.get(9));

                Log.e("test", "HwsdkSsidPwdEncodex" + " code == " + code);

                if (code > 0) {
                    List<String> packStrings = new ArrayList<>();

                    for (int i = 0; i < code; i++) {
                        String string = byteToString(packs.get(i));
                        Log.e("test", "HwsdkSsidPwdEncodex" + " pack" + i + " length == " + string.length());
                        packStrings.add(string);
                    }
                    callBack.onComplete(new HWSimpleResponse<>(code, packStrings));
                }
            }
        }).start();
    }

    public static void HwsdkSnapWidthHeightSwitch(final int wScr, final int hScr, final HWCompleteCallback<HWSimpleResponse<Pair<Integer, Integer>>> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] wScrNew = new byte[24];
                byte[] hScrNew = new byte[24];

                int code = mHWDevSdk.HwsdkSnapWidthHeightSwitch(wScr, hScr, wScrNew, hScrNew);

                // Each 24-byte buffer is read as a little-endian int from its first four bytes;
                // the callback always runs, with the native code and the width and height pair.
                int width = bytesToInt(wScrNew, 0);
                int height = bytesToInt(hScrNew, 0);

                Log.d("test", "HwsdkSnapWidthHeightSwitch" + " code : " + code + " width : " + width + " height : " + height);
                callBack.onComplete(new HWSimpleResponse<>(code, new Pair<>(width, height)));
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and returns either a message to show or null. A null ICCID, a
     * failed native call, a missing or non-zero statusCode, an empty card status or a status
     * matching neither literal all give null; a JSON parse error is printed and also gives null.
     */
    public static String queryFlowInfo(String iccid) {
        if (iccid == null) {
            return null;
        } else {
            byte[] pInfo = new byte[4096];
            int code = mHWDevSdk.HwsdkCheckMiaoYueSimLiuLiang(iccid, pInfo);
            if (code == 0) {
                try {
                    // The 4096-byte buffer is decoded with the platform's default charset before
                    // the JSON parse.
                    JSONObject jsonObject = new JSONObject(new String(pInfo));
                    Context context = HWBaseApplication.getApplication();
                    HWLogUtils.i(iccid + "flow info " + jsonObject);
                    int code1 = jsonObject.isNull("statusCode") ? -1 : jsonObject.getInt("statusCode");
                    if (code1 == 0) {
                        JSONObject object = jsonObject.getJSONObject("object");
                        double totalFlow, usedFlow, remainFlow;
                        String cardStatus = object.isNull("cardStatus") ? "" : object.getString("cardStatus");
                        if (cardStatus.length() == 0) {
                            return null;
                        }

                        // A card matching the first literal returns its tip at once, with the
                        // status text itself as the format argument.
                        if (cardStatus.equals("\u5df2\u505c\u673a")) { //已停机
                            return context.getString(R.string.sim_state_tip1, cardStatus);
                        }

                        if (cardStatus.equals("\u5df2\u6fc0\u6d3b")) {//已激活
                            totalFlow = object.isNull("totalFlow") ? 0 : object.getDouble("totalFlow");
                            usedFlow = object.isNull("usedFlow") ? 0 : object.getDouble("usedFlow");
                            // Missing totals count as 0, so with no total and no used value the
                            // remainder is 0, below 500, and the recharge tip shows; with total
                            // 1000 and used 600 the remainder 400 shows it too.
                            remainFlow = totalFlow - usedFlow;

                            //剩余流量低于500时提示
                            if (remainFlow < 500) {
                                return context.getString(R.string.sim_recharge_tip1, remainFlow);
                            }

                            String dateStr = object.isNull("packageExpirationDate") ? "" : object.getString("packageExpirationDate");
                            Date expireDate = null;
                            try {
                                // The parse uses the device's default time zone; an empty or odd
                                // date string throws ParseException, leaves expireDate null and
                                // leads to the expired tip.
                                expireDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            if (expireDate == null) {
                                return context.getString(R.string.sim_expired_tip1);
                            }

                            Log.i("flow info", "expireDate.getTime() = " + expireDate.getTime() + "current = " + System.currentTimeMillis());
                            long time = expireDate.getTime() - System.currentTimeMillis();
                            if (time <= 0) {
                                return context.getString(R.string.sim_expired_tip1);
                            }

                            // Whole days are cut down: 3.5 days left gives 3, and less than a day
                            // gives 0, which still shows the will-expire tip with 0. 24 * 3600 *
                            // 1000 is 86,400,000 and fits in an int.
                            long day = time / (24 * 3600 * 1000);
                            if (day <= 7) {
                                return context.getString(R.string.sim_will_expired_tip1, day);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    public static void HwsdkDevModifyPwdWhenPwdTooSimpleCallback(final int index, final String pwd, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkDevModifyPwdWhenPwdTooSimpleCallback(index, pwd);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static void HwsdkSetNotToNoteNetworkFlag(final int index, final HWCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = mHWDevSdk.HwsdkSetNotToNoteNetworkFlag(index);
                callBack.callback(code, null);
            }
        }).start();
    }

    public static boolean HwsdkCheckPhoneIsConnectToDeviceAp(final String SsidName) {
        // Synchronous; only a native result of exactly 0 counts as connected.
        int code = mHWDevSdk.HwsdkCheckPhoneIsConnectToDeviceAp(SsidName);
        if (code == 0) {
            return true;
        }
        return false;
    }

    /**
     * Sample rate of the sound made by HwsdkGenWtoswSoundData: 16-bit mono PCM.
     */
    public static final int SOUND_WAVE_SAMPLE_RATE = 16000;

    /**
     * The sound that carries a Wi-Fi name and password to the device with the given ID, as PCM at
     * SOUND_WAVE_SAMPLE_RATE, or null when it cannot be made (e.g. a name or password too long).
     * Runs on the caller's thread.
     */
    public static byte[] HwsdkGenWtoswSoundData(final String ssid, final String pwd, final String devId) {
        byte[] frame = new byte[256];
        // Each frame byte takes 2 tones of 640 samples of 2 bytes.
        byte[] sound = new byte[frame.length * 2 * 640 * 2];
        // soundLen receives the real length as four little-endian bytes. The sound buffer holds
        // 655,360 bytes, which at 16000 samples per second of 2 bytes each is 20.48 seconds at
        // most.
        byte[] soundLen = new byte[4];
        byte[] res = new byte[4];
        int code = mHWDevSdk.HwsdkGenWtoswSoundData(ssid, pwd, devId, frame, frame.length, sound, sound.length,
                soundLen, soundLen.length, res);
        if (code != 0) {
            return null;
        }
        // Only the first soundLen bytes are returned; a length above 655,360 would make arraycopy
        // throw.
        byte[] data = new byte[bytesToInt(soundLen, 0)];
        System.arraycopy(sound, 0, data, 0, data.length);
        return data;
    }

    public static void HwSdkSendPushClientId(final String token, final String prefix) {
        // Synchronous; the native return value is dropped.
        mHWDevSdk.HwsdkAppTellSdkPushToken(token, prefix);
    }

    /**
     * Returns a string map that always has "hasNewVersion" ("1" only for code 0) and "curVersion"
     * (the version passed in). "newVersion" is added only on code 0 with a non-empty result, made
     * from the bytes before the first zero: "1.2.3" followed by zeros gives "1.2.3".
     */
    public static Map<String, String> checkFirmwareUpdate(final int devIndex, String sVer) {
        byte[] va = new byte[16];
        int code = mHWDevSdk.HwsdkSrvGetUpdateFirmwareVersion(devIndex, sVer, va);
        Map<String, String> result = new HashMap<>();
        result.put("hasNewVersion", code == 0 ? "1" : "0");
        result.put("curVersion", sVer);
        int lengthTag = 0;
        // The loop only counts: it stops at the first zero byte or after all 16 bytes, so a result
        // with no zero byte uses the whole buffer.
        for (lengthTag = 0; lengthTag < va.length && va[lengthTag] != 0; lengthTag++) {

        }
        if (code == 0 && lengthTag > 0) {
            result.put("newVersion", new String(va, 0, lengthTag));
        }

        return result;
    }

    /**
     * Called from worker threads after a 240201 code; sending the intent does not need the main
     * thread.
     */
    private static void sendBroadcastPwdError() {
        Intent intent = new Intent();
        intent.setAction("hw.mastercam.pwd.change");
        // The receiver is declared in the manifest, which an implicit broadcast does not reach
        // on API 26 and later; naming the package makes it explicit.
        intent.setPackage("com.mastercam");
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * Reads four bytes little-endian from idx; the masks drop the sign extension of negative
     * bytes. For {0x49, 0xAA, 0x03, 0x00}, 0xAA is -86, and (-86 << 8) & 0xFF00 is 0xAA00, so the
     * result is 0x0003AA49, which is 240201. idx + 3 must be inside the array.
     */
    public static int bytesToInt(byte[] data, int idx) {
        int i1 = data[idx] & 0xFF;
        int i2 = (data[idx + 1] << 8) & 0xFF00;
        int i3 = (data[idx + 2] << 16) & 0xFF0000;
        int i4 = (data[idx + 3] << 24) & 0xFF000000;
        return i1 | i2 | i3 | i4;
    }

    /**
     * Decodes the whole buffer as UTF-8 and trims it, which removes the zero padding of fixed
     * native buffers: a 1024-byte buffer holding "ok" and then zeros gives "ok". A null array
     * gives "".
     */
    private static String byteToString(byte[] bytes) {
        if (bytes == null)
            return "";

        String res;

        try {
            res = new String(bytes, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

        return res;
    }

    /**
     * Produces a leading space, the localized error-code label and the code in brackets, for
     * example " <label>(240201)", ready to be appended to the native error text.
     */
    private static String getCodeStr(int code) {
        return " " + HWAppUtils.getContext().getResources().getString(R.string.hw_global_error_code) + "(" + code + ")";
    }

    /**
     * Filled from HwsdkComDataCB type 4 with the device index as key; SparseIntArray.get returns 0
     * for a device that has not reported a model.
     */
    public static SparseIntArray devModels = new SparseIntArray();

    /**
     * Reads the outside index key with a default of 0; the INSIDE key is not consulted here.
     */
    public static int getIndex() {
        return HWCacheUtil.getInt(HWAppUtils.getContext(), HW_INIT_INDEX, 0);
    }

    public interface InitListener {
        void onSuccess();
    }

    /**
     * frameInfo.nType is 0 for these calls, and the frame data is a copy this receiver may keep.
     */
    public interface RealTimeStreamListener {
        void realTimeStream(long handle, HWFrameInfo frameInfo);
    }

    /**
     * The session id byte is passed on unchanged from PlaybackStreamCB; frameInfo.nType is 1.
     */
    public interface PlaybackStreamListener {
        void playbackStream(long handle, HWFrameInfo frameInfo, byte byPlaySessID);
    }

    public interface SearchRecordListener {
        void searchRecord(long handle, HWRecordInfo recordInfo);
    }

    /**
     * path is either the written file's path or "null|<path>" for an empty picture; error is the
     * error text, a "|" and the intended path; tsContext tells requests apart.
     */
    public interface DevRecvPicCBListener {
        void devRecyPicFinish(String tsContext, String path);

        void devRecyPicError(String tsContext, String error);
    }

    /**
     * Called on a newly started thread, one per result.
     */
    public interface SearchWifiResultListener {
        void SearchWifiResultCB(byte byResult, String sIP);
    }

    public interface FnUpdatePercentCBListener {
        void updatePercentCB(int state, int percent);
    }

    public interface HwsdkGetWifiListCBListener {
        void onWifiListCB(int type, HWWifiInfo[] wifiList, int wifiNum, int total);
    }

    public interface HwsdkFormatPercentCBListener {
        void onFormatPercentCB(int stat, int percent);
    }

    public interface HwsdkDoorBellElectricityListener {
        void onDoorBellElectricity(int devIndex, int electricity);
    }

    /**
     * status is 1 online, 0 offline, 2 asleep or 3 connecting, the same values stored in
     * HWDevicesManager just before the call.
     */
    public interface HwsdkDeviceOnlineStatusChangedListener {
        void onDeviceOnlineStatusChanged(int devIndex, int status);
    }

    /**
     * devIndex comes from param1 and mode from param2 of the CE_CHANNEL_SWITCH event, both
     * narrowed to int.
     */
    public interface HwsdkChannelSwitchedListener {
        void onChannelSwitched(int devIndex, int mode);
    }

    /**
     * info may start with text buffered while no listener was set, so one call can cover several
     * native chunks.
     */
    public interface HwsdkSDKDebugInfoListener {
        void onDebugInfoOutput(String info);
    }
}
