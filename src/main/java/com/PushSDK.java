/*
 * Sets up this app's push notifications as a single shared object. init checks for Google Play
 * services and a Huawei or Honor device brand. It then registers with the first channel that
 * yields a token: Firebase, the Huawei service, or the native DPS library. It hands that channel's
 * name and token to pushHandler. The DPS path reads its settings from manifest meta-data and
 * caches its token in SharedPreferences. It starts DPSService and registers a receiver whose
 * broadcasts trigger an SPS file download on a worker thread. Static config fields and shareEdit
 * are filled in doInitDPS, so later NDT and SPS calls depend on that step having run first.
 */
package com;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cs2.sps.SPS_API;
import com.torbemex.ppcs_api.DPSService;
import com.torbemex.ppcs_api.DPS_API;
import com.example.aipn_client_dps.WiPN_API;
import com.example.aipn_client_dps.util.Tools;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.huawei.MyHmsMessageService;
import com.log.DPSLogger;
import com.daldavia.PushParams;
import com.ndt.ppcs_api.NDT_API;
import com.ndt.ppcs_api.st_NDT_NetInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton; whichever registration path finishes last decides pushType and pushParams.
 */
public class PushSDK {

    /**
     * Filled by loadData from the InitString meta-data; startInit passes it to
     * NDT_PPCS_Initialize.
     */
    public static String InitString;
    /**
     * Filled by loadData from the AES128Key meta-data and passed with InitString to
     * NDT_PPCS_Initialize.
     */
    public static String AES128Key;
    /**
     * DPS server host, port and key come from manifest meta-data in loadData and feed
     * DPS_Initialize in getDPSToken.
     */
    private static String dps_server;
    private static int dps_port;
    private static String dps_key;
    /**
     * An empty value means no token is cached yet; doInitDPS reloads it from preferences and only
     * calls getDPSToken when it is still empty.
     */
    private static String dps_Token = "";
    public static String fcmToken;
    public static final String PushChannelGeTui = "geTui";

    /**
     * Static so the static SPSDownload can pass it to CS2_SPS_Download; set only in loadData.
     */
    private static String AuthWord;
    /**
     * Fair lock that serializes writeToFile, so appends from different threads do not interleave
     * within one file.
     */
    private static final Lock _mutex = new ReentrantLock(true);

    private static boolean WRITE_LOG_TO_FILE = true;
    private static final String LOG_TAG = "PushSDK";
    public Context context;
    public EventListener eventListener;
    private SharedPreferences share;
    private SharedPreferences.Editor shareEdit;
    private PushParams pushParams;
    private boolean isNDTInit = false;
    /**
     * Only chooses which startup text doInitDPS logs: true gives the http message, false prints
     * the NDT, DPS and SPS versions.
     */
    private boolean isHttp = true;//false: ndt模式，true: http模式
    private boolean isShowNDTVersion = false;
    private String gSNDIDString;

    /**
     * IDs passed to WiPN_QueryAll; the ten entries match the 10*128-byte result buffer in
     * getNewSNDIDString.
     */
    private final String[] QueryDID = {
            "AIPN-000003-WBLRK", "AIPN-000004-YZTTH", "AIPN-000005-FPCMT", "AIPN-000006-UGBLW",
            "AIPN-000007-DDFGM", "AIPN-000008-CYTKR", "AIPN-000009-UCWJJ", "AIPN-000010-DNWBL",
            "AIPN-000011-ENGMG", "AIPN-000012-UYYZK"
    };
    private List<String> didArray = new ArrayList<>();
    private MyRecevier receiver = null;

    /**
     * Mirrors pushParams as a name/token pair, such as ("FCM", token) or ("DPS", dps_Token).
     */
    public Pair<String, String> pushType;
    boolean supportFCM = false;
    boolean supportHuawei = false;

    private String pushChannel = "";
    private String clientId = "";

    public String getPushChannel() {
        return pushChannel;
    }

