/*
 * Runs a foreground service that keeps a native DPS push session open and turns each received
 * message into a notification. onCreate reads the server, port and key from manifest metadata and
 * the token from shared preferences, then starts a receive thread. onStartCommand restarts that
 * thread if it has stopped and posts the foreground notification. The thread arms a watchdog alarm
 * before each blocking receive and cancels it afterwards, parses the JSON payload in two stages
 * and shows a message notification. The static sessionThread marks which thread owns the native
 * session, so a superseded thread exits without tearing that session down.
 */
package com.torbemex.ppcs_api;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.DateUtil;
import com.EventListener;
import com.PushSDK;
import com.Utils;
import com.example.aipn_client_dps.R;
import com.example.aipn_client_dps.util.Tools;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.log.DPSLogger;
import com.daldavia.PushBean;
import com.daldavia.PushContentBean;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DPSService extends Service {
    /**
     * Fixed ID of the foreground notification. Message notifications use time-derived IDs instead.
     */
    private static final int NOTIFICATION_ID_FOREGROUND_SERVICE = 100;

    /**
     * Channel for the single foreground "running" notification.
     */
    private static final String NOTIFICATION_DPS_SERVICE_CHANNEL_ID = "DPS_SERVICE";
    private static final String NOTIFICATION_DPS_SERVICE_CHANNEL_NAME = "DPS_SERVICE";

    /**
     * Channel for the per-push message notifications built in the receive loop.
     */
    private static final String NOTIFICATION_DPS_MESSAGE_CHANNEL_ID = "DPS_MESSAGE";
    private static final String NOTIFICATION_DPS_MESSAGE_CHANNEL_NAME = "DPS_MESSAGE";
    // 通知栏显示最大的条数，如果超过最大条数，则将最前面弹出的消息取消掉。
    private static final int MAX_NOTIFICATIONS_COUNT = 15;
    /**
     * Loop flag for the receive thread. It is cleared on error -12, at normal loop exit and in
     * onDestroy, and onStartCommand starts a new thread whenever it finds it false.
     */
    volatile Boolean runThread = Boolean.valueOf(false);
    Thread readThread;
    /**
     * The receive thread that currently owns the native DPS session; shared across service
     * instances.
     */
    private static volatile Thread sessionThread;
    /**
     * Set once in onCreate and passed unchanged to every DPS_Initialize and DPS_RecvNotify call.
     */
    String dpsServer;
    int dpsPort;
    String dpsKey;
    String dpsToken;
    /**
     * Guards dpsInit. It is reset to false after each DPS_DeInitialize so that the next dpsInit
     * really calls DPS_Initialize.
     */
    private boolean isDPSInit = false;

    private PowerManager.WakeLock wakeUpScreenWakeLock;
    private NotificationManager notificationManager;
    /**
     * Template for the launch intent of message notifications. It is replaced on every
     * onStartCommand.
     */
    Intent gIntent;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock wakeLock = null;



    public String className = "DPSService";
    private Gson gson = new GsonBuilder().create();
    // 用来保存通知栏的消息ID，超过最大条数之后，每当一条新通知显示出来，都需要将第一条消息取消掉。
    private List<Integer> notifyIDs = new ArrayList<Integer>();

    private Runnable dpsRecNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // size[0] is reset to the buffer capacity before each receive and read back
                // afterwards as the number of bytes to keep. For example, a 300-byte reply gives
                // size[0] = 300, and only the first 300 bytes are copied.
                byte[] buffer = new byte[1408];
                int[] size = new int[1];
                int ret = -1;
                // Ownership is claimed before the old session is torn down. An older thread sees
                // the mismatch in the loop condition or after its receive returns, and then exits
                // without deinitializing.
                sessionThread = Thread.currentThread();
                // Deinitializing first and clearing the flag makes dpsInit start from a clean
                // state, whatever an earlier thread left behind.
                DPS_API.DPS_DeInitialize();
                isDPSInit = false;
                ret = dpsInit();
                DPSLogger.writeLog("dpsRecNotifyRunnable Thread - Init: " + ret);
                while (runThread && sessionThread == Thread.currentThread()) {
                    Arrays.fill(buffer, (byte) 0);
                    size[0] = buffer.length;
                    // Re-armed on every iteration, including after each continue. The alarm first
                    // fires 60 s later and then every 60 s, so AlarmReceiver can check liveness
                    // while this call is blocked.
                    setAlarmTimer();
                    // The timeout argument is 1000*60*60*24 = 86,400,000.
                    ret = DPS_API.DPS_RecvNotify(dpsToken, buffer, size, 1000 * 60 * 60 * 24);
                    DPSLogger.writeLog("dpsRecNotifyRunnable DPS_RecvNotify ret: " + ret);
                    // Another thread may have taken the session while this one was blocked.
                    // Breaking here skips the alarm cancel and any processing, and the ownership
                    // check after the loop then skips the teardown.
                    if (sessionThread != Thread.currentThread()) {
                        break;
                    }
                    cancelAlarmTimer();
                    if (ret < 0) {
                        // -12 is ERROR_DPS_OnRecvNotify in getErrorCodeInfo. It ends the loop, and
                        // the session is torn down below.
                        if (ret == -12) {
                            runThread = false;
                        } else if (ret == -1 || ret == -8 || ret == -7) {
                            DPS_API.DPS_DeInitialize();
                            isDPSInit = false;
                            ret = dpsInit();
                            writeToFile("dpsRecNotifyRunnable Thread - reInit in thread: " + ret);
                            Thread.sleep(1000 * 20);
                        } else {
                            // Any other negative code keeps the current session and only waits 20
                            // s before retrying.
                            Thread.sleep(1000 * 20);
                        }
                    } else {
                        // Only the received bytes are kept. The String constructor decodes them
                        // with the platform default charset.
                        byte[] content = Arrays.copyOf(buffer, size[0]);
                        String recvString = new String(content);
                        Log.v(className, "dpsRecNotifyRunnable:\n" + recvString);
                        DPSLogger.writeLog("dpsRecNotifyRunnable recvString :\n" + recvString);
                        try {
                            if (TextUtils.isEmpty(recvString)) {
                                continue;
                            }
                            // Parsing happens in two stages: the outer JSON's content field is
                            // itself a JSON string, which is parsed into PushContentBean below.
                            PushBean pushBean = gson.fromJson(recvString, PushBean.class);
                            if (pushBean == null) {
                                continue;
                            }
                            String content1 = pushBean.getContent();
                            if (TextUtils.isEmpty(content1)) {
                                continue;
                            }
                            PushContentBean contentBean = gson.fromJson(content1, PushContentBean.class);
                            if (contentBean == null) {
                                continue;
                            }
                            // 当前的推送不满足条件，所以不用显示通知
                            EventListener eventListener = PushSDK.getInstance().eventListener;
                            // Without a registered listener the message is dropped, and no
                            // notification is shown.
                            if (eventListener == null) {
                                continue;
                            }
                            wakeUpScreen();
                            // Checked before adding with >=, so up to 15 IDs are kept: at 15 the
                            // oldest is cancelled, leaving 14, and the new one makes 15 again.
                            if (notifyIDs.size() >= MAX_NOTIFICATIONS_COUNT) {
                                // 超过最大上限，取消最前面的通知。
                                int cancelID = notifyIDs.remove(0);
                                notificationManager.cancel(cancelID);
                            }
                            // The listener is told before the notification is built. An exception
                            // from it, or from any later step, is caught below and no notification
                            // is posted.
                            eventListener.onReceivedNotification(contentBean);
                            // The low 32 bits of the current time in milliseconds serve as both
                            // the notification ID and the PendingIntent request code. Two messages
                            // in the same millisecond would share one ID.
                            int id = (int) System.currentTimeMillis();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The title is the push title, a newline, and contentBean.getT()
                            // formatted by DateUtil.getUtcTime with the pattern above.
                            String title = pushBean.getTitle() + "\n" + DateUtil.getUtcTime(df, contentBean.getT());
                            String contentText = contentBean.getId() + " " + getString(R.string.hw_dev_detect_person);

                            // 通过Class实例化点击通知后跳转的intent。
                            Class<?> cls = getNotificationLaunchIntentClass();
                            // gIntent is a copy of the intent last delivered to onStartCommand;
                            // each notification works on its own copy of it.
                            Intent intent = new Intent(gIntent);
                            intent.addCategory("android.intent.category.LAUNCHER");
                            // setClass replaces any component the template carried, so the click
                            // always opens the resolved launch class.
                            intent.setClass(DPSService.this, cls);

                            // FLAG_ACTIVITY_NEW_TASK 表示将此Activity放入一个新的任务栈。
                            // FLAG_ACTIVITY_SINGLE_TOP 表示栈顶复用模式。
                            int flag = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
                            intent.setFlags(flag);

                            intent.putExtra("EXTRA_PUSH_CONTENT_BEAN", contentBean);
                            // The notification ID is the request code, so each message
                            // notification has its own PendingIntent and opens with its own extras.
                            PendingIntent pendingIntent = PendingIntent.getActivity(DPSService.this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                            // getDefaultUri()参数为铃声文件的类型
                            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            // Grants this package read access to the default notification sound
                            // URI that the builder sets below.
                            grantUriPermission(getPackageName(), sound, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            int iconId = Utils.getNotificationSmallIcon(DPSService.this);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(DPSService.this, NOTIFICATION_DPS_MESSAGE_CHANNEL_ID);
                            // Every message notification joins the same group, and none acts as
                            // its summary.
                            builder.setGroupSummary(false).setGroup("group").setAutoCancel(true)
                                    .setSmallIcon(iconId) //設置通知小图標
                                    .setLargeIcon(BitmapFactory.decodeResource(DPSService.this.getResources(), iconId)) // BigIcon是这个的高清大图；一般都是app的图标
                                    .setContentTitle(title) //設置通知標題
                                    .setContentText(contentText) //設置通知內容
                                    .setContentIntent(pendingIntent) //設置跳轉
                                    .setAutoCancel(true) //設置這個標誌當用戶單擊面板就可以讓通知將自動取消
                                    .setSound(sound) // 設置通知铃声。
                                    .setPriority(NotificationCompat.PRIORITY_MAX)
                                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(contentText));
                            Notification n = builder.build();
                            // An ID is tracked only once its notification has actually been
                            // posted, so the cap counts posted notifications.
                            if (notificationManager != null) {
                                notificationManager.notify(id, n);
                                notifyIDs.add(id);
                            }
                        } catch (Exception e) {
                            // Parse and notification errors are only logged, and the loop goes on
                            // to the next receive.
                            Log.e(className, "Error json parser:" + e.toString());
                        }
                    }
                }
                // Normal exit clears the flag so that a later onStartCommand can start a fresh
                // thread.
                runThread = false;
            } catch (Exception e) {
                e.printStackTrace();
                DPSLogger.writeLog("dpsRecNotifyRunnable exception :\n" + e.getLocalizedMessage());
            }
            // Reached after the loop ends or after an exception is caught; only the thread that
            // still owns the session tears it down.
            if (sessionThread == Thread.currentThread()) {
                DPS_API.DPS_DeInitialize();
                isDPSInit = false;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        Log.v(className, "onCreate");
        // 获取手机电源锁的服务
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 解析Manifest的DPS相关參數
        dpsServer = Tools.getStringMetaData(this, "DPS_SERVER");
        dpsPort = Tools.getIntMetaData(this, "DPS_PORT");
        dpsKey = Tools.getStringMetaData(this, "DPS_KEY");
        // With no token saved, an empty string is passed to the DPS calls.
        dpsToken = getSharedPreferences("com.mastercam", Context.MODE_PRIVATE).getString("dps_Token", "");
        runThread = true;
        readThread = new Thread(dpsRecNotifyRunnable);
        Log.v(className, "onCreate - readThread.start");
        readThread.start();
        // Channels exist only from API 26. Both use high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_DPS_SERVICE_CHANNEL_ID,
                        NOTIFICATION_DPS_SERVICE_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH));
                notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_DPS_MESSAGE_CHANNEL_ID,
                        NOTIFICATION_DPS_MESSAGE_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The wake lock is timed at 6000 ms and is taken again on every start command.
        acquireWakeLock();
        // The copy is made before the intent is modified below, so the template keeps the caller's
        // original flags and component.
        gIntent = new Intent(intent);
        Log.v(className, "onStartCommand");
        if (!runThread) {
            runThread = true;
            readThread = new Thread(dpsRecNotifyRunnable);
            Log.v(className, "onStartCommand - readThread.start");
            readThread.start();
        }

        PackageManager packageManager = getApplication().getPackageManager();
        ApplicationInfo applicationInfo = getApplication().getApplicationInfo();
        getApplication().getApplicationInfo().loadIcon(getPackageManager());

        Class<?> cls = getNotificationLaunchIntentClass();
        // This is the same object as the delivered intent, not a copy, so the changes below apply
        // to that intent itself.
        Intent createIntent = intent;
        createIntent.addCategory("android.intent.category.LAUNCHER");
        createIntent.setClass(this, cls);
        // FLAG_ACTIVITY_NEW_TASK 表示将此Activity放入一个新的任务栈。
        // FLAG_ACTIVITY_SINGLE_TOP 表示栈顶复用模式。
        int flag = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        createIntent.setFlags(flag);

        int smallIcon = Utils.getNotificationSmallIcon(this);
        // Request code 0 keeps this PendingIntent separate from the message ones, which use their
        // notification ID.
        PendingIntent intent1 = PendingIntent.getActivity(this, 0, createIntent, PendingIntent.FLAG_MUTABLE);
        Notification notification= new NotificationCompat.Builder(this, NOTIFICATION_DPS_SERVICE_CHANNEL_ID)
                .setContentIntent(intent1) //設置跳轉
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), smallIcon)) // BigIcon是这个的高清大图；一般都是app的图标
                .setSmallIcon(smallIcon) //設置通知小图標
                .setContentTitle(applicationInfo.loadLabel(packageManager).toString()) //設置通知標題
                .setContentText(getString(R.string.hw_running)) //設置通知內容
                .build();
        startForeground(NOTIFICATION_ID_FOREGROUND_SERVICE, notification);

        // The system recreates the service after it is killed and redelivers the last intent, so
        // onStartCommand gets a non-null intent again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Clearing the flag and interrupting stops the loop at its next check, or during a sleep.
        runThread = false;
        readThread.interrupt();
        readThread = null;
        releaseWakeLock();

        // Sends a start request by action within this package, so the service is started again
        // right after it is destroyed.
        Intent sevice = new Intent();
        sevice.setAction("com.torbemex.ppcs_api.DPSService.START_SERVICE");
        sevice.setPackage(getPackageName());
        startService(sevice);

        super.onDestroy();
    }

    /**
     * The launch class is resolved in three steps: the listener's class first, then a fixed
     * activity name, then the package's launch activity. The result is null if all three fail.
     */
    private Class<?> getNotificationLaunchIntentClass() {
        Class<?> cls = null;
        EventListener eventListener = PushSDK.getInstance().eventListener;
        if (eventListener != null) {
            cls = eventListener.getNotificationLaunchIntentClass();
        }
        if (cls == null) {
            try {
                cls = Class.forName("com.galnovik.fivesmart.modules.index.HWIndexActivity");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (cls == null) {
            Intent intent = getApplication().getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
            if (null != intent) {
                ComponentName componentName = intent.getComponent();
                if (null != componentName) {
                    try {
                        cls = Class.forName(componentName.getClassName());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return cls;
    }

    /**
     * Downloads and decodes an image over a blocking connection. It returns null on an I/O failure
     * or OutOfMemoryError, and also when the stream does not decode.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bmp = null;
        try {
            URL picUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection) picUrl.openConnection();
            con.setDoInput(true);
            con.setUseCaches(true);
            con.connect();
            InputStream is = con.getInputStream();
            Bitmap decoded = BitmapFactory.decodeStream(is);
            is.close();
            Log.v(className, "image download finished." + url);
            bmp = decoded;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.v(className, "getBitmap bmp fail---");
        }
        return bmp;
    }

    /**
     * The alarm is cancelled first, then set again, so only one repeating alarm is ever pending.
     * Extras are ignored when PendingIntents are matched, so cancelAlarmTimer's intent without the
     * "msg" extra still matches this one.
     */
    public void setAlarmTimer() {
        //1min后开始监测
        final long delayTime = 60000;
        final long period = 60000;
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        alarmIntent.putExtra("msg", "timer");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        //设置定时器
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            alarmMgr.cancel(pendingIntent);
            alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayTime, period, pendingIntent);
        }
    }

    /**
     * Uses the same request code 0 and target component as setAlarmTimer, so it finds and cancels
     * that alarm.
     */
    private void cancelAlarmTimer() {
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent1);
        }
    }

    /**
     * ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is acquired. The lock is then released
     * at once, and the 6000 ms timeout is only a bound. The lock object is reused across calls.
     */
    private void wakeUpScreen() {
        boolean isScreenOn = mPowerManager.isScreenOn();
        if (isScreenOn) {
            Log.i("PM", "isScreenOn");
        } else {
            Log.i("PM", "!isScreenOn");
            if (wakeUpScreenWakeLock == null) {
                wakeUpScreenWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, this.getClass().getCanonicalName());
            }
            wakeUpScreenWakeLock.acquire(6000);
            wakeUpScreenWakeLock.release();
        }
    }

    /**
     * ON_AFTER_RELEASE keeps the screen on a little after release. The lock expires on its own
     * after 6000 ms if it is not released first.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getCanonicalName());
        }
        if (wakeLock != null) {
            Log.i("PM", "call acquireWakeLock");
            wakeLock.acquire(6000);

        }
    }

    /**
     * If the timed lock has already expired, isHeld is false and the lock object is kept for
     * reuse.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            Log.i("PM", "call releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Returns the DPS_Initialize result, or -1 when the flag is already set. The flag is set even
     * when initialization fails, so a retry first needs DPS_DeInitialize and the flag cleared, as
     * the receive loop does. Code -2 (AlreadyInitialized) is not logged as a failure.
     */
    public int dpsInit() {
        int iRet = -1;
        if (!isDPSInit) {
            iRet = DPS_API.DPS_Initialize(dpsServer, dpsPort, dpsKey, 0);
            if (iRet < 0 && iRet != -2) {
                writeToFile(String.format("DPS_Initialize fail ret=%d[%s]", iRet, getErrorCodeInfo(iRet)));
            }
            isDPSInit = true;
        } else {
            iRet = -1;
            writeToFile("DPS_Initialize AlreadyInitialized.");
        }
        return iRet;
    }

    /**
     * Positive codes get one fixed message, 0 to -14 map to names, and any other negative code
     * keeps the default text.
     */
    private String getErrorCodeInfo(int iErrorCode) {
        String strNDTaddErrorString = "Unknown, something is wrong!";

        if (iErrorCode > 0) {
            return "UnknownError, May be a handle value or Data Size!";
        }
        switch (iErrorCode) {

            case 0:
                strNDTaddErrorString = "NDT_ERROR_NoError";
                break;

            case -1:
                strNDTaddErrorString = "ERROR_DPS_NotInitialized";
                break;

            case -2:
                strNDTaddErrorString = "ERROR_DPS_AlreadyInitialized";
                break;

            case -3:
                strNDTaddErrorString = "ERROR_DPS_TimeOut";
                break;

            case -4:
                strNDTaddErrorString = "ERROR_DPS_FailedToResolveHostName";
                break;

            case -5:
                strNDTaddErrorString = "ERROR_DPS_FailedToCreateSocket";
                break;

            case -6:
                strNDTaddErrorString = "ERROR_DPS_FailedToBindPort";
                break;

            case -7:
                strNDTaddErrorString = "ERROR_DPS_FailedToConnectServer";
                break;

            case -8:
                strNDTaddErrorString = "ERROR_DPS_FailedToRecvData";
                break;

            case -9:
                strNDTaddErrorString = "ERROR_DPS_NotEnoughBufferSize";
                break;

            case -10:
                strNDTaddErrorString = "ERROR_DPS_InvalidAES128Key";
                break;

            case -11:
                strNDTaddErrorString = "ERROR_DPS_InvalidToken";
                break;

            case -12:
                strNDTaddErrorString = "ERROR_DPS_OnRecvNotify";
                break;

            case -13:
                strNDTaddErrorString = "ERROR_DPS_OnAcquireToken";
                break;

            case -14:
                strNDTaddErrorString = "ERROR_DPS_NotOnRecvNotify";
                break;
        }

        return strNDTaddErrorString;
    }

    // 文件日志已关闭，不做任何处理
    private static void writeToFile(String string) {
    }
}
