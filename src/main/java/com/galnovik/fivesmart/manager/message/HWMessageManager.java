/*
 * Keeps the local SugarRecord store of alarm messages, per-channel message groups and doorbell
 * history in step with the server, fetches alarm pictures from devices, and stores the
 * push-notification time plan. It reports each change to the UI through broadcasts limited to the
 * app package that carry a HWMessageManagerBroadcastType extra. A single lazily built instance
 * owns the shared state: the picture listener registered in its constructor routes each arriving
 * file by comparing its path with the pending push picture, the list of requested group pictures,
 * the two detail items set by the caller, and the checked-view request list.
 * HwsdkMngGetHistoryAlarmSize rebuilds one group row per device channel, while the static fetch
 * methods save message rows and the static FromDB methods page through them by MSG_INDEX. Push
 * periods travel as 48 half-hour flags per day or night plan, cached both as raw bytes and as
 * "h,m,h,m;..." text.
 */
package com.galnovik.fivesmart.manager.message;

import android.content.Intent;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.hwsdk.HWAlarmInfo;
import com.galnovik.fivesmart.hwsdk.HWAlarmSize;
import com.galnovik.fivesmart.hwsdk.HWDevUtils;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.device.model.HWBaseDeviceItem;
import com.galnovik.fivesmart.manager.message.model.HWDeviceDoorbellHangUpItem;
import com.galnovik.fivesmart.manager.message.model.HWDeviceDoorbellHistoryItem;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorGroupItem;
import com.galnovik.fivesmart.manager.message.model.HWMessageAlertorInfoItem;
import com.galnovik.fivesmart.manager.message.model.HWMessagePushTimeBean;
import com.galnovik.fivesmart.manager.message.model.HWMessagePushTimeItem;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.message.utils.HWMessageGroupComparator;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLogUtils;
import com.galnovik.fivesmart.utils.HWNetUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;
import com.orm.SugarRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Most instance methods are synchronized on the manager, so database rewrites from the size
 * request, picture requests and deletions run one at a time. The picture listener and the
 * callbacks of the static network fetches lock their own objects instead.
 */
public class HWMessageManager {

    /**
     * Action of every broadcast sent through sendBroadcast and of the empty-result broadcast in
     * getMsgItemFromDB. Each one is limited to the app package with setPackage, and receivers tell
     * the events apart by the "type" extra.
     */
    public static final String MESSAGE_BROADCAST_ACTION = "com.mastercam.HWMessageManagerBroadcast";
    /** 消息报警推送时长类型 开启 + 自定义 */
    private final String MESSAGE_PUSH_TIME_TYPE = "HW_MESSAGE_PUSH_TIME_TYPE";
    /**
     * Cache key for the last push mode other than off. setMessagePushTime copies the
     * MESSAGE_PUSH_TIME_TYPE value here unless that value is 3, and getMessagePushTimeOpenType
     * reads it back.
     */
    private final String MESSAGE_PUSH_TIME_NO_TYPE = "HW_MESSAGE_PUSH_TIME_NO_TYPE";
    /** 消息报警推送时长 夜版 */
    private final String MESSAGE_PUSH_TIME_NIGHT = "HW_MESSAGE_PUSH_TIME_NIGHT";
    /** 消息报警推送时长 日版 */
    private final String MESSAGE_PUSH_TIME_DAY = "HW_MESSAGE_PUSH_TIME_DAY";
    /** 消息报警推送时长 夜版 Item */
    private final String MESSAGE_PUSH_TIME_NIGHT_ITEM = "HW_MESSAGE_PUSH_TIME_NIGHT_ITEM";
    /** 消息报警推送时长 日版 Item */
    private final String MESSAGE_PUSH_TIME_DAY_ITEM = "HW_MESSAGE_PUSH_TIME_DAY_ITEM";
    /** 本地缓存消息的天数 */
    public static final String MESSAGE_CACHE_TIME_SP_KEY = "MESSAGE_CACHE_TIME_SP_KEY";
    /** 进入消息中心时间的时间戳 */
    private long messageTimeMillis = 0;
    /** 本地请求消息图片广播区分的list */
    private ArrayList<String> mRequestImageList = null;

    /**
     * Picture name from the latest requestPushImg. The finish listener checks it before every
     * other case, so any arriving path that contains it is reported only as a push image.
     */
    private String PushImg = null;

    /**
     * Alarm item whose pictures the finish and error listeners match by tsContext. The caller sets
     * it through setDetailInfo and clears it through setDetailInfoNull, and it is checked before
     * the doorbell item.
     */
    private HWMessageAlertorInfoItem detailInfo = null;

    /**
     * Doorbell counterpart of detailInfo. It is consulted only when detailInfo is null or does not
     * hold the tsContext.
     */
    private HWDeviceDoorbellHistoryItem hwDeviceDoorbellHistoryItem;

    /**
     * Expected local paths of pictures fetched through the checked-view requestAlertorImg
     * overloads. The finish listener sends the index of the matching entry, so the order of
     * accepted requests is the index the receiver sees, until clearCheckActivityList empties the
     * list.
     */
    private ArrayList<String> mCheckActivityRequestPicList = null;

    /** 单例对象 */
    private static volatile HWMessageManager mInstance = null;