    public void setPushChannel(String pushChannel) {
        this.pushChannel = pushChannel;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private PushSDK() {}

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, with
     * class-loading providing thread safety.
     */
    private static class PushSDKHolder {
        private static final PushSDK pushSDK = new PushSDK();
    }

    public static PushSDK getInstance() {
        return PushSDKHolder.pushSDK;
    }

    /**
     * Must run before any other method because every path reads context. FCM is tried first and
     * Firebase answers asynchronously. Without Google Play services, initDPS (which may go to
     * Huawei) and initGeTui run at once.
     */
    public void init(Application application, EventListener eventListener) {
        context = application;
        this.eventListener = eventListener;//设置监听器
        supportFCM = checkGoogleServiceEnable(application);
        supportHuawei = supportHuaweiService();
        Log.e(LOG_TAG, "supportFCM = " + supportFCM + " supportHuawei = " + supportHuawei);
        if (supportFCM) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // A failed Firebase lookup falls back exactly like a device without
                            // Google Play services.
                            if (task.isSuccessful()) {
                                initFCM(task);
                            } else {
                                DPSLogger.writeLog("Firebase getInstanceId failed : " + task.getException());
                                initDPS();
                                initGeTui();
                            }
                        }
                    });
        } else {
            initDPS();
            initGeTui();
        }
    }


    /**
     * Called only with a successful task. A null result falls back to initDPS; otherwise the
     * Firebase token is registered as the FCM channel.
     */
    private void initFCM(Task<InstanceIdResult> task) {
        InstanceIdResult result = task.getResult();
        if (result == null) {
            DPSLogger.writeLog("Firebase getInstanceId failed : result is null");
            initDPS();
            return;
        }
        String token = task.getResult().getToken();
        DPSLogger.writeLog("Firebase getInstanceId token: " + token);
        // Also logs the token from the older synchronous getToken call, for comparison with the
        // task result.
        DPSLogger.writeLog("Firebase getInstanceId token2 : " + FirebaseInstanceId.getInstance().getToken());
        pushType = new Pair<>("FCM", token);
        pushParams = new PushParams("FCM", token);
        pushHandler.init(context, pushParams);
    }

    /**
     * Registration is asynchronous; the listener gets a token or null.
     */
    private void initHuawei() {
        MyHmsMessageService.getToken(context, new MyHmsMessageService.MyHmsMessageListener() {
            @Override
            public void registResult(String token) {
                // Clearing supportHuawei before initDPS matters: initDPS checks that flag, so it
                // now goes straight to doInitDPS instead of calling initHuawei again in a loop.
                if (token == null) {
                    supportHuawei = false;
                    initDPS();
                } else {
                    pushType = new Pair<>("Huawei", token);
                    pushParams = new PushParams("Huawei", token);
                    pushHandler.init(context, pushParams);
                }
            }
        });
    }

    /**
     * Routes the non-FCM path: Huawei devices try the Huawei service first, everything else uses
     * the DPS library directly.
     */
    private void initDPS() {
        if (supportHuawei) {
            initHuawei();
            return;
        }
        doInitDPS();
    }

    /**
     * Opens the preferences and loads meta-data before anything else, because getDPSToken and
     * getNewSNDIDString use shareEdit and the DPS settings.
     */
    private void doInitDPS() {
        share = context.getSharedPreferences("com.mastercam", Context.MODE_PRIVATE);
        shareEdit = share.edit();
        loadData();

        if (isHttp) {
            updateLog("Sample 默认使用http post发送指令\nURL：http://www.cs2-aipn.com/AiPN/sendto.php");//http
        } else {
            showNDTVersion();
        }

        dps_Token = share.getString("dps_Token", "");
        // If acquisition fails, getDPSToken returns without storing anything. dps_Token stays
        // empty, so the DPS params are registered with an empty token and the next start tries
        // again.
        if (dps_Token.length() == 0) {
            getDPSToken();
        }
        DPSLogger.writeLog("DPS TOKEN : " + dps_Token);
        pushType = new Pair<>("DPS", dps_Token);
        pushParams = new PushParams("DPS", dps_Token);
        pushHandler.init(context, pushParams);

        startDpsService();

        registerMyReceiver();

        // Clears every notification this app has posted, once DPS registration is set up.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    PushParams getPushParams() {
        return pushParams;
    }

    /**
     * Logs the library versions and config, with each key printed as *** rather than its value.
     */
    private void showNDTVersion() {
        if (!isShowNDTVersion) {
            showLogWithString(NDT_API.NDT_PPCS_GetAPIVersion(null));
            updateLog("\nInitString = " + InitString + "\nAES128Key = ***");
            showLogWithString(DPS_API.DPS_GetAPIVersion(null));
            updateLog("\nDPS IP:Port = " + dps_server + ":" + dps_port + "\nDPS_AES128Key = ***");
            showLogWithString(SPS_API.CS2_SPS_GetAPIVersion(null));
            updateLog("\nAuthWord = ***");
        }
    }

    /**
     * Initializes the DPS library and fetches a token into a zeroed 48-byte buffer. It keeps the
     * first 32 bytes as the token and persists them. A return of -2 from DPS_Initialize is let
     * through like success. Any other negative return, or a negative DPS_TokenAcquire result, logs
     * the error text and returns without changing dps_Token.
     */
    private void getDPSToken() {
        int isDPSInit = DPS_API.DPS_Initialize(dps_server, dps_port, dps_key, 0);
        Log.e(LOG_TAG, "DPS_API.DPS_Initialize ret : " + isDPSInit);
        if (isDPSInit < 0 && isDPSInit != -2) {
            showLogWithString(String.format("DPS_Initialize fail ret=%d[%s]", isDPSInit, getErrorCodeInfo(isDPSInit)));
            return;
        }
        byte[] token = new byte[48];
        Arrays.fill(token, (byte) 0);
        int retToken = DPS_API.DPS_TokenAcquire(token, token.length);
        Log.e(LOG_TAG, "DPS_API.DPS_TokenAcquire ret : " + retToken);
        if (retToken < 0) {
            showLogWithString(String.format("DPS_TokenAcquire fail ret = %d[%s]", retToken, getErrorCodeInfo(retToken)));
            return;
        }
        // Only bytes 0..31 become the token; for example, a 32-character token in the 48-byte
        // buffer keeps all 32 characters and drops the trailing zeros.
        dps_Token = new String(Arrays.copyOf(token, 32));
        shareEdit.putString("dps_Token", dps_Token);
        // commit writes synchronously, so the token is on disk before doInitDPS reads dps_Token
        // again.
        shareEdit.commit();
    }

    /**
     * 开启dps服务
     */
    private void startDpsService() {
        // Runs on its own thread. It appends a timestamped line to DPSService.txt, then starts
        // DPSService as a foreground service with an explicit intent that names this package and
        // the service class as the action.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent myIntentService = new Intent(context, DPSService.class);
                myIntentService.setAction(DPSService.class.getName());
                myIntentService.setPackage(context.getPackageName());
                writeToFile(context, "Start DPS Service now!\n", "DPSService.txt");
                ContextCompat.startForegroundService(context, myIntentService);
            }
        }).start();
    }

    /**
     * Listens for broadcasts whose action is DPSService's canonical class name.
     * RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
     */
    private void registerMyReceiver() {
        receiver = new MyRecevier();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DPSService.class.getCanonicalName());
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Expects a "userInfo" extra holding JSON whose custom_content field is Base64 of another JSON
     * object.
     */
    public class MyRecevier extends BroadcastReceiver {
        public MyRecevier() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();

            String userInfoJsonString = b.getString("userInfo");
            try {
                JSONObject userInfoJSON = new JSONObject(userInfoJsonString);
                String custom_content = userInfoJSON.getString("custom_content");
                // NO_WRAP matches a Base64 string without line breaks; the decoded bytes are
                // parsed as the JSON payload that gets logged.
                byte[] decoded = Base64.decode(custom_content.getBytes("UTF8"), Base64.NO_WRAP);
                String data = new String(decoded);
                JSONObject jsonData = new JSONObject(data);
                updateLog("Notifiction payload:\n" + jsonData.toString(4));

                // SPSDownload gets the whole userInfo string, not the decoded payload, and reads
                // its SPS object. It runs off the receiver's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SPSDownload(userInfoJsonString);
                    }
                }).start();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.v("com.mastercam", "get Notification userInfo " + userInfoJsonString);
        }
    }

    /**
     * Every registration path (FCM, Huawei and DPS) calls init on this handler with its
     * PushParams.
     */
    private IPushHandler pushHandler = new PushHandlerImpl();

    public IPushHandler getPushHandler() {
        return pushHandler;
    }

    /**
     * Runs at most once, guarded by isNDTInit. It needs doInitDPS first, because getNewSNDIDString
     * commits through shareEdit. After NDT and SPS initialize, it runs a network check with a 3000
     * ms limit, logs the LAN and WAN addresses, and then queries the subscription string.
     */
    private void startInit() {
        if (isNDTInit) return;
        int ret = NDT_API.NDT_PPCS_Initialize(InitString, 0, null, AES128Key);
        // Only results below -1 abort, so 0 and -1 both continue; for example -10 is logged as
        // NDT_ERROR_InvalidInitString and isNDTInit stays false.
        if (ret < -1) {
            // -1 (already initialized) is accepted
            updateLog(String.format("NDT_PPCS_Initialize fail ret=%d[%s]", ret, getErrorCodeInfo(ret)));
            return;
        }
        showLogWithString("NDT_PPCS_Initialize Success!\n");

        // 添加可直接下载SPS文件的初始化代码
        SPS_API.CS2_SPS_Initialize();
        showLogWithString("CS2_SPS_Initialize Success!\n");
        isNDTInit = true;


        // update localip:port and wan ip:port
        st_NDT_NetInfo NetInfo = new st_NDT_NetInfo();
        NDT_API.NDT_PPCS_NetworkDetect(NetInfo, 3000);
        String strLanIP = NetInfo.getLanIP();
        String strWanIP = NetInfo.getWanIP();
        int nLanPort = NetInfo.getLanPort();
        int nWanPort = NetInfo.getWanPort();
        int isPS4 = NetInfo.bServerHelloAck;
        updateLog(String.format("My Lan IP:Port = %s:%d\nMy Wan IP:Port = %s:%d\nServer Hello Ack = %s",
                strLanIP, nLanPort, strWanIP, nWanPort, NetInfo.bServerHelloAck == 1 ? "YES" : "NO"));
        getNewSNDIDString();
    }

    /**
     * listsize passes the buffer capacity to WiPN_QueryAll. The reply is read as text up to the
     * first zero byte. On success, the text between "Subs=" and the next "&" is stored. For
     * example, "A=1&Subs=xyz&B=2" gives sub1 "Subs=xyz&B=2" and subs "xyz", which is saved under
     * gSNDIDString.
     */
    private int getNewSNDIDString() {
        int ret_val = 0;
        byte[] buf = new byte[1280];//10*128
        Arrays.fill(buf, (byte) 0);
        int[] listsize = {buf.length};
        ret_val = WiPN_API.WiPN_QueryAll("", QueryDID, buf, listsize, null, null);
        int validLength = getValidLength(buf);
        String result = new String(Arrays.copyOf(buf, validLength));

        if (ret_val < 0) {
            updateLog(String.format("WiPN_QueryAll fail ret=%d[%s]", ret_val, getErrorCodeInfo(ret_val)));
        } else {
            String sub1 = result.substring(result.indexOf("Subs="));
            String subs = sub1.substring(sub1.indexOf("Subs=") + 5, sub1.indexOf("&"));
            gSNDIDString = subs;
            shareEdit.putString("gSNDIDString", gSNDIDString);
            shareEdit.commit();
            updateLog("get SNDIDString = " + gSNDIDString);
        }
        return ret_val;
    }

    /**
     * Each value comes from a meta-data entry in the app manifest, read through Tools.
     */
    private void loadData() {


        dps_server = Tools.getStringMetaData(context, "DPS_SERVER");
        dps_port = Tools.getIntMetaData(context, "DPS_PORT");
        dps_key = Tools.getStringMetaData(context, "DPS_KEY");
        InitString = Tools.getStringMetaData(context, "InitString");
        AES128Key = Tools.getStringMetaData(context, "AES128Key");

        AuthWord = Tools.getStringMetaData(context, "SPS_AUTHWORD");
    }

    /**
     * Prints to stdout and passes the text, with a separator line appended, to showLogWithString.
     */
    private static void updateLog(String s) {
        System.out.println(s);
        showLogWithString(s + "\n--------------------------------------------------------------------\n");
    }

    public static void log(String msg) {
        Log.d(LOG_TAG, msg);
    }

    public static void showLogWithString(String str) {

    }

    /**
     * Shows the toast at once and again every 3000 ms until a second timer cancels both after cnt
     * ms; for example, cnt = 7000 shows it at 0, 3000 and 6000 ms.
     */
    public void showMyToast(final Toast toast, final int cnt) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        final Timer timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        };
        timer.schedule(tt, 0, 3000);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }

    /**
     * Always logs data to logcat. When WRITE_LOG_TO_FILE is set, it also appends the data with a
     * timestamp prefix to fileName in the app's private files directory. An IOException is only
     * printed.
     */
    public static void writeToFile(Context context, String data, String fileName) {
        _mutex.lock();
        Log.v("DPS", data);
        if (WRITE_LOG_TO_FILE) {
            Time t = new Time();
            t.setToNow();
            data = t.format("[%Y-%m-%d %H:%M:%S] ") + data;

            try {
                FileWriter fw = new FileWriter(new File(context.getFilesDir(), fileName), true);
                fw.write(data);
                fw.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        _mutex.unlock();
    }

    /**
     * Returns the index of the first zero byte, or the full length if there is none; null or empty
     * gives 0. For example, {65, 66, 0, 67} returns 2.
     */
    public int getValidLength(byte[] data) {
        int i = 0;

        if (data != null && data.length != 0) {
            while (i < data.length) {
                if (data[i] == 0) {
                    return i;
                }
                ++i;
            }
        }
        return i;
    }


    /**
     * Reads DLInfo, FileName and FileSize from the SPS object of the push JSON. It allocates a
     * zeroed buffer of FileSize + 1 bytes and calls CS2_SPS_Download with picsize as the size
     * slot. JSON errors are only printed.
     */
    public static void SPSDownload(String userInfo) {
        int ret;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(userInfo);
            JSONObject sps_msg = jsonObject.getJSONObject("SPS");
            String dlinfo = sps_msg.getString("DLInfo");
            String filename = sps_msg.getString("FileName");
            int filesize = sps_msg.getInt("FileSize");
            // FileSize + 1 would overflow at Integer.MAX_VALUE (to Integer.MIN_VALUE), and a
            // negative size would make the array allocation throw, so both are rejected here.
            if (filesize < 0 || filesize == Integer.MAX_VALUE) {
                updateLog("CS2_SPS_Download invalid FileSize: " + filesize);
                return;
            }
            int PicBufSize = filesize + 1;
            int[] picsize = {filesize};
            byte[] PicBuf;
            try {
                PicBuf = new byte[PicBufSize];
            } catch (OutOfMemoryError e) {
                updateLog("CS2_SPS_Download buffer allocation failed, FileSize: " + filesize);
                return;
            }
            Arrays.fill(PicBuf, (byte) 0);
            String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();


            System.out.println("CS2_SPS_Download ...");
            picsize[0] = filesize;

            ret = SPS_API.CS2_SPS_Download(dlinfo, AuthWord, filename, PicBuf, picsize, (char) 0);

            Bitmap bm = BitmapFactory.decodeByteArray(PicBuf, 0, PicBufSize);

            updateLog("CS2_SPS_Download Success! ret=" + ret + ", fileSize: " + filesize + ", SPS文件下载成功!");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when Google Play services report SUCCESS; this decides whether init tries
     * Firebase.
     */
    private boolean checkGoogleServiceEnable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }


    /**
     * Chooses Huawei push by device brand alone, ignoring case, for both "huawei" and "honor".
     */
    private static boolean supportHuaweiService() {
        Log.d("com.mastercam", "Build.BRAND = " + Build.BRAND);
        return Build.BRAND.equalsIgnoreCase("huawei") || Build.BRAND.equalsIgnoreCase("honor");
    }

    /**
     * Maps a library return code to its name. Positive values get a generic note, and values below
     * -99 map to the WiPN invalid-parameter name. For example, -100 gives
     * WiPN_ERROR_InvalidParameter, -99 reaches its own case, and -50 falls to the default text.
     */
    private String getErrorCodeInfo(int errorCode) {
        String des;

        if (errorCode > 0)
            return "UnknownError, May be a handle value or Data Size!";

        if (errorCode < -99)
            return "WiPN_ERROR_InvalidParameter";

        switch (errorCode) {
            case 0:
                des = "NDT_ERROR_NoError";
                break;
            case -1:
                des = "NDT_ERROR_AlreadyInitialized";
                break;
            case -2:
                des = "NDT_ERROR_NotInitialized";
                break;
            case -3:
                des = "NDT_ERROR_TimeOut";
                break;
            case -4:
                des = "NDT_ERROR_ScketCreateFailed";
                break;
            case -5:
                des = "NDT_ERROR_ScketBindFailed";
                break;
            case -6:
                des = "NDT_ERROR_HostResolveFailed";
                break;
            case -7:
                des = "NDT_ERROR_ThreadCreateFailed";
                break;
            case -8:
                des = "NDT_ERROR_MemoryAllocFailed";
                break;
            case -9:
                des = "NDT_ERROR_NotEnoughBufferSize";
                break;
            case -10:
                des = "NDT_ERROR_InvalidInitString";
                break;
            case -11:
                des = "NDT_ERROR_InvalidAES128Key";
                break;
            case -12:
                des = "NDT_ERROR_InvalidDataOrSize";
                break;
            case -99:
                des = "NDT_ERROR_FAESupportNeeded";
                break;
            case -13:
                des = "NDT_ERROR_InvalidDID";
                break;
            case -14:
                des = "NDT_ERROR_InvalidNDTLicense";
                break;
            case -15:
                des = "NDT_ERROR_InvalidHandle";
                break;
            case -16:
                des = "NDT_ERROR_ExceedMaxDeviceHandle";
                break;
            case -17:
                des = "NDT_ERROR_ExceedMaxClientHandle";
                break;
            case -18:
                des = "NDT_ERROR_NetworkDetectRunning";//NetworkDetect function is running
                break;
            case -19:
                des = "NDT_ERROR_SendToRunning";
                break;
            case -20:
                des = "NDT_ERROR_RecvRunning";
                break;
            case -21:
                des = "NDT_ERROR_RecvFromRunning";
                break;
            case -22:
                des = "NDT_ERROR_SendBackRunning";
                break;


            case -23:
                des = "NDT_ERROR_DeviceNotOnRecv";
                break;
            case -24:
                des = "NDT_ERROR_ClientNotOnRecvFrom";
                break;
            case -25:
                des = "NDT_ERROR_NoAckFromCS"; // No Ack from CS service
                break;
            case -26:
                des = "NDT_ERROR_NoAckFromPushServer";
                break;
            case -27:
                des = "NDT_ERROR_NoAckFromDevice";
                break;
            case -28:
                des = "NDT_ERROR_NoAckFromClient"; // No Ack from Client
                break;
            case -29:
                des = "NDT_ERROR_NoPushServerKnowDevice"; // No PushServer know Device
                break;
            case -30:
                des = "NDT_ERROR_NoPushServerKnowClient"; // No PushServer know Client
                break;
            case -31:
                des = "NDT_ERROR_UserBreak";//user's break
                break;


            case -32:
                des = "NDT_ERROR_SendToNotRunning";
                break;
            case -33:
                des = "NDT_ERROR_RecvNotRunning";
                break;
            case -34:
                des = "NDT_ERROR_RecvFromNotRunning";
                break;
            case -35:
                des = "NDT_ERROR_SendBackNotRunning";
                break;

            case -36:
                des = "NDT_ERROR_RemoteHandleClosed";
                break;
            default:
                des = "Unknown, something is wrong!";
                break;
        }

        return des;
    }

    private void initGeTui() {

    }
}