    /**
     * Double-checked locking on the class. mInstance is volatile, so a thread that sees it
     * non-null also sees the constructor's writes, and the constructor, with its purge and
     * listener registration, runs only once.
     */
    public static HWMessageManager getInstance() {
        if (mInstance == null) {
            synchronized (HWMessageManager.class) {
                if (mInstance == null) {
                    mInstance = new HWMessageManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only replaces the reference. The listener matches a picture to whichever item is held at the
     * moment the result arrives, so the item must be set before its pictures come back.
     */
    public void setDetailInfo(HWMessageAlertorInfoItem itemInfo ){
        detailInfo = itemInfo;
    }

    public void setDetailInfoNull(){
        detailInfo = null;
    }

    /**
     * Overload taking the doorbell item type. Despite the shared name it sets
     * hwDeviceDoorbellHistoryItem and leaves detailInfo unchanged.
     */
    public void setDetailInfo(HWDeviceDoorbellHistoryItem itemInfo ){
        hwDeviceDoorbellHistoryItem = itemInfo;
    }

    public void setDoorbellDetailInfoNull(){
        hwDeviceDoorbellHistoryItem = null;

    }

    /**
     * Stamps the creation time, purges rows older than the cache setting, and registers the single
     * picture listener that every device picture fetch in this class reports to.
     */
    private HWMessageManager() {
        // Overwritten again at once by deleteOldDBData, which stamps the time itself.
        messageTimeMillis = System.currentTimeMillis();
        mRequestImageList = new ArrayList<>();
        mCheckActivityRequestPicList = new ArrayList<>();
        // The purge reads the cache-days setting at this moment and is called only here. A value
        // changed later through setCacheTime therefore affects purging only when a new manager is
        // built.
        deleteOldDBData();
        HWAPIManeger.setDevRecvPicCBListener(new HWAPIManeger.DevRecvPicCBListener() {

            // Routes one finished picture; a picPath containing "null" marks a failed download.
            // The checks run in a fixed order and the first hit returns: pending push picture,
            // requested group picture, detail alarm item, detail doorbell item, and finally the
            // checked-view list. The method is synchronized on the listener object, so it never
            // overlaps devRecyPicError, but it does not take the manager's lock.
            @Override
            public synchronized void devRecyPicFinish(String tsContext, String picPath) {
                HWLogUtils.i("devRecyPicFinish tsContext = " + tsContext + ",picPath = " + picPath);
                if(PushImg!=null){
                    HWLogUtils.e("reg 123123" +
                            "devRecyPicFinish tsContext = " + tsContext + ",picPath = " + picPath);
                    HWLogUtils.e("reg 123123pushPushImg="+PushImg);
                    HWLogUtils.e("reg 123123图片回调的路径picPath="+picPath);
                    // This is a substring test, so a push picture name that also occurs in a group
                    // or detail path is claimed here first.
                    if(picPath.contains(PushImg)){
                        if(picPath.contains("null")){
                            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastPushImageError);
                        }else{
                            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastPushImageRefrech);
                        }
                        return;
                    }
                }

                try {
                    // Group thumbnails are recognised by the full expected path that
                    // requestGroupImg added once its request was accepted.
                    if (mRequestImageList != null && mRequestImageList.size() > 0) {
                        for (String temp : mRequestImageList) {
                            HWLogUtils.i("...."+ temp);
                            if (picPath.contains(temp)) {
                                // The loop never advances after this removal: every branch below
                                // returns, so the for-each iterator is not used again on the
                                // changed list.
                                mRequestImageList.remove(temp);
                                if (picPath.contains("null")) {
                                    HWLogUtils.i("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull");
                                    sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull);
                                } else {
                                    // Reloads the account's groups from the store rather than
                                    // using objects in memory. In SQLite, LIKE without wildcards
                                    // is an equality test that ignores ASCII case.
                                    List<HWMessageAlertorGroupItem> groupItems = SugarRecord.find(HWMessageAlertorGroupItem.class, "USER like ?", HWUserManager.getInstance().getAccount());
                                    if (groupItems == null || groupItems.size() <= 0) {
                                        return;
                                    }
                                    for (HWMessageAlertorGroupItem groupItem : groupItems) {
                                        if (!groupItem.getPicture().isEmpty() && temp.contains(groupItem.getPicture())) {

                                            ArrayList<String> aa = new ArrayList<>();
                                            aa.add(picPath);
                                            // Only empty path lists are filled, so the first
                                            // picture that arrives for a group stays its current
                                            // and last picture. The row is saved either way.
                                            if (groupItem.getPicturePathArray() == null || groupItem.getPicturePathArray().size() <= 0) {
                                                groupItem.setPicturePaths(aa);
                                                groupItem.setLastPicturePaths(aa);
                                                HWLogUtils.d("groupItem.setPicturePaths(" + aa + ") 1");
                                            }
                                            groupItem.save();
                                        }
                                    }
                                    HWLogUtils.i("sendBroadcast HWMessageManagerBroadcastTypeAlarmGroupImageRefresh");
                                    // One refresh broadcast is sent per arriving picture, even
                                    // when no stored group matched it.
                                    sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmGroupImageRefresh);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The detail item is found by tsContext appearing in its picture name list, not by
                // path.
                if (detailInfo != null && detailInfo.getPictureArray().contains(tsContext)) {
                    // A failed download saves the item with its path list unchanged. It reports
                    // AnotherImageNull with the message index and the position of tsContext in the
                    // name list.
                    if (picPath.contains("null")) {
                        int index = detailInfo.getPictureArray().indexOf(tsContext);
                        List<String> pathList = detailInfo.getPicturePathArray();
                        for (String s : pathList) {
                            s.contains(tsContext);
                        }
                        detailInfo.setPicturePaths(pathList);
                        detailInfo.save();
                        HWLogUtils.i("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull");
                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull, detailInfo.getMsgIndex(), index);
                    } else {
                        // A successful download is located by its full path in the path list that
                        // requestAlertorImg filled. If the path is not in that list, the broadcast
                        // carries position -1.
                        int index = detailInfo.getPicturePathArray().indexOf(picPath);
                        HWLogUtils.i("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh");
                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh, detailInfo.getMsgIndex(), index);
                    }
                }else if (hwDeviceDoorbellHistoryItem != null && hwDeviceDoorbellHistoryItem.getPictureArray().contains(tsContext)) {
                    if (picPath.contains("null")) {
                        int index = hwDeviceDoorbellHistoryItem.getPictureArray().indexOf(tsContext);
                        List<String> pathList = hwDeviceDoorbellHistoryItem.getPicturePathArray();
                        for (String s : pathList) {
                            s.contains(tsContext);
                        }
                        hwDeviceDoorbellHistoryItem.setPicturePaths(pathList);
                        hwDeviceDoorbellHistoryItem.save();
                        HWLogUtils.i("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull");
                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull, hwDeviceDoorbellHistoryItem.getMsgIndex(), index);
                    } else {
                        int index = hwDeviceDoorbellHistoryItem.getPicturePathArray().indexOf(picPath);
                        HWLogUtils.i("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh");
                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh, hwDeviceDoorbellHistoryItem.getMsgIndex(), index);
                    }
                } else {
                    // A failed download with no owner is dropped without a broadcast. A success
                    // reports which checked-view request it answered.
                    if(!picPath.contains("null")){
                        int currentIndex = -1;
                        // Keeps the last matching index rather than the first, and -1 when nothing
                        // matches. For example, list [a, b, a2] with both a and a2 occurring in
                        // the path gives 2.
                        for (int i = 0; i <mCheckActivityRequestPicList.size() ;i++){
                            if(picPath.contains(mCheckActivityRequestPicList.get(i))){
                                currentIndex = i;
                            }
                        }
                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoAnotherImageRefresh,currentIndex);
                    }
                }
            }

            // Mirrors the finish routing for failures, without the push case. A failed group
            // thumbnail is only removed from the pending list, with no broadcast; detail items get
            // CurrentImageError with their position, and anything else gets AnotherImageError.
            // Here the pending list is matched against errorInfo, not against a path.
            @Override
            public synchronized void devRecyPicError(String tsContext, String errorInfo) {

                HWLogUtils.i("devRecyPicError tsContext = " + tsContext + ",errorInfo = " + errorInfo);
                try {
                    if (mRequestImageList != null && mRequestImageList.size() > 0) {
                        for (String temp : mRequestImageList) {
                            if (errorInfo.contains(temp)) {
                                // Returns straight after the removal, so the iterator is never
                                // advanced over the changed list.
                                mRequestImageList.remove(temp);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The position sent is that of tsContext in the item's picture name list. For
                // example, names [p0, p1] with tsContext p1 give 1.
                if (detailInfo != null && detailInfo.getPictureArray().contains(tsContext)) {
                    int index = detailInfo.getPictureArray().indexOf(tsContext);
                    HWLogUtils.i("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError");
                    sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, detailInfo.getMsgIndex(), index);
                } else if (hwDeviceDoorbellHistoryItem != null && hwDeviceDoorbellHistoryItem.getPictureArray().contains(tsContext)) {
                    int index = hwDeviceDoorbellHistoryItem.getPictureArray().indexOf(tsContext);
                    HWLogUtils.i("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError");
                    sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, hwDeviceDoorbellHistoryItem.getMsgIndex(), index);
                } else {
                    HWLogUtils.i("sendBroadcast HWMessageManagerBroadcastTypeAlarmInfoAnotherImageError");
                    sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoAnotherImageError);
                }
            }
        });
    }

    /**
     * Asks the server for per-channel alarm counts over the cached number of days and rebuilds the
     * account's group rows from the answer. Without a network it reports RequestNewError with no
     * code and sends no request. Overlapping calls may each start a request; their callbacks are
     * serialized by the block inside.
     */
    public synchronized void HwsdkMngGetHistoryAlarmSize(final int recType) {
        if (!HWNetUtil.isNetworkAvailable(HWAppUtils.getContext())) {
            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewError);
            return;
        }
        // Account, cache days and request time are captured now. The callback dates its groups
        // from requestTimeMillis, so a slow answer is dated from when it was asked, not from when
        // it arrived.
        final String account = HWUserManager.getInstance().getAccount();
        String password = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();
        // Days of history to ask for: 30 unless setCacheTime stored 7 or 15.
        final int cacheTime = HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_CACHE_TIME_SP_KEY, 30);
        float timeZone = HWDateUtil.getCurrentTimeZoneFloat();
        final long requestTimeMillis = System.currentTimeMillis();
        HWAPIManeger.HwsdkMngGetHistoryAlarmSize(account, password, language, recType, timeZone, cacheTime, new HWCallBack() {

            @Override
            public void callback(Object obj, Object param) {
                // The answers of overlapping requests rebuild the group table one at a time.
                synchronized (HWMessageManager.this) {
                    try {
                        // A null or empty array is handled as a failure or no-data text in obj, in
                        // the else branch below.
                        HWAlarmSize[] cacheAlertorInfoItems = (HWAlarmSize[]) param;
                        /*
                         * obtain the correct alarm size data.
                         */
                        if (cacheAlertorInfoItems != null && cacheAlertorInfoItems.length != 0) {
                            try {
                                // First pass: a stored group with no entry of the same day offset,
                                // device, channel and channel type in this answer is deleted when
                                // it has no local message rows. Otherwise it is kept, with its
                                // new-message count set to 0.
                                List<HWMessageAlertorGroupItem> groupItems
                                        = SugarRecord.find(HWMessageAlertorGroupItem.class,
                                        "USER like ?", HWUserManager.getInstance().getAccount());

                                if (groupItems != null && groupItems.size() > 0) {
                                    for (int i = 0; i < groupItems.size(); i++) {
                                        boolean flag = false;
                                        for (HWAlarmSize alarmSize : cacheAlertorInfoItems) {
                                            if (groupItems.get(i).getDate() == alarmSize.nDate
                                                    && groupItems.get(i).getDeviceIndex() == alarmSize.nDevIndex
                                                    && groupItems.get(i).getChannal() == alarmSize.nChannal
                                                    && groupItems.get(i).getChannalType() == alarmSize.nChanType) {
                                                flag = true;
                                                break;
                                            }
                                        }
                                        if (!flag) {
                                            // Uses the EN query only to test for local rows. With
                                            // no rows and a network connection, getMsgItemFromDB
                                            // also sends a RequestNewInfoRefresh broadcast with a
                                            // deviceRresh extra of 0.
                                            List<HWMessageAlertorInfoItem> alertorInfoItems = getMsgItemFromDB(0, groupItems.get(i),
                                                    HWMessageActionType.MESSAGE_ACTION_EN, 0);
                                            if (alertorInfoItems == null || alertorInfoItems.size() <= 0) {
                                                SugarRecord.deleteInTx(groupItems.get(i));
                                            } else {
                                                groupItems.get(i).setNewMessageCount(0);
                                                HWLogUtils.i("groupItem.setNewMessageCount() 666 " + groupItems.get(i).getDeviceId() + "::" + 0);
                                                groupItems.get(i).save();
                                            }
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                // A failure in the cleanup pass is only printed; the rebuild below
                                // still runs.
                                e.printStackTrace();
                            }

                            // Second pass: each answered entry becomes a fresh group row that
                            // replaces all stored rows of the same account, device, channel and
                            // channel type. The date is not part of that selection, so when two
                            // entries share a channel with different day offsets, only the later
                            // one in the array remains.
                            for (HWAlarmSize cacheAlertorInfoItem : cacheAlertorInfoItems) {
                                HWMessageAlertorGroupItem groupItem = new HWMessageAlertorGroupItem();
                                groupItem.setDeviceIndex(cacheAlertorInfoItem.nDevIndex);
                                groupItem.setChannal(cacheAlertorInfoItem.nChannal);
                                groupItem.setChannalType(cacheAlertorInfoItem.nChanType);
                                groupItem.setNewMessageCount(cacheAlertorInfoItem.nAlmSize);
                                groupItem.setDate(cacheAlertorInfoItem.nDate);
                                groupItem.setUser(HWUserManager.getInstance().getAccount());
                                // Channel name and device ID come from the device list. An entry
                                // with no matching device gets neither, and with several matches
                                // the last one wins.
                                ArrayList<HWBaseDeviceItem> devicesList = HWDevicesManager.getInstance().getAllDeviceList();
                                if (devicesList != null && devicesList.size() > 0) {
                                    for (HWBaseDeviceItem deviceItem : devicesList) {
                                        if (deviceItem.getnDevID() == groupItem.getDeviceIndex()
                                                && deviceItem.getnChannal() == groupItem.getChannal()
                                                && deviceItem.getChnType() == groupItem.getChannalType()) {
                                            groupItem.setChannalName(deviceItem.getStrChanName());
                                            groupItem.setDeviceId(deviceItem.getnDevSN());
                                        }
                                    }
                                }

                                HWLogUtils.i("groupItem.setNewMessageCount() 777 " + groupItem.getDeviceId() + "::" + cacheAlertorInfoItem.nAlmSize);

                                // Pictures arrive as one '^'-joined string. Each name maps to the
                                // local path
                                // MESSAGE_IMAGE_SAVE_LOCAL_PATH/jq_message_<device>_<channel>_<name>,
                                // the same form requestGroupImg and requestAlertorImg build;
                                // device 3, channel 1 and name a.jpg give
                                // .../jq_message_3_1_a.jpg.
                                if (!HWStringUtils.isEmpty(cacheAlertorInfoItem.mHWAlarmInfo.picture)) {
                                    groupItem.setPicture(cacheAlertorInfoItem.mHWAlarmInfo.picture);
                                    List<String> picArray = Arrays.asList(cacheAlertorInfoItem.mHWAlarmInfo.picture.split("\\^"));
                                    groupItem.setPictures(picArray);
                                    ArrayList<String> imgArray = new ArrayList<String>();
                                    for (String s : picArray) {
                                        String imgPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                                                + "jq_message_"
                                                + groupItem.getDeviceIndex() + "_" + groupItem.getChannal() + "_"
                                                + s;
                                        imgArray.add(imgPath);
                                    }
                                    groupItem.setPicturePaths(imgArray);
                                } else {
                                    // An entry without pictures clears the picture string and both
                                    // lists on the new row.
                                    groupItem.setPicture("");
                                    groupItem.setPictures(null);
                                    groupItem.setPicturePaths(null);
                                }
                                String selection = "USER like ? and DEVICE_INDEX = ? and CHANNAL = ? and  CHANNAL_TYPE = ?";
                                String[] selectionArgs = new String[4];
                                selectionArgs[0] = HWUserManager.getInstance().getAccount();
                                selectionArgs[1] = String.valueOf(groupItem.getDeviceIndex());
                                selectionArgs[2] = String.valueOf(groupItem.getChannal());
                                selectionArgs[3] = String.valueOf(groupItem.getChannalType());
                                // Reads the rows about to be replaced, so a last picture whose
                                // first file still exists on disk can be carried over.
                                List<HWMessageAlertorGroupItem> groupItemList = SugarRecord.find(HWMessageAlertorGroupItem.class,
                                        selection, selectionArgs);
                                HWLogUtils.i("GetHistoryAlarmSize::groupItemList length is " + (groupItemList == null ? 0 : groupItemList.size()));
                                if (groupItemList != null && groupItemList.size() > 0) {
                                    HWLogUtils.i("GetHistoryAlarmSize::groupItemList is " + groupItemList.toString());
                                    for (HWMessageAlertorGroupItem temp : groupItemList) {
                                        List<String> imgArray = temp.getLastPicturePathArray();
                                        if (imgArray != null && imgArray.size() > 0) {
                                            File file = new File(imgArray.get(0));
                                            if (file.exists()) {
                                                // the current path already has a picture file stored
                                                HWLogUtils.i("GetHistoryAlarmSize::There already exists " +
                                                        "a alarm picture file，you will reuse this picture " +
                                                        "as the latest alarm picture file!");
                                                // With several old rows, the last one that has an
                                                // existing file decides.
                                                groupItem.setLastPicturePaths(imgArray);
                                            }
                                        }
                                    }
                                }
                                // The day offset counts back from the request time: nDate 2 gives
                                // requestTimeMillis - 172,800,000 ms. The 1000L widens the product
                                // to long; in int arithmetic an offset of 25 days, 2,160,000,000
                                // ms, would already overflow.
                                groupItem.setDateStr(HWDateUtil.getMessageStringDate(requestTimeMillis - cacheAlertorInfoItem.nDate * 24 * 60 * 60 * 1000L));
                                groupItem.setTimestamp(requestTimeMillis - cacheAlertorInfoItem.nDate * 24 * 60 * 60 * 1000L);
                                groupItem.setParam1("1");
                                // Deleting first and then saving leaves exactly the new row stored
                                // for this account and channel.
                                SugarRecord.deleteAll(HWMessageAlertorGroupItem.class,
                                        selection, selectionArgs);
                                groupItem.save();
                                HWLogUtils.e("-------news请求回来的数据=" + groupItem.toString());
                            }
                            HWLogUtils.i("网络请求消息Group数据成功");
                            // Sent once after the whole array is written, not once per group.
                            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
                        } else {
                            // Failure path: obj is read as pipe-separated text whose last piece is
                            // name=code, so "...|ret=0" gives code 0. Code 0 zeroes every group's
                            // count and sends RequestNewZero, whether or not any groups exist.
                            String[] errorString = obj.toString().split("\\|");
                            int errorCode = 0;
                            if (errorString != null && errorString.length > 0) {
                                String[] errors = errorString[errorString.length - 1].split("=");
                                // A last piece with no '=' or a non-numeric code throws here. The
                                // outer catch reports it as RequestNewError with the exception
                                // message.
                                int resultCode = Integer.parseInt(errors[1]);
                                if (resultCode == 0) {
                                    List<HWMessageAlertorGroupItem> groupItems
                                            = SugarRecord.find(HWMessageAlertorGroupItem.class,
                                            "USER like ?", HWUserManager.getInstance().getAccount());

                                    if (groupItems != null && groupItems.size() > 0) {
                                        for (HWMessageAlertorGroupItem groupItem : groupItems) {
                                            groupItem.setNewMessageCount(0);
                                            HWLogUtils.i("groupItem.setNewMessageCount() 555 " + groupItem.getDeviceId() + "::" + 0);
                                            groupItem.save();
                                        }
                                        HWLogUtils.i("网络请求消息Group数据成功，服务器没数据");
                                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewZero);
                                        return;
                                    } else {
                                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewZero);
                                        return;
                                    }
                                } else {
                                    // This code sends the separate pwd.change action to the app
                                    // package instead of an error code. errorCode stays 0 for the
                                    // RequestNewError below.
                                    if (resultCode == 240201){
                                        Intent intent = new Intent();
                                        intent.setAction("hw.mastercam.pwd.change");
                                        intent.setPackage("com.mastercam");
                                        HWAppUtils.getContext().sendBroadcast(intent);
                                    } else {
                                        errorCode = resultCode;
                                    }
                                }
                            }

                            HWLogUtils.i("网络请求消息Group数据失败");
                            // Reached for every non-zero code; the receiver reads it from the
                            // "code" extra.
                            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewError, errorCode);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        HWLogUtils.i("网络请求消息Group数据失败");
                        // The exception message goes out in the "dateStr" extra, because that is
                        // the key of the String overload of sendBroadcast.
                        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewError, e.getMessage());
                    }
                }
            }


        });
    }


    /**
     * Gets one group thumbnail. If the expected local file already exists, it only fills the
     * group's empty path list and saves. Otherwise it asks the device for the alarm picture and,
     * once the request is accepted, records the expected path so the finish listener recognises
     * the arriving file as a group picture.
     */
    public synchronized void requestGroupImg(final HWMessageAlertorGroupItem groupItem, final String pic) {
        HWLogUtils.i("请求GroupItem图片 = " + pic);
        ArrayList<String> imgArray = new ArrayList<String>();
        String imgPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                + "jq_message_" + groupItem.getDeviceIndex()
                + "_" + groupItem.getChannal() + "_" + pic;
        imgArray.add(imgPath);
        File file = new File(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                + "jq_message_" + groupItem.getDeviceIndex()
                + "_" + groupItem.getChannal() + "_" + pic);
        if (file.exists()) {
            if (groupItem.getPicturePathArray() == null || groupItem.getPicturePathArray().size() <= 0) {
                groupItem.setPicturePaths(imgArray);
                HWLogUtils.d("groupItem.setPicturePaths(" + imgArray + ") 2");
            }
            groupItem.save();
            return;
        }
        // Group pictures are requested with alarm type 0, while the item requests pass the item's
        // own alarm type.
        HWAPIManeger.HwsdkDevGetPic(groupItem.getDeviceIndex(), HWDevUtils.PIC_TYPE_ALARM,
                (byte) 0, 0, pic, new HWCallBack() {

                    @Override
                    public void callback(Object object, Object obj) {
                        HWLogUtils.i("请求GroupItem图片 = " + object);
                        // A non-zero result means the request was not accepted. The error
                        // broadcast then carries 0 for both the message index and the position.
                        if ((Integer) object != 0) {
                            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, 0, 0);
                        } else {
                            // The path is added only when the request is accepted. A file that
                            // arrives without this entry falls through to the detail-item checks
                            // in the listener.
                            mRequestImageList.add(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                                    + "jq_message_" + groupItem.getDeviceIndex()
                                    + "_" + groupItem.getChannal() + "_" + pic);
                        }
                    }
                });
    }

    /**
     * Fetches every missing picture of a doorbell item and records all expected local paths. Paths
     * are written for every name, downloaded or not, before any result arrives, so the saved item
     * can point at files still on their way. Failures are reported per picture with the item's
     * message index and the picture's position.
     */
    public synchronized void requestAlertorImg(final HWDeviceDoorbellHistoryItem infoItem) {
        HWLogUtils.i("请求消息Item的图片 = " + infoItem.toString());
        // Items without pictures are left untouched and unsaved.
        if (infoItem.getPictureArray() == null || infoItem.getPictureArray().size() <= 0) {
            return;
        }
        ArrayList<String> imgArray = new ArrayList<String>();
        for (int i = 0; i < infoItem.getPictureArray().size(); i++) {
            // Copied into a final local so each callback reports its own position.
            final int position = i;
            String pic = infoItem.getPictureArray().get(i);
            String imgPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                    + "jq_message_" + infoItem.getDeviceIndex()
                    + "_" + infoItem.getChannal() + "_" + pic;
            imgArray.add(imgPath);
            File file = new File(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                    + "jq_message_" + infoItem.getDeviceIndex()
                    + "_" + infoItem.getChannal() + "_" + pic);
            if (file.exists()) {
                continue;
            }
            HWAPIManeger.HwsdkDevGetPic(infoItem.getDeviceIndex(), HWDevUtils.PIC_TYPE_ALARM,
                    (byte) infoItem.getAlmType(), 0, pic, new HWCallBack() {

                        @Override
                        public void callback(Object object, Object obj) {
                            HWLogUtils.i("请求消息Item的图片 = " + object);
                            if ((Integer) object != 0) {
                                sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, infoItem.getMsgIndex(), position);
                            }
                        }
                    });
        }
        // Always true once the loop has run, because it adds one path per name.
        if (imgArray.size() > 0) {
            infoItem.setPicturePaths(imgArray);
        }
        infoItem.save();
    }

    /**
     * Same flow for an alarm message item. The finish listener matches these downloads through
     * detailInfo when detailInfo holds this item.
     */
    public synchronized void requestAlertorImg(final HWMessageAlertorInfoItem infoItem) {
        HWLogUtils.i("请求消息Item的图片 = " + infoItem.toString());
        if (infoItem.getPictureArray() == null || infoItem.getPictureArray().size() <= 0) {
            return;
        }
        ArrayList<String> imgArray = new ArrayList<String>();
        for (int i = 0; i < infoItem.getPictureArray().size(); i++) {
            final int position = i;
            String pic = infoItem.getPictureArray().get(i);
            String imgPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                    + "jq_message_" + infoItem.getDeviceIndex()
                    + "_" + infoItem.getChannal() + "_" + pic;
            imgArray.add(imgPath);
            File file = new File(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                    + "jq_message_" + infoItem.getDeviceIndex()
                    + "_" + infoItem.getChannal() + "_" + pic);
            if (file.exists()) {
                continue;
            }
            HWAPIManeger.HwsdkDevGetPic(infoItem.getDeviceIndex(), HWDevUtils.PIC_TYPE_ALARM,
                    (byte) infoItem.getAlmType(), 0, pic, new HWCallBack() {

                        @Override
                        public void callback(Object object, Object obj) {
                            HWLogUtils.i("请求消息Item的图片 = " + object);
                            if ((Integer) object != 0) {
                                sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, infoItem.getMsgIndex(), position);
                            }
                        }
                    });
        }
        if (imgArray.size() > 0) {
            infoItem.setPicturePaths(imgArray);
        }
        infoItem.save();
    }

    /**
     * Fetches one named picture of an alarm item for a checked view. If the file already exists,
     * it returns at once without touching or saving the item. Otherwise it sends the request and,
     * whatever the result, sets the path list to this single path when empty and saves the item. A
     * checkActiviti of -1 keeps an accepted request out of mCheckActivityRequestPicList.
     */
    public synchronized void requestAlertorImg(final HWMessageAlertorInfoItem infoItem, final String pic, final int checkActiviti) {
        HWLogUtils.i("请求消息Item的图片1 = " + infoItem.toString());
        ArrayList<String> imgArray = new ArrayList<String>();
        String imgPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                + "jq_message_" + infoItem.getDeviceIndex()
                + "_" + infoItem.getChannal() + "_" + pic;
        imgArray.add(imgPath);
        File file = new File(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                + "jq_message_" + infoItem.getDeviceIndex()
                + "_" + infoItem.getChannal() + "_" + pic);
        if (file.exists()) {

            return;
        } else {
            HWAPIManeger.HwsdkDevGetPic(infoItem.getDeviceIndex(), HWDevUtils.PIC_TYPE_ALARM,
                    (byte) infoItem.getAlmType(), 0, pic, new HWCallBack() {

                        @Override
                        public void callback(Object object, Object obj) {
                            HWLogUtils.i("请求消息Item的图片 = " + object);
                            if ((Integer) object != 0) {
                                // Failures always report position 0, whatever the picture's place
                                // in the item.
                                sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, infoItem.getMsgIndex(), 0);
                            }else{
                                if (checkActiviti != -1) {
                                    mCheckActivityRequestPicList.add(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                                            + "jq_message_" + infoItem.getDeviceIndex()
                                            + "_" + infoItem.getChannal() + "_" + pic);
                                }
                            }
                        }
                    });
        }
        if (infoItem.getPicturePathArray() == null || infoItem.getPicturePathArray().size() <= 0) {
            infoItem.setPicturePaths(imgArray);
        }
        infoItem.save();
    }

    /**
     * Doorbell version of the overload above, with the same steps.
     */
    public synchronized void requestAlertorImg(final HWDeviceDoorbellHistoryItem infoItem, final String pic, final int checkActiviti) {
        HWLogUtils.i("请求消息Item的图片1 = " + infoItem.toString());
        ArrayList<String> imgArray = new ArrayList<String>();
        String imgPath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                + "jq_message_" + infoItem.getDeviceIndex()
                + "_" + infoItem.getChannal() + "_" + pic;
        imgArray.add(imgPath);
        File file = new File(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                + "jq_message_" + infoItem.getDeviceIndex()
                + "_" + infoItem.getChannal() + "_" + pic);
        if (file.exists()) {

            return;
        } else {
            HWAPIManeger.HwsdkDevGetPic(infoItem.getDeviceIndex(), HWDevUtils.PIC_TYPE_ALARM,
                    (byte) infoItem.getAlmType(), 0, pic, new HWCallBack() {

                        @Override
                        public void callback(Object object, Object obj) {
                            HWLogUtils.i("请求消息Item的图片 = " + object);
                            if ((Integer) object != 0) {
                                sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError, infoItem.getMsgIndex(), 0);
                            }else{
                                if (checkActiviti != -1) {
                                    mCheckActivityRequestPicList.add(HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator
                                            + "jq_message_" + infoItem.getDeviceIndex()
                                            + "_" + infoItem.getChannal() + "_" + pic);
                                }
                            }
                        }
                    });
        }
        if (infoItem.getPicturePathArray() == null || infoItem.getPicturePathArray().size() <= 0) {
            infoItem.setPicturePaths(imgArray);
        }
        infoItem.save();
    }

    /**
     * Empties the checked-view list, so indices in later AnotherImageRefresh broadcasts restart at
     * 0.
     */
    public void clearCheckActivityList(){
        mCheckActivityRequestPicList.clear();
    }

    /**
     * Requests the picture of a pushed alarm and remembers its name in PushImg. Success is
     * reported only when the file arrives, by the listener's first check; an immediate non-zero
     * result sends PushImageError. The channel argument is only logged, and the name stays set
     * after the result.
     */
    public void requestPushImg(final String picture, final int index, final int almYpye, final String channal ) {

        PushImg = picture;
        HWAPIManeger.HwsdkDevGetPic(index, HWDevUtils.PIC_TYPE_ALARM,
                (byte)almYpye,0, picture,
                new HWCallBack() {
                    @Override
                    public void callback(Object obj, Object param) {
                        int i = (Integer) obj;
                        HWLogUtils.e("reg getPic callback = " + i);
                        HWLogUtils.e("reg getPic picture= " + picture);
                        HWLogUtils.e("reg getPic index= " + index);
                        HWLogUtils.e("reg getPic almYpye= " + almYpye);
                        HWLogUtils.e("reg getPic channal= " + channal);

                        if(i!=0){
                            HWLogUtils.e("requestAlertorImg = HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError");
                            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastPushImageError);
                        }

                    }
                });
    }

    /**
     * Copies a renamed channel's name to every group of the account with the same device, channel
     * and channel type, then sends one refresh broadcast. An account with no groups gets no
     * broadcast.
     */
    public synchronized void alterMessageGroupItemChannalName(HWBaseDeviceItem deviceItem) {
        List<HWMessageAlertorGroupItem> groupItems = SugarRecord.find(HWMessageAlertorGroupItem.class,
                "USER like ? ", HWUserManager.getInstance().getAccount());
        if (groupItems != null && groupItems.size() > 0) {
            for (HWMessageAlertorGroupItem group : groupItems) {
                if (group.getDeviceIndex() == deviceItem.getnDevID()
                        && group.getChannal() == deviceItem.getnChannal()
                        && group.getChannalType() == deviceItem.getChnType()) {
                    group.setChannalName(deviceItem.getStrChanName());
                    group.save();
                }
            }
            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
        }
    }

    /**
     * Deletes each doorbell item's picture files and then every row with its message index. It
     * sends one ItemDeleteFinish after the whole list, also for an empty list; a null list throws
     * at the log line.
     */
    public void delDoorbellHistoryItem(List<HWDeviceDoorbellHistoryItem> alertorInfoItems){
        HWLogUtils.i("alertorInfoItems.size():" + alertorInfoItems.size());
        for (final HWDeviceDoorbellHistoryItem alertorInfoItem : alertorInfoItems) {
            if (alertorInfoItem.getPicturePathArray() != null && alertorInfoItem.getPicturePathArray().size() > 0) {
                for (String picture : alertorInfoItem.getPicturePathArray()) {
                    HWFileUtil.deleteFileAutarchy(picture);
                }
            }

            SugarRecord.deleteAll(HWDeviceDoorbellHistoryItem.class, "MSG_INDEX=?", String.valueOf(alertorInfoItem.getMsgIndex()));
        }
        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeItemDeleteFinish);
    }

    /**
     * Removes the items from the group's in-memory list, deletes their picture files, and then
     * deletes the stored rows by device index and alarm timestamp. Every row of that device at the
     * same moment goes, not only these objects, and one ItemDeleteFinish follows.
     */
    public synchronized void deleteMessageInfoItems(final HWMessageAlertorGroupItem groupItem, final ArrayList<HWMessageAlertorInfoItem> alertorInfoItems) {
        groupItem.getAlertorInfoItems().removeAll(alertorInfoItems);
        HWLogUtils.i("alertorInfoItems.size():" + alertorInfoItems.size());
        for (final HWMessageAlertorInfoItem alertorInfoItem : alertorInfoItems) {
            // The row is first saved as deleted; the deleteAll just after removes it together with
            // any rows sharing its device and timestamp.
            alertorInfoItem.setDelete(true);
            if (alertorInfoItem.getPicturePathArray() != null && alertorInfoItem.getPicturePathArray().size() > 0) {
                for (String picture : alertorInfoItem.getPicturePathArray()) {
                    HWFileUtil.deleteFileAutarchy(picture);
                }
            }

            alertorInfoItem.save();

            SugarRecord.deleteAll(HWMessageAlertorInfoItem.class, "DEVICE_INDEX=? and ALERTOR_TIME_TIMESTAMP=?", String.valueOf(alertorInfoItem.getDeviceIndex()), String.valueOf(alertorInfoItem.getAlertorTimeTimestamp()));
        }

        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeItemDeleteFinish);
    }

    /**
     * Removes one picture from a message, or the whole message when it has at most one picture.
     * Any null argument only sends ItemDeleteImgError.
     */
    public synchronized void deleteMessageInfoItemFromImage(final HWMessageAlertorGroupItem groupItem, final HWMessageAlertorInfoItem alertorInfoItem, String imagePath) {
        if (imagePath == null || alertorInfoItem == null || groupItem == null) {
            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeItemDeleteImgError);
            return;
        }
        List<String> pictureArray = alertorInfoItem.getPicturePathArray();
        // Deleting the last picture deletes the message through deleteMessageInfoItems, whose
        // ItemDeleteFinish replaces the ItemDeleteImgFinish sent otherwise. The nested call takes
        // the same lock again, which Java monitors allow.
        if (pictureArray.size() <= 1) {
            ArrayList<HWMessageAlertorInfoItem> alertorInfoItems = new ArrayList<HWMessageAlertorInfoItem>();
            alertorInfoItems.add(alertorInfoItem);
            deleteMessageInfoItems(groupItem, alertorInfoItems);
            return;
        }
        // Only the first path containing imagePath is removed, and break ends the loop before the
        // iterator sees the changed list. When no path matches, the item is still saved and
        // ItemDeleteImgFinish is still sent.
        for (String path : pictureArray) {
            if (path.contains(imagePath)) {
                pictureArray.remove(path);
                HWFileUtil.deleteFileAutarchy(path);
                break;
            }
        }
        alertorInfoItem.setPicturePaths(pictureArray);
        alertorInfoItem.save();
        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeItemDeleteImgFinish);
    }

    /**
     * Doorbell version of the method above, without the null checks. When at most one picture
     * remains, it deletes the rows with the item's message index directly, leaving the picture
     * file, and reports ItemDeleteFinish.
     */
    public synchronized void deleteDoorbellInfoItemFromImage(final HWDeviceDoorbellHistoryItem alertorInfoItem, String imagePath) {

        List<String> pictureArray = alertorInfoItem.getPicturePathArray();
        if (pictureArray.size() <= 1) {
            List<HWDeviceDoorbellHistoryItem> alertorInfoItems = new ArrayList<HWDeviceDoorbellHistoryItem>();
            alertorInfoItems.add(alertorInfoItem);
            HWLogUtils.i("alertorInfoItems.size():" + alertorInfoItems.size());
            for (final HWDeviceDoorbellHistoryItem alertorInfoItem1 : alertorInfoItems) {


                SugarRecord.deleteAll(HWDeviceDoorbellHistoryItem.class, "MSG_INDEX=?", String.valueOf(alertorInfoItem1.getMsgIndex()));

            }
            sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeItemDeleteFinish);
            return;
        }
        for (String path : pictureArray) {
            if (path.contains(imagePath)) {
                pictureArray.remove(path);
                HWFileUtil.deleteFileAutarchy(path);
                break;
            }
        }
        alertorInfoItem.setPicturePaths(pictureArray);
        alertorInfoItem.save();
        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeItemDeleteImgFinish);
    }

    /**
     * Paging direction for the database and network queries: EN starts without an index bound,
     * DOWN asks for rows beyond an index and UP for rows below one. Which argument supplies the
     * index differs per method.
     */
    public enum HWMessageActionType {
        MESSAGE_ACTION_UP,
        MESSAGE_ACTION_EN,
        MESSAGE_ACTION_DOWN,
    }

    public enum HWMessageItemType {
        MESSAGE_TODAY,
        MESSAGE_YESTERDAY,
        MESSAGE_TWODAY,
        MESSAGE_THREEDAY,
    }

    /**
     * Stores 7, 15 or 30 days under MESSAGE_CACHE_TIME_SP_KEY. The group and message requests read
     * the value on every call, while the purge of old rows read it once, when the manager was
     * built.
     */
    public void setCacheTime(HWMessageCacheTimeType cacheTimeType){
        switch (cacheTimeType){
            case MESSAGE_CACHE_TIME_7:
                HWCacheUtil.putInt(HWAppUtils.getContext(), HWMessageManager.MESSAGE_CACHE_TIME_SP_KEY, 7);
                break;
            case MESSAGE_cACHE_TIME_15:
                HWCacheUtil.putInt(HWAppUtils.getContext(), HWMessageManager.MESSAGE_CACHE_TIME_SP_KEY, 15);
                break;
            case MESSAGE_CACHE_TIME_30:
                HWCacheUtil.putInt(HWAppUtils.getContext(), HWMessageManager.MESSAGE_CACHE_TIME_SP_KEY, 30);
                break;
        }
    }

    /**
     * Removes everything stored for one device index across all accounts, since no user filter is
     * applied: groups, message rows with their pictures, hang-up rows and doorbell history. The
     * callback gets finish, or error with the exception text on any exception, and a
     * RequestNewInfoRefresh broadcast follows in both cases.
     */
    public synchronized void deleteAllMessageFromDevice(final int deviceIndex, final HWMessageCallBack messageCallBack){

        HWLogUtils.i("删除某一个设备下的所有消息");
        try {
            SugarRecord.deleteAll(HWMessageAlertorGroupItem.class, " DEVICE_INDEX = ? ", String.valueOf(deviceIndex));
            List<HWMessageAlertorInfoItem> alertorInfoItems = SugarRecord.find(HWMessageAlertorInfoItem.class, " DEVICE_INDEX = ? ", String.valueOf(deviceIndex));
            if (alertorInfoItems != null && alertorInfoItems.size() > 0) {
                // deleteItemPic deletes the files and saves the rows as deleted before the rows
                // themselves are removed.
                deleteItemPic(alertorInfoItems);
            }
            SugarRecord.deleteAll(HWMessageAlertorInfoItem.class, "DEVICE_INDEX = ? ", String.valueOf(deviceIndex));
            SugarRecord.deleteAll(HWDeviceDoorbellHangUpItem.class, "D_IN = ? ", String.valueOf(deviceIndex));
            List<HWDeviceDoorbellHistoryItem> hwDeviceDoorbellHistoryItems = SugarRecord.find(HWDeviceDoorbellHistoryItem.class, "DEVICE_INDEX = ? ", String.valueOf(deviceIndex));
            if (hwDeviceDoorbellHistoryItems != null && hwDeviceDoorbellHistoryItems.size() > 0) {
                // delDoorbellHistoryItem also sends its own ItemDeleteFinish broadcast.
                delDoorbellHistoryItem(hwDeviceDoorbellHistoryItems);
            }
            SugarRecord.deleteAll(HWDeviceDoorbellHistoryItem.class, "DEVICE_INDEX = ? ", String.valueOf(deviceIndex));
            messageCallBack.finish("");
        } catch (Exception e) {
            messageCallBack.error("删除设备所对应的消息时出现了异常：" + e.toString());
        }
        sendBroadcast(HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
    }

    /**
     * Fills the channel name and device ID from the device list only for a group whose device ID
     * is still empty. The group is saved once per matching device.
     */
    private synchronized void updateGroupItemFromDevice(HWMessageAlertorGroupItem groupItem) {
        HWLogUtils.i("更新GroupItem中的设备ID信息");
        if(!HWStringUtils.isEmpty(groupItem.getDeviceId() ))
            return;
        ArrayList<HWBaseDeviceItem> devicesList = HWDevicesManager.getInstance().getAllDeviceList();
        if (devicesList != null && devicesList.size() > 0) {
            for (HWBaseDeviceItem deviceItem : devicesList) {
                if (deviceItem.getnDevID() == groupItem.getDeviceIndex()
                        && deviceItem.getnChannal() == groupItem.getChannal()
                        && deviceItem.getChnType() == groupItem.getChannalType()) {
                    groupItem.setChannalName(deviceItem.getStrChanName());
                    groupItem.setDeviceId(deviceItem.getnDevSN());
                    groupItem.save();
                }
            }
        }
    }

    /**
     * The cutoff is the start of today, as formatted and parsed by HWDateUtil, minus the cached
     * number of days; 30 days gives start of today - 2,592,000,000 ms. Group rows are compared on
     * TIMESTAMP and message rows on ALERTOR_TIME_TIMESTAMP, message pictures are deleted before
     * their rows, and any failure is only printed.
     */
    private synchronized void deleteOldDBData() {

        HWLogUtils.i("删除指定天数之前的所有消息数据");
        messageTimeMillis = System.currentTimeMillis();
        // The int product days * 86,400 is widened by 1000L before it could overflow, and the
        // cutoff is passed as a decimal string for the SQL comparison.
        String time = String.valueOf(HWDateUtil.getTimeMillis(HWDateUtil.getMessageStringDate(messageTimeMillis) + " 00:00:00") - HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_CACHE_TIME_SP_KEY, 30) * 24 * 60 * 60 * 1000L);
        // Delete data older than specified days
        try {
            SugarRecord.deleteAll(HWMessageAlertorGroupItem.class, "TIMESTAMP < ? ", time);
            List<HWMessageAlertorInfoItem> delete_list = SugarRecord.find(HWMessageAlertorInfoItem.class, "ALERTOR_TIME_TIMESTAMP < ? ", time);
            deleteItemPic(delete_list);
            SugarRecord.deleteAll(HWMessageAlertorInfoItem.class, "ALERTOR_TIME_TIMESTAMP < ? ", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks each item deleted, deletes its picture files when it has a path list, and saves the
     * whole list in one transaction. Items without paths are still saved as deleted.
     */
    private synchronized void deleteItemPic(List<HWMessageAlertorInfoItem> alertorInfoItems) {

        HWLogUtils.i("删除指定消息对应的图片文件");

        Iterator<HWMessageAlertorInfoItem> iterator = alertorInfoItems.iterator();
        while (iterator.hasNext()) {
            HWMessageAlertorInfoItem item = iterator.next();
            item.setDelete(true);
            if(item.getPicturePathArray() == null){
                continue;
            }
            for (String imagePath : item.getPicturePathArray()) {
                HWFileUtil.deleteFileAutarchy(imagePath);
                HWLogUtils.i("删除指定消息对应的图片文件OK = " + imagePath);
            }
        }
        SugarRecord.saveInTx(alertorInfoItems);
    }

    /**
     * Sends a push plan to the server. The mode picks setType 0 to 3. Day-only and night-only need
     * at least one period, which becomes a 48-slot array for that plan, while the other plan keeps
     * its cached bytes. For ALL and OFF both plans come from the cache, so the periods are
     * converted but not sent. On success the plan is read back through getMessagePushTime, which
     * refreshes the cache and calls the callback; a non-zero result passes arg1's text to error.
     */
    public void setMessagePushTime(HWMessagePushTimeBean[] pushTimes, HWMessagePushTimeType type, final HWMessageCallBack messageCallBack) {

        byte[] dayScheme = null;
        byte[] nightScheme = null;
        int setType = 0;
        // Copies the mode being left into the open-type key unless it is off, so
        // getMessagePushTimeOpenType returns the last active mode.
        if (HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_TYPE, 0) != 3) {
            HWCacheUtil.putInt(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NO_TYPE, HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_TYPE, 0));
        }
        switch (type){
            case PNTQ_ALL:
                setType = 0;
                // Cached plans are strings of the raw slot bytes, turned back into bytes here.
                dayScheme = HWCacheUtil.getString(HWAppUtils.getContext(),MESSAGE_PUSH_TIME_DAY,"").getBytes();
                nightScheme = HWCacheUtil.getString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NIGHT,"").getBytes();
                break;
            case PNTQ_DAY:
                setType = 1;
                if(pushTimes == null || pushTimes.length <= 0){
                    messageCallBack.error("data error.");
                    return;
                }
                nightScheme = HWCacheUtil.getString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NIGHT,"").getBytes();
                break;
            case PNTQ_NIGHT:
                setType = 2;
                if(pushTimes == null || pushTimes.length <= 0){
                    messageCallBack.error("data error.");
                    return;
                }
                dayScheme = HWCacheUtil.getString(HWAppUtils.getContext(),MESSAGE_PUSH_TIME_DAY,"").getBytes();
                break;
            case PNTQ_OFF:
                setType = 3;
                dayScheme = HWCacheUtil.getString(HWAppUtils.getContext(),MESSAGE_PUSH_TIME_DAY,"").getBytes();
                nightScheme = HWCacheUtil.getString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NIGHT,"").getBytes();
                break;
        }

        // Periods are bubble-sorted in the caller's array by start hour, then start minute, so
        // 22:00 and 08:30 become 08:30 and 22:00. The order does not change which slots get set.
        if(pushTimes != null && pushTimes.length > 0){
            // One flag per half hour: slot i starts at i/2 hours, plus 30 minutes when i is odd.
            // Slot 17 is 08:30 to 09:00 and slot 47 is 23:30 to 24:00.
            byte pushTime[] = new byte[48];
            if(pushTimes.length > 1){
                for (int i = 0; i< pushTimes.length - 1;i++){
                    for(int j = 0; j < pushTimes.length - 1 ; j++){
                        if(pushTimes[j].getFromHour() > pushTimes[j+1].getFromHour()){
                            HWMessagePushTimeBean messagePushTimeBean = pushTimes[j];
                            pushTimes[j] = pushTimes[j+1];
                            pushTimes[j+1] = messagePushTimeBean;
                        }else if(pushTimes[j].getFromHour() == pushTimes[j+1].getFromHour()){
                            if(pushTimes[j].getFromMinute()>pushTimes[j+1].getFromMinute()){
                                HWMessagePushTimeBean  messagePushTimeBean = pushTimes[j];
                                pushTimes[j] = pushTimes[j+1];
                                pushTimes[j+1] = messagePushTimeBean;
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < pushTimes.length; i++) {
                HWMessagePushTimeBean pushTimeBean = pushTimes[i];
                if(pushTimeBean == null){
                    continue;
                }
                // Same-day period: the start slot is fromHour * 2 and the end slot toHour * 2 - 1,
                // each moved on by one for a non-zero minute, so any minute other than 0 counts as
                // half past. 08:30 to 18:00 gives start 17 and end 35, covering 08:30 to 18:00.
                if (pushTimeBean.getFromHour() < pushTimeBean.getToHour()) {//不隔天
                    int start = pushTimeBean.getFromHour() * 2;
                    int end = pushTimeBean.getToHour() * 2 - 1;
                    if (pushTimeBean.getFromMinute() != 0) {
                        start++;
                    }
                    if (pushTimeBean.getToMinute() != 0) {
                        end++;
                    }
                    for (int j = start; j <= end; j++) {
                        pushTime[j] = 1;
                    }
                } else if (pushTimeBean.getFromHour() > pushTimeBean.getToHour()) {//隔天
                    int start = pushTimeBean.getToHour() * 2 - 1;
                    int end = pushTimeBean.getFromHour() * 2;
                    if (pushTimeBean.getFromMinute() != 0) {
                        end++;
                    }
                    if (pushTimeBean.getToMinute() != 0) {
                        start++;
                    }
                    // With toHour 0 and minute 0, start is -1, so only the slots from end onward
                    // are set; 22:00 to 00:00 sets slots 44 to 47.
                    if(start < -1){
                        start = 0;
                    }
                    if(end < 0){
                        end = 0;
                    }
                    for (int j = 0; j < 48; j++) {
                        if (j <= start || j >= end) {
                            pushTime[j] = 1;
                        }
                    }
                } else {//等于，全天或整点
                    int start = pushTimeBean.getToHour() * 2;
                    if (pushTimeBean.getFromMinute() == pushTimeBean.getToMinute()) {//全天
                        for (int j = 0; j < 48; j++) {
                            pushTime[j] = 1;
                        }
                    } else if (pushTimeBean.getFromMinute() != 0) {//半个有效，半个无效
                        for (int j = 0; j < 48; j++) {
                            if (j != start) {
                                pushTime[j] = 1;
                            }
                        }
                    } else {//其他为0
                        pushTime[start] = 1;
                    }
                }
            }

            // Only the plan the chosen mode edits is still null here, so the computed slots go to
            // exactly that plan.
            if (dayScheme == null) {
                dayScheme = pushTime;
            }

            if (nightScheme == null) {
                nightScheme = pushTime;
            }
        }
        

        // The mode and both plans go out in one call; the plan not being edited is sent as last
        // cached.
        HWAPIManeger.HwsdkMngSetPushNotificationScheme(HWUserManager.getInstance().getAccount(),
                HWUserManager.getInstance().getPassword(),
                HWStringUtils.getLocaleLanguage(), setType, dayScheme,
                nightScheme,HWDateUtil.getCurrentTimeZoneFloat(), new HWCallBack() {

                    @Override
                    public void callback(Object obj, Object arg1) {
                        if((Integer) obj == 0){
                            getMessagePushTime(messageCallBack);
                        }else{
                            messageCallBack.error(arg1.toString());
                        }
                    }
                });
    }

    /**
     * Reads the mode and both plans from the server and answers with a HWMessagePushTimeItem. The
     * cached bytes are read before the request so the answer can be compared with them: a changed
     * plan rewrites both cache entries and is decoded fresh, while an unchanged one reuses the
     * cached period text. When the answer is not a map, the item is built from the cached mode and
     * period texts, or error is called if either text is missing.
     */
    public void getMessagePushTime(final HWMessageCallBack messageCallBack) {

        final byte[] nightByte = HWCacheUtil.getString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NIGHT, "").getBytes();
        final byte[] dayByte = HWCacheUtil.getString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_DAY, "").getBytes();

        HWAPIManeger.HwsdkMngGetPushNotificationScheme(HWUserManager.getInstance().getAccount(),
                HWUserManager.getInstance().getPassword(), HWStringUtils.getLocaleLanguage(),
                HWDateUtil.getCurrentTimeZoneFloat(), new HWCallBack() {

                    @SuppressWarnings("unchecked")
					@Override
                    public void callback(Object obj, Object arg1) {
                        if (arg1 instanceof HashMap) {
                            HashMap<String, byte[]> map = (HashMap<String, byte[]>) arg1;

                            byte[] pntq = map.get("pntq");
                            byte[] dayScheme = map.get("dayScheme");
                            byte[] nightScheme = map.get("nightScheme");

                            HWMessagePushTimeItem messagePushTimeItem = new HWMessagePushTimeItem();

                            // The first byte of "pntq" is the mode, stored as 0 to 3. An unknown
                            // value leaves PNTQ_ALL in the item, and a missing one gives PNTQ_ALL
                            // without touching the cache.
                            if (pntq != null && pntq.length > 0) {

                                int pntqType = pntq[0];
                                HWCacheUtil.putInt(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_TYPE, pntqType);
                                HWMessagePushTimeType ptType = HWMessagePushTimeType.PNTQ_ALL;
                                switch (pntqType) {
                                    case 0:
                                        ptType = HWMessagePushTimeType.PNTQ_ALL;
                                        break;
                                    case 1:
                                        ptType = HWMessagePushTimeType.PNTQ_DAY;
                                        break;
                                    case 2:
                                        ptType = HWMessagePushTimeType.PNTQ_NIGHT;
                                        break;
                                    case 3:
                                        ptType = HWMessagePushTimeType.PNTQ_OFF;
                                        break;
                                }
                                messagePushTimeItem.setPntq(ptType);
                            } else {
                                messagePushTimeItem.setPntq(HWMessagePushTimeType.PNTQ_ALL);
                            }

                            if (dayScheme != null && dayScheme.length > 0) {
                                // Compares byte by byte. The first differing byte, or a cached
                                // plan shorter than the answer, stores the answer and its decoded
                                // periods and stops. Reaching the last byte with no difference
                                // uses the cached period text, rebuilding it only when it is
                                // empty.
                                for (int j = 0; j < dayScheme.length; j++) {
                                    if (dayByte != null && dayByte.length <= j || dayScheme[j] != dayByte[j]) {
                                        HWCacheUtil.putString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_DAY, new String(dayScheme));
                                        HWMessagePushTimeBean[] dayPushTimeBeans = obtainPushTimeBeans(dayScheme);
                                        String dayPushTimeItem = makePushTimeBeanToString(dayPushTimeBeans);
                                        HWCacheUtil.putString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_DAY_ITEM, dayPushTimeItem);
                                        messagePushTimeItem.setDayPushTimeBeans(dayPushTimeBeans);
                                        break;
                                    } else if (j == dayScheme.length - 1 && dayScheme[j] == dayByte[j]) {
                                        String dayPushTimeItemStr = HWCacheUtil.getString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_DAY_ITEM, "");
                                        if (!HWStringUtils.isEmpty(dayPushTimeItemStr)) {
                                            messagePushTimeItem.setDayPushTimeBeans(obtainPushTimeBeans(dayPushTimeItemStr));
                                        } else {
                                            HWCacheUtil.putString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_DAY, new String(dayScheme));
                                            HWMessagePushTimeBean[] dayPushTimeBeans = obtainPushTimeBeans(dayScheme);
                                            String dayPushTimeItem = makePushTimeBeanToString(dayPushTimeBeans);
                                            HWCacheUtil.putString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_DAY_ITEM, dayPushTimeItem);
                                            messagePushTimeItem.setDayPushTimeBeans(dayPushTimeBeans);
                                        }
                                    }
                                }
                            }
                            // Night plan, compared the same way as the day plan. A plan missing
                            // from the answer leaves the item's night periods unset.
                            if (nightScheme != null && nightScheme.length > 0) {
                                for (int i = 0; i < nightScheme.length; i++) {
                                    if (nightByte != null && nightByte.length <= i || nightScheme[i] != nightByte[i]) {
                                        HWCacheUtil.putString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NIGHT, new String(nightScheme));
                                        HWMessagePushTimeBean[] nightPushTimeBeans = obtainPushTimeBeans(nightScheme);
                                        String nightPushTimeItem = makePushTimeBeanToString(nightPushTimeBeans);
                                        HWCacheUtil.putString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NIGHT_ITEM, nightPushTimeItem);
                                        messagePushTimeItem.setNightPushTimeBeans(obtainPushTimeBeans(nightScheme));
                                        break;
                                    } else if (i == nightScheme.length - 1 && nightScheme[i] == nightByte[i]) {
                                        String nightPushTimeItemStr = HWCacheUtil.getString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NIGHT_ITEM, "");
                                        if (!HWStringUtils.isEmpty(nightPushTimeItemStr)) {
                                            messagePushTimeItem.setNightPushTimeBeans(obtainPushTimeBeans(nightPushTimeItemStr));
                                        } else {
                                            HWCacheUtil.putString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NIGHT, new String(nightScheme));
                                            HWMessagePushTimeBean[] nightPushTimeBeans = obtainPushTimeBeans(nightScheme);
                                            String nightPushTimeItem = makePushTimeBeanToString(nightPushTimeBeans);
                                            HWCacheUtil.putString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NIGHT_ITEM, nightPushTimeItem);
                                            messagePushTimeItem.setNightPushTimeBeans(nightPushTimeBeans);
                                        }
                                    }
                                }
                            }
                            HWLogUtils.e("messageCallBack.finish");
                            messageCallBack.finish(messagePushTimeItem);
                        } else {
                            // The answer is not a map, so the reply is assembled from the cache
                            // alone and reflects the last successful read.
                            HWMessagePushTimeItem messagePushTimeItem = new HWMessagePushTimeItem();
                            HWMessagePushTimeType ptType = HWMessagePushTimeType.PNTQ_ALL;

                            switch (HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_TYPE, 0)) {
                                case 0:
                                    ptType = HWMessagePushTimeType.PNTQ_ALL;
                                    break;
                                case 1:
                                    ptType = HWMessagePushTimeType.PNTQ_DAY;
                                    break;
                                case 2:
                                    ptType = HWMessagePushTimeType.PNTQ_NIGHT;
                                    break;
                                case 3:
                                    ptType = HWMessagePushTimeType.PNTQ_OFF;
                                    break;
                            }
                            String dayPushTimeItemStr = HWCacheUtil.getString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_DAY_ITEM, "");
                            String nightPushTimeItemStr = HWCacheUtil.getString(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NIGHT_ITEM, "");
                            if (HWStringUtils.isEmpty(dayPushTimeItemStr) || HWStringUtils.isEmpty(nightPushTimeItemStr)) {
                                HWLogUtils.e("messageCallBack.error");
                                messageCallBack.error(arg1.toString());
                                return;
                            }
                            messagePushTimeItem.setPntq(ptType);
                            messagePushTimeItem.setDayPushTimeBeans(obtainPushTimeBeans(dayPushTimeItemStr));
                            messagePushTimeItem.setNightPushTimeBeans(obtainPushTimeBeans(nightPushTimeItemStr));
                            HWLogUtils.e("messageCallBack.finish1");
                            messageCallBack.finish(messagePushTimeItem);
                        }
                    }
                });
    }

    /**
     * Maps the last non-off mode stored by setMessagePushTime to the enum: 0 to ALL, 1 to DAY, 2
     * to NIGHT, 3 to OFF. Nothing stored, or an unknown value, gives ALL.
     */
    public HWMessagePushTimeType getMessagePushTimeOpenType() {
        HWMessagePushTimeType ptType = HWMessagePushTimeType.PNTQ_ALL;
        switch (HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_PUSH_TIME_NO_TYPE, 0)) {
            case 0:
                ptType = HWMessagePushTimeType.PNTQ_ALL;
                break;
            case 1:
                ptType = HWMessagePushTimeType.PNTQ_DAY;
                break;
            case 2:
                ptType = HWMessagePushTimeType.PNTQ_NIGHT;
                break;
            case 3:
                ptType = HWMessagePushTimeType.PNTQ_OFF;
                break;
        }
        return ptType;

    }

    /**
     * All four overloads send MESSAGE_BROADCAST_ACTION to the app's own package with the enum in
     * the "type" extra. They differ only in the extra added: "code", "dateStr", or "msgIndex" with
     * "position".
     */
    private void sendBroadcast(HWMessageManagerBroadcastType type) {
        Intent intent = new Intent();
        intent.setAction(MESSAGE_BROADCAST_ACTION);
        intent.setPackage("com.mastercam");
        intent.putExtra("type", type);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    private void sendBroadcast(HWMessageManagerBroadcastType type, int ret) {
        Intent intent = new Intent();
        intent.setAction(MESSAGE_BROADCAST_ACTION);
        intent.setPackage("com.mastercam");
        intent.putExtra("type", type);
        intent.putExtra("code", ret);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    private void sendBroadcast(HWMessageManagerBroadcastType type, String dateStr) {
        Intent intent = new Intent();
        intent.setAction(MESSAGE_BROADCAST_ACTION);
        intent.setPackage("com.mastercam");
        intent.putExtra("type", type);
        intent.putExtra("dateStr", dateStr);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    private void sendBroadcast(HWMessageManagerBroadcastType type, int msgIndex, int msgPosition) {
        Intent intent = new Intent();
        intent.setAction(MESSAGE_BROADCAST_ACTION);
        intent.setPackage("com.mastercam");
        intent.putExtra("type", type);
        intent.putExtra("msgIndex", msgIndex);
        intent.putExtra("position", msgPosition);
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    /**
     * Encodes each period as from hour, from minute, to hour and to minute joined by commas, with
     * ';' between periods and none after the last. 22:00 to 06:30 and 08:30 to 18:00 give
     * "22,0,6,30;8,30,18,0". Null or empty input gives an empty string, and a null entry throws.
     */
    private String makePushTimeBeanToString(HWMessagePushTimeBean[] dayPushTimeBeans) {
        if (dayPushTimeBeans != null && dayPushTimeBeans.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < dayPushTimeBeans.length; i++) {
                HWMessagePushTimeBean messagePushTimeBean = dayPushTimeBeans[i];
                builder.append(messagePushTimeBean.getFromHour() + ",");
                builder.append(messagePushTimeBean.getFromMinute() + ",");
                builder.append(messagePushTimeBean.getToHour() + ",");
                if (i != dayPushTimeBeans.length - 1)
                    builder.append(messagePushTimeBean.getToMinute() + ";");
                else
                    builder.append(messagePushTimeBean.getToMinute());
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Inverse of makePushTimeBeanToString: one bean per ';' part. A part with fewer than four
     * fields stops the parse and leaves that slot and all later ones null in the returned array. A
     * non-numeric field throws NumberFormatException.
     */
    private HWMessagePushTimeBean[] obtainPushTimeBeans(String pushTimeItems) {
        if (HWStringUtils.isEmpty(pushTimeItems)) {
            return null;
        }
        String[] timeStrs = pushTimeItems.split(";");
        HWMessagePushTimeBean[] messagePushTimeBeans = new HWMessagePushTimeBean[timeStrs.length];
        for (int i = 0; i < timeStrs.length; i++) {
            String[] timeStr = timeStrs[i].split(",");
            if (timeStr.length < 4) {
                break;
            }
            HWMessagePushTimeBean messagePushTimeBean = new HWMessagePushTimeBean();
            messagePushTimeBean.setFromHour(Integer.parseInt(timeStr[0]));
            messagePushTimeBean.setFromMinute(Integer.parseInt(timeStr[1]));
            messagePushTimeBean.setToHour(Integer.parseInt(timeStr[2]));
            messagePushTimeBean.setToMinute(Integer.parseInt(timeStr[3]));
            messagePushTimeBeans[i] = messagePushTimeBean;
        }
		return messagePushTimeBeans;
    }

    /**
     * Turns the half-hour flags into periods, one per run of 1 bytes. A run starting at slot i
     * begins at i/2 hours, plus 30 minutes for odd i. It ends after its last slot j: at j/2 hours
     * and 30 minutes for even j, or at (j+1)/2 hours for odd j. Slots 17 to 35 give 08:30 to
     * 18:00, and a run reaching slot 47 ends at 24:00.
     */
    private HWMessagePushTimeBean[] obtainPushTimeBeans(byte[] pushTimeItems) {
        List<HWMessagePushTimeBean> timeBeans = new ArrayList<HWMessagePushTimeBean>();
        HWMessagePushTimeBean bean = null;
        for (int i = 0; i < pushTimeItems.length; i++) {
            if (pushTimeItems[i] == 1) {
                if (i == 0 || pushTimeItems[i - 1] == 0) {
                    bean = new HWMessagePushTimeBean();
                    timeBeans.add(bean);
                    bean.setFromHour(i / 2);
                    if (i % 2 == 1) {
                        bean.setFromMinute(30);
                    } else {
                        bean.setFromMinute(0);
                    }
                    // A run starting on the final slot first gets 00:00 as its end; the last-slot
                    // step below then overwrites that with 24:00.
                    if (i == pushTimeItems.length - 1) {
                        bean.setToHour(0);
                        bean.setToMinute(0);
                    }
                }
                if (i != pushTimeItems.length - 1) {
                    if (pushTimeItems[i + 1] == 0 && bean != null) {
                        if (i % 2 == 0) {
                            bean.setToHour(i / 2);
                            bean.setToMinute(30);
                        } else {
                            bean.setToHour((i + 1) / 2);
                            bean.setToMinute(0);
                        }
                    }
                }
                if(i == pushTimeItems.length - 1){
                    if(pushTimeItems[i] == 1){
                        if(bean != null){
                            bean.setToHour((i + 1) / 2);
                            bean.setToMinute(0);
                        }
                    }
                }
            }
        }
        // When no slot is set, the result is one bean with toHour 24 and the bean's defaults for
        // its other fields.
        if(timeBeans.size() <= 0){
            HWMessagePushTimeBean[] messagePushTimeBeans = new HWMessagePushTimeBean[1];
            messagePushTimeBeans[0] = new HWMessagePushTimeBean();
            messagePushTimeBeans[0].setToHour(24);
            return messagePushTimeBeans;
        }
        // A run starting at 00:00 plus another ending at 24:00 form one period across midnight:
        // the first takes the last one's start and the last is dropped. 00:00 to 06:30 and 22:00
        // to 24:00 become 22:00 to 06:30. A single run from 00:00 to 24:00 is kept as it is.
        if(timeBeans.get(0).getFromHour() == 0 && timeBeans.get(0).getFromMinute() == 0 &&
                timeBeans.get(timeBeans.size() - 1).getToHour() == 24 &&
                timeBeans.get(timeBeans.size() - 1).getToMinute() == 0){
            if(timeBeans.size() > 1){
                timeBeans.get(0).setFromHour(timeBeans.get(timeBeans.size() - 1).getFromHour());
                timeBeans.get(0).setFromMinute(timeBeans.get(timeBeans.size() - 1).getFromMinute());
                timeBeans.remove(timeBeans.size() - 1);
            }
        }
        HWMessagePushTimeBean[] messagePushTimeBeans = new HWMessagePushTimeBean[timeBeans.size()];
        for (int i = 0; i < messagePushTimeBeans.length; i++) {
            messagePushTimeBeans[i] = timeBeans.get(i);
        }
		return messagePushTimeBeans;
    }

    /** Public database data acquisition method */

    /** When obtaining message, obtain the message data of which is validated by comparison */
    public static List<HWMessageAlertorGroupItem> getValidMsgGroupFromDB() {
        // Loads the account's groups, newest ID first, and keeps a group only when some message
        // row has channel type 0 and the group's device index, whatever the group's own channel or
        // type. The kept list is sorted with HWMessageGroupComparator. No account or no stored
        // groups returns null, while groups that all fail the check give an empty list.
        if (HWStringUtils.isEmpty(HWUserManager.getInstance().getAccount())) {
            return null;
        }
        List<HWMessageAlertorGroupItem> groupItems = null;
        List<HWMessageAlertorGroupItem> sourceGroupItems = SugarRecord.find(HWMessageAlertorGroupItem.class,
                "USER like ?", new String[] {HWUserManager.getInstance().getAccount()}, null, "ID desc", null);
        if(sourceGroupItems != null && !sourceGroupItems.isEmpty()) {
            groupItems = new ArrayList<>();
            for(HWMessageAlertorGroupItem item : sourceGroupItems) {
                List<HWMessageAlertorInfoItem> itemList = SugarRecord.find(HWMessageAlertorInfoItem.class, " CHANNAL_TYPE=? and DEVICE_INDEX=?",
                        "0", String.valueOf(item.getDeviceIndex()));
                if(itemList !=null && !itemList.isEmpty()){
                    groupItems.add(item);
                }
            }
        }
        if(groupItems != null && !groupItems.isEmpty()) {
            Collections.sort(groupItems, new HWMessageGroupComparator());
        }
        return groupItems;
    }

    public static List<HWMessageAlertorGroupItem> getMsgGroupFromDB() {
        if (HWStringUtils.isEmpty(HWUserManager.getInstance().getAccount())) {
            return null;
        }
        // Same account query without the message check. The "ID desc" order only decides between
        // groups the comparator treats as equal, because Collections.sort is stable.
        List<HWMessageAlertorGroupItem> groupItems = SugarRecord.find(HWMessageAlertorGroupItem.class,
                "USER like ?", new String[] {HWUserManager.getInstance().getAccount()}, null, "ID desc", null);
        Collections.sort(groupItems,new HWMessageGroupComparator());


        return groupItems;
    }

    /**
     * Returns one channel's undeleted messages whose ALERTOR_TIME starts with queryDay, highest
     * message index first. Duplicates by the item's equals are dropped, keeping the first. No
     * match or any exception returns null, and a null groupItem fails at the log line inside the
     * try, so it also returns null.
     */
    public static List<HWMessageAlertorInfoItem> getDayMsgItemFromDB(final HWMessageAlertorGroupItem groupItem, String queryDay) {
        try {
            HWLogUtils.i("getDayMsgItemFromDB->queryDay::deviceIndex::channal::channalType::isDelete==" + queryDay + "::" + groupItem.getDeviceIndex() + "::" + groupItem.getChannal() + "::" + groupItem.getChannalType());

            // LIKE with queryDay followed by '%' is a prefix match on the stored time text; the
            // "100000" limit caps the rows read.
            List<HWMessageAlertorInfoItem> alertorInfoItems = SugarRecord.find(HWMessageAlertorInfoItem.class,
                    "ALERTOR_TIME like ? and DEVICE_INDEX = ? and CHANNAL = ? and CHANNAL_TYPE = ? and IS_DELETE = ?",
                    new String[]{queryDay + "%", String.valueOf(groupItem.getDeviceIndex()), String.valueOf(groupItem.getChannal()), String.valueOf(groupItem.getChannalType()), "0"}, null, "MSG_INDEX desc", "100000");
            HWLogUtils.i("getDayMsgItemFromDB->从数据库读取消息详细数据数量为 " + (alertorInfoItems == null ? "null" : alertorInfoItems.size()));
            HWLogUtils.i("getDayMsgItemFromDB->alertorInfoItems==" + (alertorInfoItems != null ? alertorInfoItems.toString() : "null"));
            if (alertorInfoItems != null && alertorInfoItems.size() > 0) {
                List<HWMessageAlertorInfoItem> cacheAlertorInfoItems = new ArrayList<HWMessageAlertorInfoItem>();
                if (alertorInfoItems.size() > 1) {
                    for (int i = 0; i < alertorInfoItems.size(); i++) {
                        if (!cacheAlertorInfoItems.contains(alertorInfoItems.get(i))) {
                            cacheAlertorInfoItems.add(alertorInfoItems.get(i));
                        }
                    }
                } else {
                    cacheAlertorInfoItems.addAll(alertorInfoItems);
                }
                return cacheAlertorInfoItems;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * EN returns every row in ascending order. DOWN returns rows with MSG_INDEX above msgIndex,
     * ascending. UP returns rows below `page`, ascending. The list is reversed before it is
     * returned, so all come back newest first, and rows loaded UP go on below the oldest shown.
     */
    public static List<HWMessageAlertorInfoItem> getMsgItemFromDB(int page, final HWMessageAlertorGroupItem groupItem,
                                                                  HWMessageActionType actionType, int msgIndex) {
        long startTime = System.currentTimeMillis();
        try {
            // Placeholders are filled in order: device index, channel, channel type, "0" for
            // IS_DELETE, then the index bound when additionString adds one.
            String filterString = "DEVICE_INDEX=? and CHANNAL=? and ";
            String orderString;
            String additionString;

            switch (actionType) {
                case MESSAGE_ACTION_EN: {
                    orderString = " asc";
                    additionString = "";
                    // EN ignores the msgIndex argument. DOWN keeps it as the lower bound, while UP
                    // replaces it with page as the upper bound.
                    msgIndex = 0;
                    break;
                }
                case MESSAGE_ACTION_DOWN: {
                    orderString = " asc";
                    additionString = " and MSG_INDEX>?";
                    break;
                }
                case MESSAGE_ACTION_UP: {
                    orderString = " asc";
                    additionString = " and MSG_INDEX<?";
                    msgIndex = page;
                    break;
                }
                default: {
                    orderString = " asc";
                    additionString = "";
                    msgIndex = 0;
                    break;
                }
            }

            String[] filterArrays = null;
            if (HWStringUtils.isEmpty(additionString)) {
                // Channel type 3 swaps the device and channel conditions for PARAM1, the account
                // each fetched message stores. Such a group gathers that type's messages from
                // every device and channel of the account.
                if (groupItem.getChannalType() == 3) {
                    if (HWStringUtils.isEmpty("")) {
                        filterArrays = new String[]{HWUserManager.getInstance().getAccount(), String.valueOf(groupItem.getChannalType()), "0"};
                    } else {
                        filterArrays = new String[]{HWUserManager.getInstance().getAccount(), "", String.valueOf(groupItem.getChannalType()), "0"};
                    }

                    filterString = " PARAM1=? and ";
                } else {
                    if (HWStringUtils.isEmpty("")) {
                        filterArrays = new String[]{String.valueOf(groupItem.getDeviceIndex()), String.valueOf(groupItem.getChannal()), String.valueOf(groupItem.getChannalType()), "0"};
                    } else {
                        filterArrays = new String[]{"", String.valueOf(groupItem.getDeviceIndex()), String.valueOf(groupItem.getChannal()), String.valueOf(groupItem.getChannalType()), "0"};
                    }
                }
            } else {
                if (groupItem.getChannalType() == 3) {
                    if (HWStringUtils.isEmpty("")) {
                        filterArrays = new String[]{HWUserManager.getInstance().getAccount(), String.valueOf(groupItem.getChannalType()), "0",String.valueOf(msgIndex)};
                    } else {
                        filterArrays = new String[]{HWUserManager.getInstance().getAccount(), "", String.valueOf(groupItem.getChannalType()), "0",String.valueOf(msgIndex)};
                    }

                    filterString = " PARAM1=? and ";
                } else {
                    if (HWStringUtils.isEmpty("")) {
                        filterArrays = new String[]{String.valueOf(groupItem.getDeviceIndex()), String.valueOf(groupItem.getChannal()), String.valueOf(groupItem.getChannalType()), "0",String.valueOf(msgIndex)};
                    } else {
                        filterArrays = new String[]{"", String.valueOf(groupItem.getDeviceIndex()), String.valueOf(groupItem.getChannal()), String.valueOf(groupItem.getChannalType()), "0",String.valueOf(msgIndex)};
                    }
                }
            }
            filterString += "CHANNAL_TYPE=? and IS_DELETE=?";
            filterString += additionString;
            List<HWMessageAlertorInfoItem> items
                    = SugarRecord.find(HWMessageAlertorInfoItem.class, filterString, filterArrays,
                    null, "MSG_INDEX" + orderString, "100000");

            if (items != null && items.size() > 0) {
                List<HWMessageAlertorInfoItem> resultList = new ArrayList<>();
                // Duplicates by equals are dropped, keeping the first; the "100000" limit caps the
                // rows read.
                if (items.size() > 1) {
                    for (HWMessageAlertorInfoItem temp : items) {
                        if (!resultList.contains(temp)) {
                            resultList.add(temp);
                        }
                    }
                } else {
                    resultList.addAll(items);
                }
                Collections.reverse(resultList);
                return resultList;
            } else {
                // Nothing stored: an EN load with a network sends RequestNewInfoRefresh with a
                // deviceRresh extra of 0 and returns null. Other actions return null without a
                // broadcast, and exceptions also return null.
                switch (actionType) {
                    case MESSAGE_ACTION_EN: {
                        if (!HWNetUtil.isNetworkAvailable(HWAppUtils.getContext())) {
                            return null;
                        }
                        Intent intent = new Intent();
                        intent.setAction(MESSAGE_BROADCAST_ACTION);
                        intent.setPackage("com.mastercam");
                        intent.putExtra("type", HWMessageManagerBroadcastType.HWMessageManagerBroadcastTypeRequestNewInfoRefresh);
                        intent.putExtra("deviceRresh", 0);
                        HWAppUtils.getContext().sendBroadcast(intent);
                        return null;
                    }
                    default: {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            HWLogUtils.e("getMsgItemFromDB()->get messages from local database failed " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns all undeleted messages of a group, highest message index first. It uses the same
     * channel type 3 rule as getMsgItemFromDB and removes no duplicates. A null group or a failed
     * query returns null.
     */
    public static List<HWMessageAlertorInfoItem> getMsgItemsOfGroupFromDB(final HWMessageAlertorGroupItem groupItem) {
        if (groupItem == null) {
            return null;
        }
        List<HWMessageAlertorInfoItem> alertorInfoItems = null;
        String filterString;
        String[] filterArrays;
        if (groupItem.getChannalType() == 3) {
            filterArrays = new String[]{HWUserManager.getInstance().getAccount(), String.valueOf(groupItem.getChannalType()), "0"};
            filterString = " PARAM1 = ? and CHANNAL_TYPE = ? and IS_DELETE = ?";
        } else {
            filterArrays = new String[]{String.valueOf(groupItem.getDeviceIndex()), String.valueOf(groupItem.getChannal()), String.valueOf(groupItem.getChannalType()), "0"};
            filterString = "DEVICE_INDEX = ? and CHANNAL = ? and CHANNAL_TYPE = ? and IS_DELETE = ?";
        }
        try {
            alertorInfoItems = SugarRecord.find(HWMessageAlertorInfoItem.class, filterString, filterArrays, null, "MSG_INDEX DESC", null);
        } catch (Exception e) {
            e.printStackTrace();
            HWLogUtils.e("getMsgItemsOfGroupFromDB()->get messages from local database failed " + e.getMessage());
        }
        return alertorInfoItems;
    }

    /**
     * Existence test with the same filter and a limit of one row; a failed query counts as no
     * rows.
     */
    public static boolean msgItemExistOfGroupInDB(final HWMessageAlertorGroupItem groupItem) {
        if (groupItem == null) {
            return false;
        }
        List<HWMessageAlertorInfoItem> alertorInfoItems = null;
        String filterString;
        String[] filterArrays;
        if (groupItem.getChannalType() == 3) {
            filterArrays = new String[]{HWUserManager.getInstance().getAccount(), String.valueOf(groupItem.getChannalType()), "0"};
            filterString = " PARAM1 = ? and CHANNAL_TYPE = ? and IS_DELETE = ?";
        } else {
            filterArrays = new String[]{String.valueOf(groupItem.getDeviceIndex()), String.valueOf(groupItem.getChannal()), String.valueOf(groupItem.getChannalType()), "0"};
            filterString = "DEVICE_INDEX = ? and CHANNAL = ? and CHANNAL_TYPE = ? and IS_DELETE = ?";
        }

        try {
            alertorInfoItems = SugarRecord.find(HWMessageAlertorInfoItem.class,
                    filterString, filterArrays, null, null, "1");
        } catch (Exception e) {
            e.printStackTrace();
            HWLogUtils.e("msgItemExistOfGroupInDB()->get messages from local database failed " + e.getMessage());
        }

        return alertorInfoItems != null && alertorInfoItems.size() > 0;
    }

    /**
     * Maps the action to the request: EN sends action 4 from index 0, DOWN sends 3 from page, and
     * UP sends 2 from currentIndex. A start index of -1 skips the request: the group's new count
     * is zeroed and saved, and finish is called with a text. The account read here is written to
     * each saved row's PARAM1, which the channel type 3 queries select on.
     */
    public static void getMsgItemFromNet3(final int msgType, int page, int currentIndex, final HWMessageAlertorGroupItem groupItem, final HWMessageActionType actionType, String snapUtcBegin, String snapUtcEnd, final HWMessageCallBack messageCallBack) {
        try {
            int actionId = 4;
            int fromIndex = 0;
            switch (actionType) {
                case MESSAGE_ACTION_EN: {
                    fromIndex = 0;
                    break;
                }
                case MESSAGE_ACTION_DOWN: {
                    actionId = 3;
                    fromIndex = page;
                    break;
                }
                case MESSAGE_ACTION_UP: {
                    actionId = 2;
                    fromIndex = currentIndex;
                    break;
                }
                default: {
                    fromIndex = 0;
                    break;
                }
            }
            if (fromIndex == -1) {
                groupItem.setNewMessageCount(0);
                HWLogUtils.i("groupItem.setNewMessageCount() 111 " + groupItem.getDeviceId() + "::" + 0);
                groupItem.save();
                messageCallBack.finish("服务器先前已经通知，没有更多的数据了，不再访问服务器");
                return;
            }
			final String account=HWUserManager.getInstance().getAccount();
            String password = HWUserManager.getInstance().getPassword();
            String language = HWStringUtils.getLocaleLanguage();
            int cacheTime = HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_CACHE_TIME_SP_KEY, 30);
            // Asked as getDoorbellHistoryFromNet asks; each alarm is saved as a message row of the
            // group in place of the rows of the same message index or of the same alarm (device and
            // pictures), as the one its notification saved.
            HWAPIManeger.HwsdkMngGetHistoryAlarmMsg(account, password, language, groupItem.getDeviceId(),
                    (byte) groupItem.getChannalType(), groupItem.getChannal(), snapUtcBegin, snapUtcEnd, HWDateUtil.getCurrentTimeZoneFloat(),
                    (byte) actionId, msgType, fromIndex, cacheTime,
                    new HWCallBack() {

                        @Override
                        public synchronized void callback(Object obj, final Object param) {
                            // A null or empty array is handed to noAlarmInfos, which reads obj as
                            // a no-data or failure text.
                            HWAlarmInfo[] alarmInfos = (HWAlarmInfo[]) param;
                            if (alarmInfos == null || alarmInfos.length == 0) {
                                noAlarmInfos(obj, messageCallBack);
                                return;
                            }
                            for (HWAlarmInfo alarmInfo : alarmInfos) {
                                HWMessageAlertorInfoItem item = new HWMessageAlertorInfoItem();
                                item.setMsgIndex(alarmInfo.nMsgIndex);
                                item.setDeviceIndex(alarmInfo.nDevIndex);
                                item.setChannal(alarmInfo.nChannal);
                                item.setChannalType(groupItem.getChannalType());
                                item.setAlmInputType(alarmInfo.almInputType);
                                item.setAlmType(alarmInfo.AlmType);
                                item.setLinkage(alarmInfo.linkage);
                                item.setAlertorTime(alarmInfo.tsUtc);
                                item.setSrvTime(alarmInfo.srvTime);
                                // Day text and timestamp come from srvTime, not tsUtc, and
                                // deleteOldDBData purges by this timestamp.
                                item.setAlertorTimeDay(HWDateUtil.getStringDate(HWDateUtil.getTimeMillis(alarmInfo.srvTime)));
                                item.setAlertorTimeTimestamp(HWDateUtil.getTimeMillis(alarmInfo.srvTime));
                                item.setParam1(account);
                                SugarRecord.deleteAll(HWMessageAlertorInfoItem.class, "MSG_INDEX=?", String.valueOf(item.getMsgIndex()));
                                if (!HWStringUtils.isEmpty(alarmInfo.picture)) {
                                    item.setPicture(alarmInfo.picture);
                                    item.setPictures(Arrays.asList(alarmInfo.picture.split("\\^")));
                                    SugarRecord.deleteAll(HWMessageAlertorInfoItem.class, "DEVICE_INDEX=? and PICTURES=?", String.valueOf(item.getDeviceIndex()), item.getPictures());
                                }
                                item.save();
                            }
                            // finish receives only a status text, not the saved items.
                            messageCallBack.finish("从服务器读取消息Item数据成功,并写入数据库中");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages one device's fetched doorbell rows for the account, those with PARAM2 "1", 20 at a
     * time. EN gives the newest 20, DOWN the 20 just above currentIndex in ascending order, and UP
     * the 20 just below page, newest first. Unlike getMsgItemFromDB, nothing is reversed, so DOWN
     * results come oldest first.
     */
    public static List<HWDeviceDoorbellHistoryItem> getDoorbellHistoryFromDB(int deviceIndex, int page, HWMessageActionType actionType, int currentIndex) {//获取数据
        try{
        String[] filterArrays ;
        String orderString = " desc";
        String filterString = "DEVICE_INDEX=? and PARAM2=? and PARAM1=?";
        String additionString = "";
        filterArrays = new String[]{String.valueOf(deviceIndex), "1", HWUserManager.getInstance().getAccount()};
        List<HWDeviceDoorbellHistoryItem> items;
        int msgIndex = 0;
        switch (actionType) {
            case MESSAGE_ACTION_EN:
                orderString = " desc";
                additionString = "";
                break;
            case MESSAGE_ACTION_DOWN:
                orderString = " asc";
                additionString = " and MSG_INDEX>?";
                msgIndex = currentIndex;
                break;
            case MESSAGE_ACTION_UP:
                orderString = " desc";
                additionString = " and MSG_INDEX<?";
                msgIndex = page;
                break;
            default:
                break;
        }
        if(!additionString.equals("")){
            filterArrays = new String[]{String.valueOf(deviceIndex), "1", HWUserManager.getInstance().getAccount(), String.valueOf(msgIndex)};
        }

            filterString += additionString;
            items = SugarRecord.find(HWDeviceDoorbellHistoryItem.class,
                    filterString, filterArrays, null, "MSG_INDEX" + orderString, "20");

        if (items != null && items.size() > 0) {
            HWLogUtils.e("从数据库读取消息详细数据 alertorInfoItems.size()="+items.size());
            List<HWDeviceDoorbellHistoryItem> cacheAlertorInfoItems = new ArrayList<HWDeviceDoorbellHistoryItem>();
            // Among rows sharing a message index, the last one is kept: an item is skipped when
            // any later row has the same index. Indices 9, 9, 8 keep the second 9 and the 8.
            if(items.size()>1){
                for (int i = 0;i < items.size();i++){
                    boolean flag = false;
                    for (int j = i+1;j < items.size();j++){
                        if(items.get(i).getMsgIndex() == items.get(j).getMsgIndex()){
                            flag = true;
                        }
                    }
                    if(!flag){
                        cacheAlertorInfoItems.add(items.get(i));
                    }
                }
            }else{
                cacheAlertorInfoItems.addAll(items);
            }
            return cacheAlertorInfoItems;
        } else {
            HWLogUtils.e("从数据库读取消息详细数据失败 getDoorbellHistoryFromDB 没有数据了");
        }
        }catch (Exception e){
            e.printStackTrace();
            HWLogUtils.i("从数据库读取消息详细数据失败 getDoorbellHistoryFromDB = "+e.getMessage());
            return null;
        }
        // No rows gives null, as an exception does; the method never returns an empty list.
        return null;
    }

    /**
     * Requests a device's doorbell alarms with the same action mapping as getMsgItemFromNet3,
     * passing params where that method passes the group's device ID, and without the -1 shortcut.
     * Each alarm replaces the rows of its message index and is marked with the account in PARAM1
     * and "1" in PARAM2, which getDoorbellHistoryFromDB filters on. Its hang-up flag comes from a
     * stored hang-up row.
     */
    public static void getDoorbellHistoryFromNet(final int msgType, int page, int currentIndex, final String params,
                                               final int msgChannalType, final int msgChannal, final HWMessageActionType actionType,
                                               String snapUtcBegin, String snapUtcEnd, final HWMessageCallBack messageCallBack) {
        try {
            int actionId = 4;
            int fromIndex = 0;
            switch (actionType) {
                case MESSAGE_ACTION_EN: {
                    actionId = 4;
                    fromIndex = 0;
                    break;
                }
                case MESSAGE_ACTION_DOWN: {
                    actionId = 3;
                    fromIndex = page;
                    break;
                }
                case MESSAGE_ACTION_UP: {
                    actionId = 2;
                    fromIndex = currentIndex;
                    break;
                }
                default: {
                    actionId = 4;
                    break;
                }
            }

            String account = HWUserManager.getInstance().getAccount();
            String password = HWUserManager.getInstance().getPassword();
            String language = HWStringUtils.getLocaleLanguage();
            int cacheTime = HWCacheUtil.getInt(HWAppUtils.getContext(), MESSAGE_CACHE_TIME_SP_KEY, 30);
            HWAPIManeger.HwsdkMngGetHistoryAlarmMsg(account, password, language, params,
                    (byte) msgChannalType, msgChannal, snapUtcBegin, snapUtcEnd, HWDateUtil.getCurrentTimeZoneFloat(),
                    (byte) actionId, msgType, fromIndex, cacheTime,
                    new HWCallBack() {

                        @Override
                        public synchronized void callback(Object obj, final Object param) {
                            HWAlarmInfo[] alarmInfos = (HWAlarmInfo[]) param;
                            /**
                             * 判断是否获取到了正确的alarm 数据
                             */
                            if (alarmInfos == null || alarmInfos.length == 0) {
                                noAlarmInfos(obj, messageCallBack);
                            } else {
                                List<HWDeviceDoorbellHistoryItem> cacheAlertorInfoItems = new ArrayList<HWDeviceDoorbellHistoryItem>();
                                HWLogUtils.e("999999alarmInfos.length="+alarmInfos.length);
                                for (int i = 0; i < alarmInfos.length; i++) {
                                    HWDeviceDoorbellHistoryItem item = new HWDeviceDoorbellHistoryItem();
                                    item.setChannal(alarmInfos[i].nChannal);
                                    item.setDeviceIndex(alarmInfos[i].nDevIndex);
                                    item.setChannalType(msgChannalType);
                                    item.setLinkage(alarmInfos[i].linkage);
                                    item.setAlertorTime(alarmInfos[i].tsUtc);
                                    item.setSrvTime(alarmInfos[i].srvTime);
                                    item.setAlertorTimeDay(HWDateUtil.getStringDate(HWDateUtil.getTimeMillis(alarmInfos[i].srvTime)));
                                    item.setAlertorTimeTimestamp(HWDateUtil.getTimeMillis(alarmInfos[i].srvTime));
                                    item.setAlmInputType(alarmInfos[i].almInputType);
                                    item.setAlmType(alarmInfos[i].AlmType);
                                    item.setMsgIndex(alarmInfos[i].nMsgIndex);
                                    // 删除已存在的数据
                                    SugarRecord.deleteAll(HWDeviceDoorbellHistoryItem.class, "MSG_INDEX=?", String.valueOf(item.getMsgIndex()));
                                    item.setPicture(alarmInfos[i].picture);
                                    item.setParam1(HWUserManager.getInstance().getAccount());
                                    item.setParam2(String.valueOf(1));
                                    if (alarmInfos[i].picture != null && !alarmInfos[i].picture.equals("")) {
                                        // The hang-up row must match the account, the whole
                                        // picture string exactly and the device index. The first
                                        // match's text is parsed as an int, so a non-numeric value
                                        // throws inside the callback.
                                        List<HWDeviceDoorbellHangUpItem> list = SugarRecord.find(HWDeviceDoorbellHangUpItem.class,
                                                "D_USER like ? and IMG = ? and D_IN = ?", HWUserManager.getInstance().getAccount(),
                                                alarmInfos[i].picture,
                                                String.valueOf(alarmInfos[i].nDevIndex));
                                        if (list != null && list.size() > 0) {
                                            item.setHandUp(Integer.parseInt(list.get(0).getHangUp()));
                                        } else {
                                            item.setHandUp(0);
                                        }
                                    } else {
                                        item.setHandUp(0);
                                    }
                                    if (!HWStringUtils.isEmpty(alarmInfos[i].picture)) {
                                        List<String> alarmInfoList = Arrays.asList(alarmInfos[i].picture.split("\\^"));
                                        item.setPictures(alarmInfoList);
                                    }
                                    // Each item is saved in its own transaction. The collected
                                    // list is not passed on to the callback.
                                    SugarRecord.saveInTx(item);
                                    cacheAlertorInfoItems.add(item);
                                    HWLogUtils.i("从服务器读取消息Item数据 = " + item.toString());
                                }
                                messageCallBack.finish("从服务器读取消息Item数据成功,并写入数据库中");
                            }
                        }


                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty answer of HwsdkMngGetHistoryAlarmMsg. Same "…|name=code" failure text as the size
     * request. Code 0 finishes with "no more messages". 240201 first reports the error, then sends
     * the password-change broadcast.
     */
    private static void noAlarmInfos(Object obj, HWMessageCallBack messageCallBack) {
        // A last piece without '=', or with a non-numeric code, throws here. The calling callbacks
        // have no catch around this call, so in that case neither finish nor error is called.
        String[] errorString = obj.toString().split("\\|");
        if (errorString != null && errorString.length > 0) {
            String[] errors = errorString[errorString.length - 1].split("=");
            int errorCode = Integer.parseInt(errors[1]);
            if (errorCode == 0) {
                messageCallBack.finish("没有更多的消息了");
            } else {
                messageCallBack.error(errorCode + "");
                if (errorCode == 240201){
                    Intent intent = new Intent();
                    intent.setAction("hw.mastercam.pwd.change");
                    intent.setPackage("com.mastercam");
                    HWAppUtils.getContext().sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Ordinals match the stored mode numbers 0 to 3 used by the switches above and the setType
     * that setMessagePushTime sends.
     */
    public enum HWMessagePushTimeType {
        PNTQ_ALL, PNTQ_DAY, PNTQ_NIGHT, PNTQ_OFF
    }

    /**
     * Goes into every broadcast's "type" extra, which works because enums are Serializable. The
     * call site decides the other extras: picture results carry msgIndex and position, and
     * RequestNewError may carry code or dateStr.
     */
    public enum HWMessageManagerBroadcastType {
        HWMessageManagerBroadcastTypeRequestNewInfoRefresh,
        HWMessageManagerBroadcastTypeRequestNewError,
        HWMessageManagerBroadcastTypeRequestNewZero,
        HWMessageManagerBroadcastTypeItemDeleteFinish,
        HWMessageManagerBroadcastTypeItemDeleteImgFinish,
        HWMessageManagerBroadcastTypeItemDeleteImgError,
        HWMessageManagerBroadcastTypeItemRefresh,
        HWMessageManagerBroadcastTypeItemError,
        HWMessageManagerBroadcastTypeItemNotNewData,
        HWMessageManagerBroadcastTypeItemDayOK,
        HWMessageManagerBroadcastTypeItemDayFail,
        HWMessageManagerBroadcastTypeAlarmGroupImageRefresh,
        HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh,
        HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError,
        HWMessageManagerBroadcastTypeAlarmInfoAnotherImageRefresh,
        HWMessageManagerBroadcastTypeAlarmInfoAnotherImageError,
        HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull,
        HWMessageManagerBroadcastPushImageError,
        HWMessageManagerBroadcastPushImageRefrech,
    }

    /**
     * setCacheTime maps each constant to 7, 15 or 30 days; 30 is also the default when nothing is
     * stored.
     */
    public enum HWMessageCacheTimeType {
        MESSAGE_CACHE_TIME_7,
        MESSAGE_cACHE_TIME_15,
        MESSAGE_CACHE_TIME_30
    }
}
