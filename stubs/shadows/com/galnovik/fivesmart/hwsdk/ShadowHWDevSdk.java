/*
 * Stand-in for the vendor's native device SDK (libhwsdk + libhwsdkc, the natives of HWDevSdk): the cloud
 * account server, the P2P link to cameras, doorbells and NVRs, and the callbacks they send. A Robolectric
 * shadow (list it under shadows= in robolectric.properties, with com.galnovik.fivesmart.hwsdk under
 * instrumentedPackages=). It keeps an in-memory world read from hwsdk-world.json (the file named by the
 * system property hwsdk.world, else the class-path root, else stubs/shadows/hwsdk-world.json) and answers
 * in the argument order that HWAPIManeger passes, which differs from HWDevSdk's parameter names.
 * Callbacks are fired from one worker thread, some time after the call that caused them, as the native
 * side does. Natives not implemented here return Robolectric's defaults (0 or null).
 */
package com.galnovik.fivesmart.hwsdk;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@Implements(HWDevSdk.class)
@DoNotInstrument // the app's clock is the real one, so the world's must be too (Robolectric would fake System.currentTimeMillis here)
public class ShadowHWDevSdk {

    private static final String TAG = "HWDevSdk";
    private static final String ONLINE = "online", OFFLINE = "offline", SLEEP = "sleep";

    // 240201 is the code the app reacts to (wrong password, or changed elsewhere); 5xx/6xx are
    // HWDevUtils.CERROR_TYPE_*; the other 2401xx account-server codes are this stand-in's own.
    private static final int ERR_AUTH = 240201;
    private static final int ERR_ACCOUNT_EXISTS = 240101;
    private static final int ERR_NO_ACCOUNT = 240102;
    private static final int ERR_BAD_CODE = 240103;
    private static final int ERR_NO_DATA = 240104;
    private static final int ERR_BATTERY_LOW = 11; // HWDeviceFirmwareUpdateActivity: 11 = battery too low
    private static final int ERR_NOT_PERMISSION = HWDevUtils.CERROR_TYPE_NOT_PERMISSION;
    private static final int ERR_PARAM = HWDevUtils.CERROR_TYPE_PARAM;
    private static final int ERR_GROUP_EXIST = HWDevUtils.CERROR_TYPE_GROUP_EXIST;
    private static final int ERR_ADDED = HWDevUtils.CERROR_TYPE_DEV_HAD_BEED_ADD;
    private static final int ERR_SHARE_CODE = HWDevUtils.CERROR_TYPE_DEV_SHARE_CODE;
    private static final int ERR_NOT_ONLINE = HWDevUtils.CERROR_TYPE_DEVICE_IS_NOT_ONLINE;
    private static final int ERR_NO_SHARE_AUTH = HWDevUtils.CERROR_TYPE_NOT_SHARE_AUTH;
    private static final int ERR_NO_DEV = HWDevUtils.CERROR_TYPE_CB_NO_THIS_DEV;

    private static final int FPS = 10, GOP = 10;
    private static final long DAY = 24 * 3600 * 1000L;

    // State. Nothing here is initialized statically: reset() creates it all, and the class itself
    // is the lock.
    private static World world;
    private static volatile HWDevSdk.CBInterface callback;
    private static ScheduledExecutorService worker;
    private static Map<String, String> smsCodes;       // account -> code sent
    private static Map<String, Integer> groupOf;       // "account|SN|chn" -> group id
    private static Map<Long, Stream> live;             // handle -> live stream
    private static Map<String, Stream> playbacks;      // "idx:chn" -> playback
    private static Map<String, Long> searches;         // "idx:chn" -> search handle
    private static long nextHandle;
    private static String currentUser;
    private static int wakeupWhenStartup;

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary: this class is the library
    }

    /**
     * Reloads the world from the data file and forgets what happened since: accounts, bindings,
     * settings, codes sent, streams. The callback object given to HwsdkInit is kept.
     */
    public static void reset() {
        synchronized (ShadowHWDevSdk.class) {
            if (live != null) {
                stopStreams(null);
            }
            if (worker != null) {
                worker.shutdownNow(); // what was still to come (events, reboots) belongs to the old world
                worker = null;
            }
            live = new HashMap<>();
            playbacks = new HashMap<>();
            searches = new HashMap<>();
            smsCodes = new HashMap<>();
            groupOf = new HashMap<>();
            nextHandle = 1000;
            currentUser = "";
            wakeupWhenStartup = 1;
            world = load();
        }
    }

    // ---------------------------------------------------------------- SDK

    @Implementation
    public int HwsdkInit(String phoneIp, byte encryptType, int clientIndex, long mngIp, short mngPort, String dataDir,
                         String sdkLogPath, String phoneId, String phoneLanguage, int localPush, HWDevSdk.CBInterface cb) {
        synchronized (ShadowHWDevSdk.class) {
            world();
            callback = cb;
        }
        Log.i(TAG, "init: phone " + phoneIp + ", client index " + clientIndex + ", data " + dataDir + ", language " + phoneLanguage);
        return 0;
    }

    @Implementation
    public int HwsdkDeInit() {
        synchronized (ShadowHWDevSdk.class) {
            world();
            stopStreams(null);
            callback = null;
        }
        return 0;
    }

    // ---------------------------------------------------------------- account server

    @Implementation
    public HWLoginRes HwsdkMngLogin(String user, String pwd, String lang, String oem, String app, byte[] err, int errLen, byte[] code) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            putInt(code, a == null ? ERR_AUTH : 0);
            if (a == null) {
                return null;
            }
            currentUser = user;
            HWLoginRes res = new HWLoginRes();
            res.nickname = a.nickname;
            return res;
        }
    }

    /** 0 when the account is free, so it can be registered. */
    @Implementation
    public int HwsdkMngCheckRigster(String user, String lang, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            return account(user) == null ? 0 : fail(err, ERR_ACCOUNT_EXISTS, "account already registered");
        }
    }

    @Implementation
    public int HwsdkMngApplyRigsterCode(String user, String lang, String oem, String app, float timeZone, byte[] out, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            return account(user) != null ? fail(err, ERR_ACCOUNT_EXISTS, "account already registered") : sendCode(user, "registration");
        }
    }

    @Implementation
    public int HwsdkMngCheckCfgCode(String user, String lang, String sms, float timeZone, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            return codeOk(user, sms) ? 0 : fail(err, ERR_BAD_CODE, "wrong verification code");
        }
    }

    @Implementation
    public int HwsdkMngRigster(String user, String pwd, String sms, String lang, String phoneIp, String oem, String app, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            if (account(user) != null) {
                return fail(err, ERR_ACCOUNT_EXISTS, "account already registered");
            }
            if (!codeOk(user, sms)) {
                return fail(err, ERR_BAD_CODE, "wrong verification code");
            }
            smsCodes.remove(user);
            Account a = new Account();
            a.user = user;
            a.password = pwd;
            a.nickname = user;
            world().accounts.add(a);
            return 0;
        }
    }

    @Implementation
    public int HwsdkMngApplyRecoverPwd(String user, String lang, String oem, String app, float timeZone, byte[] out, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            return account(user) == null ? fail(err, ERR_NO_ACCOUNT, "account not registered") : sendCode(user, "password recovery");
        }
    }

    @Implementation
    public int HwsdkMngRecoverPwd(String user, String newPwd, String lang, String sms, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = account(user);
            if (a == null) {
                return fail(err, ERR_NO_ACCOUNT, "account not registered");
            }
            if (!codeOk(user, sms)) {
                return fail(err, ERR_BAD_CODE, "wrong verification code");
            }
            smsCodes.remove(user);
            a.password = newPwd;
            return 0;
        }
    }

    @Implementation
    public int HwsdkMngModifyPwd(String user, String oldPwd, String lang, String newPwd, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, oldPwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            a.password = newPwd;
            return 0;
        }
    }

    @Implementation
    public int HwsdkMngModifyUsrInfo(String user, String pwd, String lang, String nickname, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            a.nickname = nickname;
            return 0;
        }
    }

    /** size goes in holding the capacity of pic and comes back holding the picture's length. */
    @Implementation
    public int HwsdkMngGetHeadPic(String user, String pwd, String lang, byte[] pic, byte[] size, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            if (a.avatar == null || a.avatar.length > pic.length) {
                return fail(err, ERR_NO_DATA, "no head picture");
            }
            System.arraycopy(a.avatar, 0, pic, 0, a.avatar.length);
            putInt(size, a.avatar.length);
            return 0;
        }
    }

    @Implementation
    public int HwsdkMngModifyHeadPic(String user, String pwd, String lang, byte[] jpeg, int len, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            a.avatar = Arrays.copyOf(jpeg, len);
            return 0;
        }
    }

    /** err ends in "|key=0", which HWUserManager reads as the result code. */
    @Implementation
    public HWUserInfo HwsdkMngGetClientInfo(String lang, String oem, String app, String os, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Client c = world().client;
            HWUserInfo info = new HWUserInfo();
            info.oemHelpUrl = served(c.helpUrl);
            info.oemAboutUrl = served(c.aboutUrl);
            info.oemNewversion = c.newestVersion;
            info.oemdownloadurl = served(c.downloadUrl);
            info.updateInfo = c.updateInfo;
            text(err, "ok|key=0");
            return info;
        }
    }

    /**
     * The account server's pages and the app download live on a web server; the system property
     * hwsdk.client.base (e.g. http://localhost:PORT) names the one on this machine, which then
     * serves each URL's path. Without it the URLs stay as the world file has them.
     */
    private static String served(String url) {
        String base = System.getProperty("hwsdk.client.base");
        if (base == null || url == null || url.isEmpty()) {
            return url;
        }
        java.net.URI uri = java.net.URI.create(url);
        return base + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    /** The feedback the account server received from user ("email / phone / app version: text"). */
    public static List<String> feedbackOf(String user) {
        synchronized (ShadowHWDevSdk.class) {
            for (Account a : world().accounts) {
                if (a.user.equals(user)) {
                    return new ArrayList<>(a.feedback);
                }
            }
            return new ArrayList<>();
        }
    }

    @Implementation
    public int HwsdkMngUserFeekback(String user, String pwd, String lang, String email, String phone, String app, String version,
                                    String content, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            a.feedback.add(email + " / " + phone + " / " + app + " " + version + ": " + content);
            Log.i(TAG, "feedback from " + user + ": " + content);
            return 0;
        }
    }

    @Implementation
    public int HwsdkMngReportPhoneInfo(String user, String pwd, String lang, byte latitudeNS, String latitude, byte longitudeEW,
                                       String longitude, String pushName, String pushId, String brand, String model, String osType,
                                       String osVersion, String cpu, String sdSize, String kernel, String baseband, float timeZone,
                                       String oldAppName, String appVersion, String loginCountry, String regCountry, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            a.phone = brand + " " + model + ", " + osType + " " + osVersion + ", app " + appVersion + ", push id " + pushId;
            return 0;
        }
    }

    @Implementation
    public int HwsdkMngReportDeviceInfo(String user, String pwd, String lang, String sn, byte latitudeNS, String latitude,
                                       byte longitudeEW, String longitude, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            if (auth(user, pwd, err) == null) {
                return ERR_AUTH;
            }
            Device d = dev(sn);
            if (d == null) {
                return fail(err, ERR_NO_DEV, "device ID not found");
            }
            d.location = (char) latitudeNS + latitude + " " + (char) longitudeEW + longitude;
            return 0;
        }
    }

    @Implementation
    public int HwsdkMngGetPushNotificationScheme(String user, String pwd, String lang, float timeZone, byte[] type, byte[] day,
                                                 byte[] night, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            putInt(type, a.pushType);
            System.arraycopy(a.dayScheme, 0, day, 0, Math.min(day.length, 48));
            System.arraycopy(a.nightScheme, 0, night, 0, Math.min(night.length, 48));
            return 0;
        }
    }

    @Implementation
    public int HwsdkMngSetPushNotificationScheme(String user, String pwd, String lang, int type, byte[] day, byte[] night,
                                                 float timeZone, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            a.pushType = type;
            a.dayScheme = day == null ? a.dayScheme : Arrays.copyOf(day, 48);
            a.nightScheme = night == null ? a.nightScheme : Arrays.copyOf(night, 48);
            return 0;
        }
    }

    // ---------------------------------------------------------------- device registry

    /** The devices and groups of the account; online events for its devices follow. */
    @Implementation
    public HWDevList HwsdkMngGetDevList(String user, String pwd, String lang, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return null;
            }
            currentUser = user;
            List<HWGroupInfo> groups = new ArrayList<>();
            for (Group g : a.groups) {
                HWGroupInfo info = new HWGroupInfo();
                info.nIndex = g.id;
                info.nNumber = g.number;
                info.strName = g.name;
                groups.add(info);
            }
            List<HWDevInfo> devices = new ArrayList<>();
            for (Device d : world().devices) {
                List<HWDevCameraAttr> cameras = new ArrayList<>();
                for (int c = 0; c < d.channels; c++) {
                    if (sees(d, c, user)) {
                        cameras.add(camera(d, c, user));
                    }
                }
                if (!cameras.isEmpty()) {
                    devices.add(info(d, cameras));
                    announce(d, 300 + 50 * devices.size());
                }
            }
            HWDevList list = new HWDevList();
            list.mHWGroupInfoList = groups.toArray(new HWGroupInfo[0]);
            list.mHWDevInfoList = devices.toArray(new HWDevInfo[0]);
            text(err, "ok|ret=0");
            return list;
        }
    }

    @Implementation
    public int HwsdkMngAddGroup(String user, String pwd, String lang, String name, int number, byte[] id, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            if (group(a, name, -1) != null) {
                return fail(err, ERR_GROUP_EXIST, "group already exists");
            }
            Group g = new Group();
            for (Group other : a.groups) {
                g.id = Math.max(g.id, other.id);
            }
            g.id++;
            g.number = number;
            g.name = name;
            a.groups.add(g);
            putInt(id, g.id);
            return 0;
        }
    }

    @Implementation
    public int HwsdkMngModifyGroup(String user, String pwd, String lang, String newName, int id, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            Group g = group(a, null, id);
            if (g == null) {
                return fail(err, ERR_PARAM, "no such group");
            }
            g.name = newName;
            return 0;
        }
    }

    /** The group's channels go back to "no group"; the groups numbered after it move up one. */
    @Implementation
    public int HwsdkMngDeleteGroup(String user, String pwd, String lang, String name, int id, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            final Group g = group(a, name, id);
            if (g == null) {
                return fail(err, ERR_PARAM, "no such group");
            }
            a.groups.remove(g);
            groupOf.entrySet().removeIf(e -> e.getKey().startsWith(user + "|") && e.getValue() == g.id);
            a.groups.forEach(other -> other.number -= other.number > g.number ? 1 : 0); // numbers stay 1..n
            return 0;
        }
    }

    /** chns "0,2" with URL-encoded names "a,b" in the same order; the channels move to the named group (none: no group). */
    @Implementation
    public int HwsdkMngModifyChn(String user, String pwd, String lang, String sn, String chns, String chnType, String names,
                                 String groupName, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            Device d = dev(sn);
            if (d == null) {
                return fail(err, ERR_NO_DEV, "device ID not found");
            }
            Group g = group(a, groupName, -1);
            String[] cs = chns.split(",");
            String[] ns = names.split(",", -1);
            for (int i = 0; i < cs.length; i++) {
                int c = Integer.parseInt(cs[i].trim());
                if (!sees(d, c, user)) {
                    return fail(err, ERR_NOT_PERMISSION, "no permission for this channel");
                }
                if (i < ns.length && !ns[i].isEmpty()) {
                    d.names[c] = ns[i];
                }
                groupOf.put(key(user, d, c), g == null ? 0 : g.id);
            }
            return 0;
        }
    }

    /**
     * 0 with the device code in ok when the ID (or a share code "SN#token") names a device that can be
     * added; a device bound to an account answers "|dev_user=owner", which the add screens parse.
     */
    @Implementation
    public int HwsdkMngCheckDevId(String user, String pwd, String lang, String id, byte[] ok, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            if (auth(user, pwd, err) == null) {
                return ERR_AUTH;
            }
            Device d = dev(id.split("#")[0]);
            if (d == null) {
                return fail(err, ERR_NO_DEV, "device ID not found");
            }
            if (!id.contains("#") && !d.owner.isEmpty()) {
                text(err, "device already added|dev_user=" + d.owner);
                return ERR_ADDED;
            }
            text(ok, d.code);
            return 0;
        }
    }

    /**
     * Looks for the device (ID or share code) on the LAN and through the server: 0 when it can be
     * added now; devices on the LAN also answer through SearchWifiResultCB with their IP.
     */
    @Implementation
    public int HwsdkMulticastFindDev(String id, int tzHour, int tzMinute, int utc) {
        synchronized (ShadowHWDevSdk.class) {
            String[] p = id.split("#");
            final Device d = dev(p[0]);
            if (d == null) {
                return ERR_NOT_ONLINE;
            }
            if (p.length > 1 ? !p[1].equals(d.shareToken) : !d.owner.isEmpty()) {
                return p.length > 1 ? ERR_SHARE_CODE : ERR_ADDED;
            }
            if (OFFLINE.equals(d.state) && !d.lan) {
                return ERR_NOT_ONLINE;
            }
            if (d.lan) {
                later(200, c -> c.SearchWifiResultCB((byte) 0, d.ip));
            }
            return 0;
        }
    }

    /** Binds the devices (IDs, comma separated) to the account, or adds the account to a shared device (share code). */
    @Implementation
    public int HwsdkMngAddDev(String user, String pwd, String lang, String unused, String ids, String groupName, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            Account a = auth(user, pwd, err);
            if (a == null) {
                return ERR_AUTH;
            }
            Group g = group(a, groupName, -1);
            for (String id : ids.split(",")) {
                String[] p = id.trim().split("#");
                Device d = dev(p[0]);
                if (d == null) {
                    return fail(err, ERR_NO_DEV, "device ID not found");
                }
                if (d.owner.equals(user) || (p.length == 1 && !d.owner.isEmpty())) {
                    return fail(err, ERR_ADDED, "device already added");
                }
                if (p.length > 1 && !p[1].equals(d.shareToken)) {
                    return fail(err, ERR_SHARE_CODE, "wrong share code");
                }
                for (int c = 0; c < d.channels; c++) {
                    if (p.length > 1) {
                        d.shares.get(c).put(user, format(now(), false));
                    }
                    groupOf.put(key(user, d, c), g == null ? 0 : g.id);
                }
                if (p.length == 1) {
                    d.owner = user;
                    if (OFFLINE.equals(d.state)) {
                        d.state = ONLINE; // it joined the network during set-up
                    }
                }
            }
            return 0;
        }
    }

    @Implementation
    public int HwsdkMngDelDev(String user, String pwd, String lang, String sn, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            if (auth(user, pwd, err) == null) {
                return ERR_AUTH;
            }
            final Device d = dev(sn);
            if (d == null || !d.owner.equals(user)) {
                return fail(err, ERR_NOT_PERMISSION, "not the owner of this device");
            }
            d.owner = "";
            d.shareToken = null;
            d.wasReset = false;
            for (Map<String, String> shares : d.shares) {
                shares.clear();
            }
            groupOf.keySet().removeIf(k -> k.contains("|" + d.id + "|"));
            stopStreams(d);
            return 0;
        }
    }

    /** "SN:chn": the account stops seeing a channel shared with it. */
    @Implementation
    public int HwsdkMngDelBeshareDevs(String user, String pwd, String lang, String snChn, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            if (auth(user, pwd, err) == null) {
                return ERR_AUTH;
            }
            Device d = dev(snChn.split(":")[0]);
            int c = chn(snChn);
            if (d == null || c < 0 || c >= d.channels || d.shares.get(c).remove(user) == null) {
                return fail(err, ERR_PARAM, "channel is not shared with this account");
            }
            groupOf.remove(key(user, d, c));
            return 0;
        }
    }

    /** Accounts a channel ("SN:chn") is shared with, as "account;time,account;time". */
    @Implementation
    public int HwsdkMngGetDevShareAccount(String user, String pwd, String lang, String snChn, byte[] out, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            if (auth(user, pwd, err) == null) {
                return ERR_AUTH;
            }
            Map<String, String> shares = owned(user, snChn);
            if (shares == null) {
                return fail(err, ERR_NO_SHARE_AUTH, "only the owner can share this device");
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : shares.entrySet()) {
                sb.append(sb.length() == 0 ? "" : ",").append(e.getKey()).append(';').append(e.getValue());
            }
            text(out, sb.toString());
            return 0;
        }
    }

    /** account is "account;time". */
    @Implementation
    public int HwsdkMngSetDevShareAccount(String user, String pwd, String lang, String snChn, String account, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            if (auth(user, pwd, err) == null) {
                return ERR_AUTH;
            }
            Map<String, String> shares = owned(user, snChn);
            if (shares == null) {
                return fail(err, ERR_NO_SHARE_AUTH, "only the owner can share this device");
            }
            String[] p = account.split(";");
            if (account(p[0]) == null) {
                return fail(err, ERR_NO_ACCOUNT, "account not registered");
            }
            if (p[0].equals(user)) {
                return fail(err, ERR_PARAM, "a device cannot be shared with its owner");
            }
            shares.put(p[0], p.length > 1 ? p[1] : format(now(), false));
            return 0;
        }
    }

    @Implementation
    public int HwsdkMngDelDevShareAccount(String user, String pwd, String lang, String snChn, String account, byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            if (auth(user, pwd, err) == null) {
                return ERR_AUTH;
            }
            Map<String, String> shares = owned(user, snChn);
            if (shares == null) {
                return fail(err, ERR_NO_SHARE_AUTH, "only the owner can share this device");
            }
            String other = account.split(";")[0];
            if (shares.remove(other) == null) {
                return fail(err, ERR_PARAM, "channel is not shared with " + other);
            }
            groupOf.remove(key(other, dev(snChn.split(":")[0]), chn(snChn)));
            return 0;
        }
    }

    /** Share code "SN#token" (shown as a QR code) that another account adds the device with; owner only. */
    @Implementation
    public int HwsdkGetDevShareCode(int idx, byte[] out) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = dev(idx);
            if (d == null) {
                return ERR_NO_DEV;
            }
            if (!d.owner.equals(currentUser)) {
                return ERR_NO_SHARE_AUTH;
            }
            if (d.shareToken == null) {
                d.shareToken = digits();
            }
            text(out, d.id + "#" + d.shareToken);
            return 0;
        }
    }

    @Implementation
    public int HwsdkMngGedDevRomInfo(String user, String pwd, String lang, String devCode, byte[] notes, int notesLen, byte[] version,
                                     byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            if (auth(user, pwd, err) == null) {
                return ERR_AUTH;
            }
            for (Device d : world().devices) {
                if (d.code.equals(devCode)) {
                    text(notes, d.notes.isEmpty() ? "Firmware " + d.newFirmware : d.notes);
                    text(version, d.newFirmware);
                    return 0;
                }
            }
            return fail(err, ERR_NO_DATA, "no firmware information");
        }
    }

    /** 0 and the newer version when the server has firmware newer than current ("v..."). */
    @Implementation
    public int HwsdkSrvGetUpdateFirmwareVersion(int idx, String current, byte[] out) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = dev(idx);
            if (d == null || ("v" + d.newFirmware).compareTo(String.valueOf(current)) <= 0) {
                return 1;
            }
            text(out, d.newFirmware);
            return 0;
        }
    }

    // ---------------------------------------------------------------- devices

    @Implementation
    public int HwsdkOpenDev(int idx, String ip, String tssIp, int port, String mngIp, int mngPort) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = dev(idx);
            if (d == null) {
                return ERR_NO_DEV;
            }
            announce(d, 100);
            return 0;
        }
    }

    /** null unless the device is online (a sleeping doorbell must be woken first). */
    @Implementation
    public HWDevStatus HwsdkDevStatus(int idx) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            if (d == null) {
                return null;
            }
            HWDevStatus s = new HWDevStatus();
            s.version = "v" + d.firmware;
            s.id = "DEV_ID=" + d.id;
            s.appName = d.wifi;
            s.ip = d.wired ? d.ip : "";
            s.mac = mac(d, 0);
            s.ip1 = d.wired ? "" : d.ip;
            s.mac1 = mac(d, 1);
            s.enableFlag = (byte) (d.wired ? 1 : 0);
            s.wiredInUse = (byte) (d.wired ? 1 : 0);
            s.diskNum = d.conf.diskNum;
            s.totalSize[0] = d.conf.totalSize[0];
            s.freeSize[0] = d.conf.freeSize[0];
            return s;
        }
    }

    @Implementation
    public HWDevConf HwsdkGetMultiConf(int idx, int chn) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            return d == null ? null : new Gson().fromJson(new Gson().toJson(d.conf), HWDevConf.class);
        }
    }

    @Implementation
    public HWDevMdConf HwsdkDevGetMdConf(int idx, int chn) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            if (d == null) {
                return null;
            }
            HWDevMdConf md = new HWDevMdConf();
            md.armFlag = d.conf.armFlag;
            md.sensitiveLevel = d.conf.sensitiveLevel;
            return md;
        }
    }

    @Implementation
    public int HwsdkDevGetRecordConf(int idx, byte[] onlyAlarm, byte[] audio) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            if (d == null) {
                return ERR_NOT_ONLINE;
            }
            onlyAlarm[0] = d.conf.isOnlyAlarmRec;
            audio[0] = d.conf.isAudioRec;
            return 0;
        }
    }

    @Implementation
    public int HwsdkDevGetWifiAttr(int idx, byte[] ssid, byte[] pwd) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            if (d == null) {
                return ERR_NOT_ONLINE;
            }
            text(ssid, d.wifi);
            text(pwd, d.wifiPwd);
            return 0;
        }
    }

    @Implementation
    public int HwsdkDevSetRecordConf(int idx, byte onlyAlarm, byte audio) {
        return set(idx, d -> {
            d.conf.isOnlyAlarmRec = onlyAlarm;
            d.conf.isAudioRec = audio;
        });
    }

    @Implementation
    public int HwsdkDevSetMdConf(int idx, int chn, int armFlag, int level) {
        return set(idx, d -> {
            d.conf.armFlag = (byte) armFlag;
            d.conf.sensitiveLevel = (byte) level;
        });
    }

    @Implementation
    public int HwsdkDevSetPwrFreq(int idx, int hz) {
        return set(idx, d -> d.conf.pwrFreq = hz);
    }

    @Implementation
    public int HwsdkDevSetDevVolume(int idx, byte volume, byte slaveVolume, byte micVolume, byte slaveMicVolume) {
        return set(idx, d -> {
            d.conf.volume = volume;
            d.conf.slaveVolume = slaveVolume;
            d.conf.micVol = micVolume;
            d.conf.slaveMicVol = slaveMicVolume;
        });
    }

    @Implementation
    public int HwsdkDevSetIrled(int idx, byte manual, byte on) {
        return set(idx, d -> {
            d.conf.irledAutoOrMan = manual;
            d.conf.irledOnOrOff = on;
        });
    }

    @Implementation
    public int HwsdkDevSetNoSleep(int idx, byte on) {
        return set(idx, d -> d.conf.noSleep = on);
    }

    @Implementation
    public int HwsdkDevSetLed(int idx, byte ledOff) {
        return set(idx, d -> d.conf.closeLedFlag = ledOff);
    }

    @Implementation
    public int HwsdkDevSetPIR(int idx, byte on) {
        return set(idx, d -> d.conf.pirSnap = on);
    }

    @Implementation
    public int HwsdkDevSetIsOpenPersonDetect(int idx, byte on) {
        return set(idx, d -> d.conf.isOpenPersonDetect = on);
    }

    /** Values HW_ROTATE_* (0..3) set the rotation, HW_FLIP_* (4..7) the flip. */
    @Implementation
    public int HwsdkDevSetRotate(int idx, int chn, byte value) {
        return set(idx, d -> {
            if (value >= HWDevUtils.HW_FLIP_NONE) {
                d.conf.flip = value;
            } else {
                d.conf.rotate = value;
            }
        });
    }

    @Implementation
    public int HwsdkDevSetWifiAttr(int idx, String ssid, String pwd) {
        return set(idx, d -> {
            d.wifi = ssid;
            d.wifiPwd = pwd;
        });
    }

    @Implementation
    public int HwsdkDevSynDate(int idx, int tzHour, int tzMinute, String utc) {
        return set(idx, d -> d.clock = utc + " UTC, zone " + tzHour + ":" + tzMinute);
    }

    /** Settings back to the defaults; the card keeps its data. */
    @Implementation
    public int HwsdkDevCtlDefaultParam(int idx, byte type) {
        return set(idx, d -> {
            int free = d.conf.freeSize[0];
            d.conf = conf(d);
            d.conf.freeSize[0] = free;
        });
    }

    @Implementation
    public int HwsdkDevReboot(int idx) {
        return set(idx, d -> reboot(d, 200));
    }

    /** Logs in to the device with its password: 0 or CERROR_TYPE_PASSWD_WRONG; the SDK keeps using it. */
    @Implementation
    public int HwsdkSetVisitPwd(int idx, String pwd) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = dev(idx);
            if (d != null) {
                d.login = d.password.equals(pwd) ? null : pwd;
            }
            return d == null ? ERR_NO_DEV : d.password.equals(pwd) ? 0 : HWDevUtils.CERROR_TYPE_PASSWD_WRONG;
        }
    }

    @Implementation
    public int HwsdkDevSetVisitPwd(int idx, String oldPwd, String newPwd) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            if (d == null) {
                return ERR_NOT_ONLINE;
            }
            if (!d.password.equals(oldPwd)) {
                return HWDevUtils.CERROR_TYPE_PASSWD_WRONG;
            }
            d.password = newPwd;
            return 0;
        }
    }

    @Implementation
    public int HwsdkDevModifyPwdWhenPwdTooSimpleCallback(int idx, String pwd) {
        return set(idx, d -> d.password = pwd);
    }

    /** The networks the device sees, through HwsdkGetWifiListCB. */
    @Implementation
    public int HwsdkDevGetWifilist(int idx) {
        synchronized (ShadowHWDevSdk.class) {
            if (up(idx) == null) {
                return ERR_NOT_ONLINE;
            }
            List<Wifi> networks = world().wifiNetworks;
            final HWWifiInfo[] list = new HWWifiInfo[networks.size()];
            for (int i = 0; i < list.length; i++) {
                Wifi w = networks.get(i);
                list[i] = new HWWifiInfo();
                list[i].apAddr = w.bssid;
                list[i].apEssid = w.ssid;
                list[i].channel = w.channel;
                list[i].quality = (byte) w.quality;
                list[i].encryptionkey = (byte) w.security;
                list[i].isUtf8 = 1;
            }
            later(500, c -> c.HwsdkGetWifiListCB(idx, list, list.length, list.length));
            return 0;
        }
    }

    /** Progress through HwsdkFormatPercentCB (FORMAT_ING ..., FORMAT_END); the card is empty after. */
    @Implementation
    public int HwsdkDevFormatDisk(int idx) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            if (d == null) {
                return ERR_NOT_ONLINE;
            }
            if (d.conf.diskNum == 0) {
                return ERR_PARAM;
            }
            d.conf.freeSize[0] = d.conf.totalSize[0];
            for (int k = 0; k <= 4; k++) {
                final int percent = 25 * k;
                later(300L * (k + 1), c -> c.HwsdkFormatPercentCB(percent == 100 ? HWDevUtils.FORMAT_END : HWDevUtils.FORMAT_ING, percent));
            }
            return 0;
        }
    }

    /**
     * Firmware update: FnUpdatePercentCB(state UPDATE_*, percent) through download and flashing, then the
     * device restarts with the new version; UPDATE_IS_NEWEST when there is nothing newer.
     */
    @Implementation
    public int HwsdkDevUpdate(int idx, int battery) {
        synchronized (ShadowHWDevSdk.class) {
            final Device d = up(idx);
            if (d == null) {
                return ERR_NOT_ONLINE;
            }
            if (d.code.startsWith("B") && d.battery < 20) {
                return ERR_BATTERY_LOW;
            }
            if (("v" + d.newFirmware).compareTo("v" + d.firmware) <= 0) {
                later(300, c -> c.FnUpdatePercentCB(HWDevUtils.UPDATE_IS_NEWEST, 100));
                return 0;
            }
            int[][] steps = {{HWDevUtils.UPDATE_SEND_CMD, 0}, {HWDevUtils.UPDATE_GET_CMD, 0}, {HWDevUtils.UPDATE_GET_FILEURL, 0},
                    {HWDevUtils.UPDATE_DOWNLOAD_FILE, 0}, {HWDevUtils.UPDATE_DOWNLOAD_FILE, 25}, {HWDevUtils.UPDATE_DOWNLOAD_FILE, 50}, {HWDevUtils.UPDATE_DOWNLOAD_FILE, 75}, {HWDevUtils.UPDATE_DOWNLOAD_FILE, 100}, {HWDevUtils.UPDATE_DOWNLOAD_FILE_END, 100},
                    {HWDevUtils.UPDATE_WRITE_FLASH, 0}, {HWDevUtils.UPDATE_WRITE_FLASH, 25}, {HWDevUtils.UPDATE_WRITE_FLASH, 50}, {HWDevUtils.UPDATE_WRITE_FLASH, 75}, {HWDevUtils.UPDATE_WRITE_FLASH, 100}, {HWDevUtils.UPDATE_WRITE_FLASH_END, 100}, {HWDevUtils.UPDATE_REBOOT, 100}};
            for (int k = 0; k < steps.length; k++) {
                final int[] step = steps[k];
                later(400L * (k + 1), c -> c.FnUpdatePercentCB(step[0], step[1]));
            }
            long done = 400L * (steps.length + 1);
            worker().schedule(() -> {
                synchronized (ShadowHWDevSdk.class) {
                    d.firmware = d.newFirmware;
                }
            }, done, TimeUnit.MILLISECONDS);
            reboot(d, done);
            return 0;
        }
    }

    @Implementation
    public int HwsdkDevWakeupDoorbell(int idx) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = dev(idx);
            if (d == null || OFFLINE.equals(d.state)) {
                return ERR_NOT_ONLINE;
            }
            if (SLEEP.equals(d.state)) {
                d.state = ONLINE;
                announce(d, 1000); // about a second to wake from deep sleep
            }
            return 0;
        }
    }

    /** Battery level through FnComEventCB(CE_DEV_ELECTRICITY, idx, percent). */
    @Implementation
    public int HwsdkDevGetElectricity(int idx) {
        synchronized (ShadowHWDevSdk.class) {
            final Device d = dev(idx);
            if (d == null || OFFLINE.equals(d.state)) {
                return ERR_NOT_ONLINE;
            }
            later(200, c -> c.FnComEventCB(HWDevUtils.CE_DEV_ELECTRICITY, idx, d.battery));
            return 0;
        }
    }

    /** Channel bit masks through FnComEventCB 8 (channels 0-31) and 9 (32-63). */
    @Implementation
    public int HwsdkDevGetNVRChannelState(int idx) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = dev(idx);
            if (d == null) {
                return ERR_NO_DEV;
            }
            int n = ONLINE.equals(d.state) ? d.channels : 0;
            final long low = (1L << Math.min(n, 32)) - 1;
            final long high = n > 32 ? (1L << (n - 32)) - 1 : 0;
            later(200, c -> {
                c.FnComEventCB(HWDevUtils.CE_CHANNEL_STATE_LOW, idx, low);
                if (high != 0) {
                    c.FnComEventCB(HWDevUtils.CE_CHANNEL_STATE_HIGH, idx, high);
                }
            });
            return 0;
        }
    }

    @Implementation
    public int HwsdkGetWakeupDevWhenStartup() {
        return wakeupWhenStartup;
    }

    @Implementation
    public int HwsdkSetWakeupDevWhenStartup(int on) {
        wakeupWhenStartup = on;
        return 0;
    }

    /** 0 when the phone's Wi-Fi is the access point of a device waiting for set-up ("MC-" + ID). */
    @Implementation
    public int HwsdkCheckPhoneIsConnectToDeviceAp(String ssid) {
        synchronized (ShadowHWDevSdk.class) {
            String name = String.valueOf(ssid).replace("\"", "");
            for (Device d : world().devices) {
                if (d.owner.isEmpty() && name.equals("MC-" + d.id)) {
                    return 0;
                }
            }
            return 1;
        }
    }

    // ---------------------------------------------------------------- device set-up: sound wave, cable

    private static final int WAVE_RATE = 16000, WAVE_SYMBOL = 640, WAVE_BASE_HZ = 1000, WAVE_STEP_HZ = 250, WAVE_START = 0x5A;
    private static ShadowAudioTrack.OnAudioDataWrittenListener hearing;
    private static Map<AudioTrack, ByteArrayOutputStream> heard;

    /**
     * The sound that carries a Wi-Fi name and password to the device devId, in the order HWAPIManeger
     * passes them: the frame [0x5A, length, "devId\nssid\npwd" as UTF-8, XOR of those bytes] into
     * frame, 16-bit mono PCM at 16 kHz into pcm and its length (4 bytes, little-endian) into pcmLen.
     * Each frame byte is two tones of 40 ms, high nibble first, at 1000 + 250 * nibble Hz. From the
     * first sound made here on, the devices of the world hear what the app plays through an
     * AudioTrack (see hear).
     */
    @Implementation
    public int HwsdkGenWtoswSoundData(String ssid, String pwd, String devId, byte[] frame, int frameCap, byte[] pcm,
                                      int pcmCap, byte[] pcmLen, int lenCap, byte[] unused) {
        byte[] text = (devId + "\n" + ssid + "\n" + pwd).getBytes(StandardCharsets.UTF_8);
        int n = text.length + 3;
        if (text.length > 255 || frameCap < n || frame.length < n || lenCap < 4 || pcmCap < n * 2 * WAVE_SYMBOL * 2) {
            return ERR_PARAM;
        }
        frame[0] = (byte) WAVE_START;
        frame[1] = (byte) text.length;
        System.arraycopy(text, 0, frame, 2, text.length);
        int sum = 0;
        for (byte b : text) {
            sum ^= b;
        }
        frame[n - 1] = (byte) sum;
        int at = 0;
        for (int i = 0; i < n * 2; i++) {
            int nibble = (frame[i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0xF;
            double step = 2 * Math.PI * (WAVE_BASE_HZ + WAVE_STEP_HZ * nibble) / WAVE_RATE;
            for (int s = 0; s < WAVE_SYMBOL; s++) {
                short v = (short) (12000 * Math.sin(step * s));
                pcm[at++] = (byte) v;
                pcm[at++] = (byte) (v >> 8);
            }
        }
        putInt(pcmLen, at);
        synchronized (ShadowHWDevSdk.class) {
            if (hearing == null) {
                hearing = ShadowHWDevSdk::hear;
                heard = new HashMap<>();
            }
            ShadowAudioTrack.removeAudioDataListener(hearing);
            ShadowAudioTrack.addAudioDataListener(hearing);
        }
        return 0;
    }

    /**
     * What the devices hear of a track the app plays. A device that is off the network (offline and
     * not on the LAN) waits for set-up: when a whole frame for it arrives, it joins the network named
     * there if that network is in the world and the password is its password (an open network takes
     * any), and then announces itself on the LAN through SearchWifiResultCB. Sound in another format
     * is noise to it.
     */
    private static void hear(AudioTrack track, byte[] data, AudioFormat format) {
        if (format.getSampleRate() != WAVE_RATE || format.getEncoding() != AudioFormat.ENCODING_PCM_16BIT
                || format.getChannelCount() != 1) {
            return;
        }
        String[] parts;
        synchronized (ShadowHWDevSdk.class) {
            ByteArrayOutputStream sound = heard.computeIfAbsent(track, t -> new ByteArrayOutputStream());
            sound.write(data, 0, data.length);
            byte[] frame = listen(sound.toByteArray());
            if (frame == null) {
                return;
            }
            heard.remove(track);
            parts = new String(frame, StandardCharsets.UTF_8).split("\n", 3);
        }
        if (parts.length < 3) {
            return;
        }
        synchronized (ShadowHWDevSdk.class) {
            final Device d = dev(parts[0]);
            if (d == null || !OFFLINE.equals(d.state) || d.lan) {
                return;
            }
            for (Wifi w : world().wifiNetworks) {
                if (w.ssid.equals(parts[1]) && (w.security == 0 || w.password.equals(parts[2]))) {
                    d.wifi = parts[1];
                    d.wifiPwd = parts[2];
                    d.lan = true;
                    d.state = ONLINE;
                    later(300, c -> c.SearchWifiResultCB((byte) 0, d.ip));
                    Log.i(TAG, d.id + " joined " + d.wifi);
                    return;
                }
            }
            Log.i(TAG, d.id + " could not join " + parts[1]);
        }
    }

    /** The text of the first whole, well-formed frame in the PCM, or null. */
    private static byte[] listen(byte[] pcm) {
        int symbols = pcm.length / 2 / WAVE_SYMBOL;
        if (symbols < 4 || nibble(pcm, 0) << 4 != (WAVE_START & 0xF0) || nibble(pcm, 1) != (WAVE_START & 0xF)) {
            return null;
        }
        int len = nibble(pcm, 2) << 4 | nibble(pcm, 3);
        if (symbols < (len + 3) * 2) {
            return null;
        }
        byte[] text = new byte[len];
        int sum = 0;
        for (int i = 0; i < len; i++) {
            text[i] = (byte) (nibble(pcm, 4 + 2 * i) << 4 | nibble(pcm, 5 + 2 * i));
            sum ^= text[i];
        }
        int check = nibble(pcm, 4 + 2 * len) << 4 | nibble(pcm, 5 + 2 * len);
        return (byte) check == (byte) sum ? text : null;
    }

    /** The nibble of tone i: the loudest of the 16 tone frequencies (Goertzel). */
    private static int nibble(byte[] pcm, int i) {
        int best = 0;
        double bestPower = -1;
        for (int k = 0; k < 16; k++) {
            double coeff = 2 * Math.cos(2 * Math.PI * (WAVE_BASE_HZ + WAVE_STEP_HZ * k) / WAVE_RATE);
            double s1 = 0, s2 = 0;
            for (int s = 0; s < WAVE_SYMBOL; s++) {
                int at = (i * WAVE_SYMBOL + s) * 2;
                double x = (short) ((pcm[at] & 0xFF) | (pcm[at + 1] << 8));
                double s0 = x + coeff * s1 - s2;
                s2 = s1;
                s1 = s0;
            }
            double power = s1 * s1 + s2 * s2 - coeff * s1 * s2;
            if (power > bestPower) {
                bestPower = power;
                best = k;
            }
        }
        return best;
    }

    /**
     * The user plugs a wired device into the router (what the wired add screens ask for): it is on
     * the LAN and online from now on.
     */
    public static void connectCable(String id) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = dev(id);
            if (d != null && d.wired) {
                d.lan = true;
                d.state = ONLINE;
            }
        }
    }

    // ---------------------------------------------------------------- media

    /**
     * A snapshot through DevRecvPicCB: picType 1 preview / 3 preset (device online), 2 the picture of
     * an alarm (context = its name, as the alarm lists give it), which comes with the channel of
     * that alarm, whatever channel was asked.
     */
    @Implementation
    public int HwsdkDevGetPic(int idx, int picType, int event, int chn, String context) {
        synchronized (ShadowHWDevSdk.class) {
            final Device d = dev(idx);
            if (d == null) {
                return ERR_NO_DEV;
            }
            long at = now();
            int of = chn;
            if (picType == HWDevUtils.PIC_TYPE_ALARM) {
                for (Alarm a : world().alarms) {
                    if (picture(a).equals(context)) {
                        at = a.time;
                        of = a.channel;
                    }
                }
            } else if (!ONLINE.equals(d.state)) {
                return ERR_NOT_ONLINE;
            }
            final long time = at;
            final int channel = of;
            later(300, c -> {
                byte[] jpg = jpeg(d, channel, time);
                c.DevRecvPicCB(idx, picType, event, channel, context, jpg, jpg.length);
            });
            return 0;
        }
    }

    /** 0 and a handle in out (8 bytes, little-endian); H.264 frames then arrive through RealTimeStreamCB. */
    @Implementation
    public int HwsdkDevRealTimeStreamStart(int idx, int chn, byte type, byte[] out) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            if (d == null || chn < 0 || chn >= d.channels) {
                return ERR_NOT_ONLINE;
            }
            int refused = connect(d);
            if (refused != 0) {
                return refused;
            }
            Stream s = new Stream(nextHandle++, d, chn, type == 0, now() * 1000, (byte) 0, false);
            live.put(s.handle, s);
            putLong(out, s.handle);
            s.start();
            return 0;
        }
    }

    @Implementation
    public int HwsdkDevRealTimeStreamStop(int idx, int chn, byte type, long handle) {
        synchronized (ShadowHWDevSdk.class) {
            Stream s = live.remove(handle);
            if (s != null) {
                s.stop();
            }
            return 0;
        }
    }

    @Implementation
    public int HwsdkDevForceIframe(int idx, int chn) {
        synchronized (ShadowHWDevSdk.class) {
            if (dev(idx) != null) {
                media(dev(idx)).iframes++;
            }
            for (Stream s : live.values()) {
                if (s.d.index == idx && s.chn == chn) {
                    s.gop = 0;
                }
            }
            return 0;
        }
    }

    /**
     * Searches the card for a day ("yyyy-MM-dd"): 0 and a handle in out, then SearchRecordCB with the
     * years and days that have records, the day, and its recorded and alarm minutes.
     */
    @Implementation
    public int HwsdkDevSearchRecord(int idx, int chn, String date, byte kind, byte type, byte searchType, byte[] out, byte resv) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            if (d == null) {
                return ERR_NOT_ONLINE;
            }
            if (d.conf.diskNum == 0) {
                return ERR_PARAM;
            }
            final long handle = nextHandle++;
            searches.put(idx + ":" + chn, handle);
            putLong(out, handle);

            HWRecordInfo r = new HWRecordInfo();
            final byte[] years = new byte[r.yearMark.length], days = new byte[r.dateMark.length], day = new byte[r.date.length];
            final byte[] minutes = new byte[r.minuteMark.length], alarms = new byte[r.minuteMarkAlm.length];
            long start = midnight(parse(date, "yyyy-MM-dd", false, now()));
            Calendar asked = Calendar.getInstance();
            asked.setTimeInMillis(start);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(midnight(now()));
            for (int k = 0; k < d.recordDays; k++, c.add(Calendar.DAY_OF_YEAR, -1)) {
                mark(years, c.get(Calendar.YEAR) - 1970);
                if (c.get(Calendar.YEAR) == asked.get(Calendar.YEAR)) {
                    mark(days, c.get(Calendar.DAY_OF_YEAR) - 1);
                }
            }
            for (int m = 0; m < minutes.length; m++) {
                minutes[m] = (byte) (recorded(d, start + m * 60000L) ? 1 : 0);
            }
            for (Alarm a : world().alarms) {
                if (a.device.equals(d.id) && a.channel == chn && a.time >= start && a.time < start + DAY) {
                    mark(alarms, (int) ((a.time - start) / 60000));
                }
            }
            byte[] text = date.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(text, 0, day, 0, Math.min(text.length, day.length));
            later(300, cb -> cb.SearchRecordCB(handle, years, days, day, minutes, alarms));
            return 0;
        }
    }

    /**
     * Playback of the card: RC_PLAY/RC_FILE/RC_CONTINUNE at a time of the device's clock, which runs
     * in the phone's zone ("yyyy-MM-dd HH:mm:ss", empty = where it paused), send frames through
     * PlaybackStreamCB with the search handle and the session id, after FnComEventCB(CE_PLAYBACK_RES,
     * idx, REPLAY_RES_*); RC_PAUSE and RC_STOP stop them. Frame times are that clock's reading in
     * microseconds, counted as if it were UTC (the app formats them in UTC to show them).
     */
    @Implementation
    public int HwsdkDevPlaybackCtlChntype(int idx, int chn, int action, int speed, String time, byte streamType, byte session) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            if (d == null) {
                return ERR_NOT_ONLINE;
            }
            String key = idx + ":" + chn;
            Stream old = playbacks.get(key);
            if (action != HWDevUtils.RC_PLAY && action != HWDevUtils.RC_FILE && action != HWDevUtils.RC_CONTINUNE) {
                if (old != null && (action == HWDevUtils.RC_STOP || action == HWDevUtils.RC_PAUSE)) {
                    old.stop();
                }
                if (action == HWDevUtils.RC_STOP) {
                    playbacks.remove(key);
                }
                return 0;
            }
            if (old != null) {
                old.stop();
            }
            long at = parse(time, "yyyy-MM-dd HH:mm:ss", false, old != null ? instant(old.timeUs / 1000) : now() - 3600000);
            if (!recorded(d, at)) {
                playbacks.remove(key);
                later(200, c -> c.FnComEventCB(HWDevUtils.CE_PLAYBACK_RES, idx, HWDevUtils.REPLAY_RES_NOMORE_FILE));
                return 0;
            }
            Long handle = searches.get(key);
            Stream s = new Stream(handle != null ? handle : nextHandle++, d, chn, streamType == 0, wall(at) * 1000, session, true);
            playbacks.put(key, s);
            later(200, c -> c.FnComEventCB(HWDevUtils.CE_PLAYBACK_RES, idx, HWDevUtils.REPLAY_RES_SUCCESS));
            s.start();
            return 0;
        }
    }

    // ---------------------------------------------------------------- live view: audio, talk-back, PTZ

    /**
     * What a device keeps of the live view: the pan and tilt of its head (degrees) and the move
     * under way, its presets, the I-frames asked for and the talk-back it heard (16-bit PCM).
     */
    private static class Media {
        int pan, tilt, moving;
        long movingSince;
        final Map<Integer, int[]> presets = new LinkedHashMap<>();
        int iframes;
        final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    }

    private static final int AUDIO_RATE = 8000, AUDIO_FRAME = 160; // 8 kHz mono, 20 ms frames
    private static final int PTZ_DEGREES_PER_S = 30;
    private static Map<Device, Media> media;    // made on first use; a reset makes new devices

    private static Media media(Device d) {
        if (media == null) {
            media = new java.util.WeakHashMap<>();
        }
        Media m = media.get(d);
        if (m == null) {
            m = new Media();
            media.put(d, m);
        }
        return m;
    }

    /**
     * The audio that goes with one video frame period of a stream: G.711 frames (A-law, u-law on
     * doorbells) of a tone in the channel's own pitch, 8 kHz mono 16-bit (rate code 0, channel
     * code 0, bits code 1), numbered apart from the video and timed within the period.
     */
    private static void audio(Stream s, HWDevSdk.CBInterface c) {
        boolean ulaw = "DOORBELL".equals(s.d.type);
        double pitch = 300 + 100 * ((s.d.index + s.chn) % 5);
        int frames = AUDIO_RATE / FPS / AUDIO_FRAME;
        for (int f = 0; f < frames; f++) {
            long timeUs = s.timeUs + f * 1000000L * AUDIO_FRAME / AUDIO_RATE;
            long first = timeUs * AUDIO_RATE / 1000000L;
            byte[] data = new byte[AUDIO_FRAME];
            for (int i = 0; i < AUDIO_FRAME; i++) {
                int v = (int) (6000 * Math.sin(2 * Math.PI * pitch * (first + i) / AUDIO_RATE));
                data[i] = ulaw ? com.galnovik.fivesmart.codec.ShadowHWCodeAudioG711.linearToUlaw(v)
                        : com.galnovik.fivesmart.codec.ShadowHWCodeAudioG711.linearToAlaw(v);
            }
            int codec = ulaw ? HWDevUtils.ET_G711U : HWDevUtils.ET_G711A, no = ++s.audioNo;
            if (s.playback) {
                c.PlaybackStreamCB(s.handle, 1, codec, no, timeUs, 0, 0, 0, 1, 0, data.length, data, s.session);
            } else {
                c.RealTimeStreamCB(s.handle, 1, codec, no, timeUs, 0, 0, 0, 1, 0, data.length, data);
            }
        }
    }

    /** Talk-back from the phone: G.711 (type 100 A-law, 101 u-law) that the device decodes and plays. */
    @Implementation
    public int HwsdkDevTalkBackCuToDu(int idx, int chn, byte[] data, int len, byte type, byte rate, byte bits, byte channels) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            if (d == null || chn < 0 || chn >= d.channels) {
                return ERR_NOT_ONLINE;
            }
            if ((type != HWDevUtils.ET_G711A && type != HWDevUtils.ET_G711U) || data == null || len <= 0 || len > data.length) {
                return ERR_PARAM;
            }
            ByteArrayOutputStream heard = media(d).heard;
            for (int i = 0; i < len; i++) {
                int v = type == HWDevUtils.ET_G711A ? com.galnovik.fivesmart.codec.ShadowHWCodeAudioG711.alawToLinear(data[i])
                        : com.galnovik.fivesmart.codec.ShadowHWCodeAudioG711.ulawToLinear(data[i]);
                heard.write(v);
                heard.write(v >> 8);
            }
            return 0;
        }
    }

    /**
     * The pan-tilt head (devices whose code has '1' as the third letter of its fourth part): moves
     * 101-108 turn it at PTZ_DEGREES_PER_S until 100 stops it (at least one degree a move);
     * 109/110/111 set, go to and delete the preset numbered by the last argument.
     */
    @Implementation
    public int HwsdkDevPtzCtl(int idx, int chn, byte action, byte move, byte arg) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            if (d == null || chn < 0 || chn >= d.channels) {
                return ERR_NOT_ONLINE;
            }
            String[] code = d.code.split("-");
            if (code.length < 4 || code[3].length() < 4 || code[3].charAt(2) != '1') {
                return ERR_NOT_PERMISSION;
            }
            Media m = media(d);
            settle(m);
            switch (action) {
                case HWDevUtils.PTZ_CTRL_STOP:
                    m.moving = 0;
                    return 0;
                case HWDevUtils.PTZ_CTRL_SET_PSP:
                    m.presets.put((int) arg, new int[]{m.pan, m.tilt});
                    return 0;
                case HWDevUtils.PTZ_CTRL_CALL_PSP:
                case HWDevUtils.PTZ_CTRL_DELETE_PSP:
                    int[] at = action == HWDevUtils.PTZ_CTRL_CALL_PSP ? m.presets.get((int) arg) : m.presets.remove((int) arg);
                    if (at == null) {
                        return ERR_PARAM;
                    }
                    if (action == HWDevUtils.PTZ_CTRL_CALL_PSP) {
                        m.moving = 0;
                        m.pan = at[0];
                        m.tilt = at[1];
                    }
                    return 0;
                default:
                    if (action < HWDevUtils.PTZ_CTRL_MOVE_UP || action > HWDevUtils.PTZ_CTRL_MOVE_DOWNRIGHT) {
                        return ERR_PARAM;
                    }
                    m.moving = action;
                    m.movingSince = now();
                    turn(m, 1);
                    return 0;
            }
        }
    }

    /** Applies the turn made since the move began (or was last settled). */
    private static void settle(Media m) {
        if (m.moving != 0) {
            long now = now();
            turn(m, (int) ((now - m.movingSince) * PTZ_DEGREES_PER_S / 1000));
            m.movingSince = now;
        }
    }

    private static void turn(Media m, int degrees) {
        int action = m.moving;
        int up = action == HWDevUtils.PTZ_CTRL_MOVE_UP || action == HWDevUtils.PTZ_CTRL_MOVE_UPLEFT || action == HWDevUtils.PTZ_CTRL_MOVE_UPRIGHT ? 1 : action == HWDevUtils.PTZ_CTRL_MOVE_DOWN || action == HWDevUtils.PTZ_CTRL_MOVE_DOWNLEFT || action == HWDevUtils.PTZ_CTRL_MOVE_DOWNRIGHT ? -1 : 0;
        int right = action == HWDevUtils.PTZ_CTRL_MOVE_RIGHT || action == HWDevUtils.PTZ_CTRL_MOVE_UPRIGHT || action == HWDevUtils.PTZ_CTRL_MOVE_DOWNRIGHT ? 1 : action == HWDevUtils.PTZ_CTRL_MOVE_LEFT || action == HWDevUtils.PTZ_CTRL_MOVE_UPLEFT || action == HWDevUtils.PTZ_CTRL_MOVE_DOWNLEFT ? -1 : 0;
        m.pan = Math.max(-170, Math.min(170, m.pan + right * degrees));
        m.tilt = Math.max(-20, Math.min(90, m.tilt + up * degrees));
    }

    /**
     * The time of day of the world, read from the system clock. Robolectric instruments this class
     * (it sits in an instrumented package) and turns System.currentTimeMillis() here into its own
     * test clock, which starts in 1970, while the app reads the real clock; Instant is left alone.
     */
    private static long now() {
        return java.time.Instant.now().toEpochMilli();
    }

    /** The device clock's reading at an instant, counted as if it were UTC. */
    private static long wall(long instant) {
        return instant + TimeZone.getDefault().getOffset(instant);
    }

    private static long instant(long wall) {
        return wall - TimeZone.getDefault().getOffset(wall - TimeZone.getDefault().getOffset(wall));
    }

    /** Ends the record search of a channel; its handle no longer tags playback. */
    @Implementation
    public int HwsdkDevReleaseSearchRecord(int idx, int chn, byte resv1, byte resv2) {
        synchronized (ShadowHWDevSdk.class) {
            return searches.remove(idx + ":" + chn) == null ? ERR_PARAM : 0;
        }
    }

    /** The size of a snapshot of a w x h picture: the device snaps at the picture's own size (little-endian ints). */
    @Implementation
    public int HwsdkSnapWidthHeightSwitch(int w, int h, byte[] outW, byte[] outH) {
        putInt(outW, w);
        putInt(outH, h);
        return 0;
    }

    // The device side as tests read it.

    /** Pan and tilt of the device's head in degrees, with the move under way applied. */
    public static int[] ptzPosition(String sn) {
        synchronized (ShadowHWDevSdk.class) {
            Media m = media(dev(sn));
            settle(m);
            return new int[]{m.pan, m.tilt};
        }
    }

    /** The preset numbers the device holds, in the order they were set. */
    public static List<Integer> ptzPresets(String sn) {
        synchronized (ShadowHWDevSdk.class) {
            return new ArrayList<>(media(dev(sn)).presets.keySet());
        }
    }

    /** How many I-frames the app asked the device for. */
    public static int forcedIframes(String sn) {
        synchronized (ShadowHWDevSdk.class) {
            return media(dev(sn)).iframes;
        }
    }

    /** The talk-back the device heard, as 16-bit samples. */
    public static short[] heard(String sn) {
        synchronized (ShadowHWDevSdk.class) {
            byte[] b = media(dev(sn)).heard.toByteArray();
            short[] s = new short[b.length / 2];
            for (int i = 0; i < s.length; i++) {
                s[i] = (short) ((b[2 * i] & 0xFF) | b[2 * i + 1] << 8);
            }
            return s;
        }
    }

    /** Where the channel's playback is (the time of its next frame), -1 when none runs. */
    public static long playbackPosition(String sn, int chn) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = dev(sn);
            Stream s = d == null ? null : playbacks.get(d.index + ":" + chn);
            return s == null || s.task == null || s.task.isCancelled() ? -1 : instant(s.timeUs / 1000);
        }
    }

    /** The stream type (0 main, 1 sub) of the channel's live stream, -1 when none runs. */
    public static int liveStreamType(String sn, int chn) {
        synchronized (ShadowHWDevSdk.class) {
            for (Stream s : live.values()) {
                if (s.d == dev(sn) && s.chn == chn) {
                    return s.w >= 320 ? 0 : 1;
                }
            }
            return -1;
        }
    }

    // ---------------------------------------------------------------- alarms

    /**
     * One entry per (day back from today, device, channel) with alarms within days, oldest day
     * first, each with its newest alarm (the app keeps the last entry of a channel); err "...|ret=0".
     */
    @Implementation
    public HWAlarmSize[] HwsdkMngGetHistoryAlarmSizeEx(String user, String pwd, String lang, float timeZone, int days, int chnType,
                                                        byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            if (auth(user, pwd, err) == null) {
                text(err, "wrong account or password|ret=" + ERR_AUTH);
                return null;
            }
            Map<String, HWAlarmSize> sizes = new LinkedHashMap<>();
            long today = midnight(now());
            List<Alarm> oldestFirst = new ArrayList<>(world().alarms);
            Collections.reverse(oldestFirst);
            for (Alarm a : oldestFirst) {
                Device d = dev(a.device);
                int ago = (int) ((today - midnight(a.time) + DAY / 2) / DAY);
                if (d == null || !sees(d, a.channel, user) || ago >= days) {
                    continue;
                }
                String k = ago + "|" + d.index + "|" + a.channel;
                HWAlarmSize s = sizes.get(k);
                if (s == null) {
                    s = new HWAlarmSize();
                    s.nDevIndex = d.index;
                    s.nChannal = a.channel;
                    s.nChanType = HWDevUtils.CHN_TYPE_CAMERA;
                    s.nDate = ago;
                    sizes.put(k, s);
                }
                s.mHWAlarmInfo = info(d, a);
                s.nAlmSize++;
            }
            text(err, "ok|ret=0");
            return sizes.values().toArray(new HWAlarmSize[0]);
        }
    }

    /**
     * Alarms of a device channel from the start of the day that lies days (the app passes its "days
     * kept", 7/15/30) before endTime's day up to endTime, newest first, 20 a page; action 2 (older
     * than message from) and 3 (newer than from) page through them. Empty with err "...|ret=0" = no
     * more.
     */
    @Implementation
    public HWAlarmInfo[] HwsdkMngGetHistoryAlarmMsgEx(String user, String pwd, String lang, String sn, byte chnType, int chn,
                                                      String endTime, float timeZone, byte action, int from, int days, int alarmType,
                                                      byte[] err, int errLen) {
        synchronized (ShadowHWDevSdk.class) {
            if (auth(user, pwd, err) == null) {
                text(err, "wrong account or password|ret=" + ERR_AUTH);
                return null;
            }
            Device d = dev(sn);
            long end = parse(endTime, "yyyy-MM-dd HH:mm:ss", false, Long.MAX_VALUE);
            long start = end == Long.MAX_VALUE ? 0 : midnight(end) - Math.max(days, 0) * DAY;
            List<HWAlarmInfo> list = new ArrayList<>();
            for (Alarm a : world().alarms) {
                if (d == null || !sees(d, chn, user) || list.size() >= 20) {
                    break;
                }
                boolean paged = from > 0 && ((action == 2 && a.msgIndex >= from) || (action == 3 && a.msgIndex <= from));
                if (a.device.equals(d.id) && a.channel == chn && a.time <= end && a.time >= start && !paged) {
                    list.add(info(d, a));
                }
            }
            text(err, "ok|ret=0");
            return list.toArray(new HWAlarmInfo[0]);
        }
    }

    // ---------------------------------------------------------------- events from the app

    private static World phoneIpWorld;                 // the world phoneIp was set in
    private static String phoneIp;                     // the phone's address, as event 3 gave it

    /**
     * HWAPIManeger passes (event, p1, p2). Event 3: the phone's network changed, p1 = its IPv4 address
     * as an int, first byte highest; new links start from it. Other events are only logged.
     */
    @Implementation
    public int HwsdkEventFromAppToSdk(int event, int p1, int p2) {
        synchronized (ShadowHWDevSdk.class) {
            Log.i(TAG, "event from app: " + event + ", " + p1 + ", " + p2);
            if (event == 3) {
                phoneIpWorld = world();
                phoneIp = (p1 >>> 24) + "." + ((p1 >>> 16) & 255) + "." + ((p1 >>> 8) & 255) + "." + (p1 & 255);
            }
            return 0;
        }
    }

    // ---------------------------------------------------------------- doorbells: SIM data plans, rings, visitors

    /** The top-up domain of a SIM's operator: 0 and the domain for a SIM of the world, else 1. */
    @Implementation
    public int HwsdkCurlGetMiaoYueSimCarkDns(String iccid, byte[] out) {
        synchronized (ShadowHWDevSdk.class) {
            Sim sim = sim(iccid);
            if (sim == null) {
                return 1;
            }
            text(out, sim.domain);
            return 0;
        }
    }

    /** The phone's address as the app last reported it (event 3) since the world was loaded, else null. */
    public static String phoneIp() {
        synchronized (ShadowHWDevSdk.class) {
            return phoneIpWorld == world ? phoneIp : null;
        }
    }

    /**
     * The operator's answer about a SIM's data plan: statusCode 0 with the card status, total and
     * used MB and the expiry time ("yyyy-MM-dd HH:mm:ss", local); statusCode 404 for an unknown card.
     */
    @Implementation
    public int HwsdkCheckMiaoYueSimLiuLiang(String iccid, byte[] out) {
        synchronized (ShadowHWDevSdk.class) {
            Sim sim = sim(iccid);
            JsonObject json = new JsonObject();
            if (sim == null) {
                json.addProperty("statusCode", 404);
                json.addProperty("message", "unknown ICCID");
            } else {
                JsonObject plan = new JsonObject();
                plan.addProperty("iccid", sim.iccid);
                plan.addProperty("cardStatus", sim.cardStatus);
                plan.addProperty("totalFlow", sim.totalFlow);
                plan.addProperty("usedFlow", sim.usedFlow);
                plan.addProperty("packageExpirationDate", format(sim.expires, false));
                json.addProperty("statusCode", 0);
                json.add("object", plan);
            }
            text(out, json.toString());
            return 0;
        }
    }

    /** The doorbell plays ring index and keeps it as its ring. */
    @Implementation
    public int HwsdkDevPlayRing(int idx, int index) {
        return set(idx, d -> d.ring = index);
    }

    /** The doorbell plays the ring it keeps. */
    @Implementation
    public int HwsdkDevUpdateRing(int idx) {
        return set(idx, d -> Log.i(TAG, d.id + " plays ring " + d.ring));
    }

    /**
     * A visitor pressed the button of doorbell sn minutesAgo minutes ago: a ring alarm (203) with
     * its picture goes into the history; a ring now also wakes the doorbell. Returns the picture's
     * name, which the ring's push notification carries.
     */
    public static String ring(String sn, long minutesAgo) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = dev(sn);
            Alarm a = new Alarm();
            a.device = d.id;
            a.type = 203;
            a.time = System.currentTimeMillis() - minutesAgo * 60000L;
            add(a);
            if (minutesAgo == 0 && SLEEP.equals(d.state)) {
                d.state = ONLINE;
                announce(d, 0);
            }
            return picture(a);
        }
    }

    /** Sets the battery of doorbell sn; above 100 it is charging at percent - 100. */
    public static void setBattery(String sn, int percent) {
        synchronized (ShadowHWDevSdk.class) {
            dev(sn).battery = percent;
        }
    }

    /** A copy of the settings device sn keeps. */
    public static HWDevConf deviceConf(String sn) {
        synchronized (ShadowHWDevSdk.class) {
            return new Gson().fromJson(new Gson().toJson(dev(sn).conf), HWDevConf.class);
        }
    }

    /** The name of channel 0 of device sn, as the account server keeps it. */
    public static String deviceName(String sn) {
        synchronized (ShadowHWDevSdk.class) {
            try {
                return java.net.URLDecoder.decode(dev(sn).names[0], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return dev(sn).names[0];
            }
        }
    }

    /** The access password device sn keeps. */
    public static String devicePassword(String sn) {
        synchronized (ShadowHWDevSdk.class) {
            return dev(sn).password;
        }
    }

    /** The firmware version device sn runs. */
    public static String deviceFirmware(String sn) {
        synchronized (ShadowHWDevSdk.class) {
            return dev(sn).firmware;
        }
    }

    /** The account device sn is bound to ("" = none). */
    public static String deviceOwner(String sn) {
        synchronized (ShadowHWDevSdk.class) {
            return dev(sn).owner;
        }
    }

    private static Sim sim(String iccid) {
        for (Sim sim : world().simCards) {
            if (sim.iccid.equals(String.valueOf(iccid).trim())) {
                return sim;
            }
        }
        return null;
    }

    /**
     * A data SIM of a 4G device as its operator knows it (world "simCards"): cardStatus as the
     * operator writes it (\u5df2\u6fc0\u6d3b active, \u5df2\u505c\u673a stopped), flows in MB, the
     * plan expiring expiresInHours after the world was loaded, and the top-up page's domain.
     */
    private static class Sim {
        String iccid, cardStatus = "", domain = "";
        double totalFlow, usedFlow;
        long expiresInHours;
        transient long expires;
    }

    // ---------------------------------------------------------------- world

    private static class World {
        List<Account> accounts = new ArrayList<>();
        List<Device> devices = new ArrayList<>();
        List<Wifi> wifiNetworks = new ArrayList<>();
        Client client = new Client();
        List<Alarm> alarms = new ArrayList<>();
        List<Sim> simCards = new ArrayList<>();
    }

    private static class Account {
        String user, password, nickname = "";
        List<Group> groups = new ArrayList<>();
        transient byte[] avatar;
        transient List<String> feedback = new ArrayList<>();
        transient String phone = "";
        transient int pushType = HWDevUtils.PNTQ_ALL;
        transient byte[] dayScheme = halfHours(16, 40, true), nightScheme = halfHours(16, 40, false);
    }

    private static class Group {
        int id, number;
        String name;
    }

    private static class Device {
        String id, name, code, type = "", owner = "", state = OFFLINE, wifi = "", ip = "", password = "admin";
        String firmware = "1.0.0.00", newFirmware, notes = "";
        int channels = 1, group, model, battery = 100, sdMB, sdFreeMB, recordDays = 7;
        int pid;                                        // product id (JQ_PID_*); 0: 1 for doorbells
        String iccid = "";                              // data SIM of a 4G device
        transient int ring;                             // ring a doorbell plays
        boolean lan, wired;
        List<String> sharedWith = new ArrayList<>();
        transient int index;                            // the device handle (nDevIndex)
        transient String[] names;                       // URL-encoded channel names
        transient List<Map<String, String>> shares;     // per channel: account -> time shared
        transient HWDevConf conf;
        transient String wifiPwd = "", shareToken, clock = "", location = "";
        transient String login;                         // what the SDK logs in with, when it is not the password
        transient boolean wasReset, simInvalid, quietNetwork;
    }

    private static class Wifi {
        String ssid, bssid, password = "";
        int channel, quality, security;
        transient boolean noInternet;
    }

    private static class Client {
        String helpUrl = "", aboutUrl = "", newestVersion = "", downloadUrl = "", updateInfo = "";
    }

    private static class Alarm {
        String device;
        int channel, type, minutesAgo;
        transient long time;
        transient int msgIndex;
    }

    private static World world() {
        if (world == null) {
            reset();
        }
        return world;
    }

    private static World load() {
        World w;
        try (Reader in = open()) {
            w = new Gson().fromJson(in, World.class);
        } catch (IOException e) {
            throw new IllegalStateException("hwsdk-world.json: " + e, e);
        }
        for (int i = 0; i < w.devices.size(); i++) {
            Device d = w.devices.get(i);
            d.index = i + 1;
            d.newFirmware = d.newFirmware == null ? d.firmware : d.newFirmware;
            d.names = new String[d.channels];
            d.shares = new ArrayList<>();
            for (int c = 0; c < d.channels; c++) {
                d.names[c] = encode(d.channels == 1 ? d.name : d.name + " " + (c + 1));
                Map<String, String> shares = new LinkedHashMap<>();
                for (String user : d.sharedWith) {
                    shares.put(user, "0000-00-00 00:00:00");
                }
                d.shares.add(shares);
                if (!d.owner.isEmpty()) {
                    groupOf.put(key(d.owner, d, c), d.group);
                }
            }
            d.conf = conf(d);
        }
        // newest first; older alarms have lower message indexes
        long now = now();
        Collections.sort(w.alarms, (a, b) -> a.minutesAgo - b.minutesAgo);
        for (int i = 0; i < w.alarms.size(); i++) {
            Alarm a = w.alarms.get(i);
            a.time = now - a.minutesAgo * 60000L;
            a.msgIndex = w.alarms.size() - i;
        }
        for (Sim sim : w.simCards) {
            sim.expires = now + sim.expiresInHours * 3600000L;
        }
        return w;
    }

    private static Reader open() throws IOException {
        String path = System.getProperty("hwsdk.world");
        InputStream in = path != null ? new FileInputStream(path) : ShadowHWDevSdk.class.getResourceAsStream("/hwsdk-world.json");
        if (in == null) {
            in = new FileInputStream("stubs/shadows/hwsdk-world.json");
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    private static HWDevConf conf(Device d) {
        HWDevConf c = new HWDevConf();
        c.sensitiveLevel = 3;
        c.isAudioRec = 1;
        c.pwrFreq = 50;
        c.flip = HWDevUtils.HW_FLIP_NONE;
        c.volume = 80;
        c.slaveVolume = 80;
        c.micVol = 100;
        c.slaveMicVol = 100;
        c.pirSnap = (byte) (d.code.startsWith("B") ? 1 : 0);
        c.resBits = 0x7FFF; // every HW_MULTI_CONF_*_RESBIT: all settings read
        c.diskNum = d.sdMB > 0 ? 1 : 0;
        c.totalSize[0] = d.sdMB;
        c.freeSize[0] = d.sdFreeMB;
        return c;
    }

    private static Account account(String user) {
        for (Account a : world().accounts) {
            if (a.user.equals(user)) {
                return a;
            }
        }
        return null;
    }

    /** The account when the password is right, else null with the error text in err. */
    private static Account auth(String user, String pwd, byte[] err) {
        Account a = account(user);
        if (a == null || !a.password.equals(pwd)) {
            fail(err, ERR_AUTH, "wrong account or password");
            return null;
        }
        return a;
    }

    private static Group group(Account a, String name, int id) {
        for (Group g : a.groups) {
            if (g.id == id || g.name.equals(name)) {
                return g;
            }
        }
        return null;
    }

    private static Device dev(int idx) {
        List<Device> devices = world().devices;
        return idx >= 1 && idx <= devices.size() ? devices.get(idx - 1) : null;
    }

    private static Device dev(String sn) {
        for (Device d : world().devices) {
            if (d.id.equalsIgnoreCase(String.valueOf(sn).trim())) {
                return d;
            }
        }
        return null;
    }

    /** The device when it is online, else null. */
    private static Device up(int idx) {
        Device d = dev(idx);
        return d != null && ONLINE.equals(d.state) ? d : null;
    }

    /** Applies a change to an online device: 0, or CERROR_TYPE_DEVICE_IS_NOT_ONLINE. */
    private static int set(int idx, Consumer<Device> change) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = up(idx);
            if (d == null) {
                return ERR_NOT_ONLINE;
            }
            change.accept(d);
            return 0;
        }
    }

    private static boolean sees(Device d, int chn, String user) {
        return chn >= 0 && chn < d.channels && (d.owner.equals(user) || d.shares.get(chn).containsKey(user));
    }

    /** The share list of channel "SN:chn" when user owns the device, else null. */
    private static Map<String, String> owned(String user, String snChn) {
        Device d = dev(snChn.split(":")[0]);
        int c = chn(snChn);
        return d != null && d.owner.equals(user) && c >= 0 && c < d.channels ? d.shares.get(c) : null;
    }

    private static int chn(String snChn) {
        String[] p = snChn.split(":");
        return p.length > 1 ? Integer.parseInt(p[1].trim()) : 0;
    }

    private static String key(String user, Device d, int chn) {
        return user + "|" + d.id + "|" + chn;
    }

    private static HWDevCameraAttr camera(Device d, int chn, String user) {
        HWDevCameraAttr a = new HWDevCameraAttr();
        Integer g = groupOf.get(key(user, d, chn));
        a.nGroupIndex = g == null ? 0 : g;
        a.nDevIndex = d.index;
        a.nChannal = chn;
        a.nAddFrom = d.owner.equals(user) ? 0 : 1;
        a.sharedFrom = d.owner.equals(user) ? "" : d.owner;
        String[] code = d.code.split("-");
        a.ptz = code.length > 3 && code[3].length() > 3 && code[3].charAt(2) == '1' ? 1 : 0;
        a.isDisplay = 1;
        a.strChanName = d.names[chn];
        a.nChanType = HWDevUtils.CHN_TYPE_CAMERA;
        return a;
    }

    private static HWDevInfo info(Device d, List<HWDevCameraAttr> cameras) {
        HWDevInfo i = new HWDevInfo();
        i.nDevIndex = d.index;
        i.strSN = d.id;
        i.strType = d.type;
        i.strName = d.name;
        i.strLocalIP = d.lan ? d.ip : "";
        i.nLocalPort = d.pid > 0 ? d.pid : d.code.startsWith("B") ? HWDevUtils.JQ_PID_001 : 0; // product id; the doorbell screens offer PIR when > 0
        i.strIccid = d.iccid;
        i.strLogin = "admin";
        i.strPwd = d.password;
        i.nTssPort = d.model; // the app reads it as the model: 0 HD, 1 1080P, 2 4K
        i.devCode = d.code;
        i.devSoftVersion = d.newFirmware; // newest on the server; HWDevStatus.version is what runs
        i.devHardware = d.type + "-HW1";
        i.nCameraCount = cameras.size();
        i.mCameraList = cameras.toArray(new HWDevCameraAttr[0]);
        i.mKsensorList = new HWDevKsensorAttr[0];
        i.mKoutAttrList = new HWDevKoutAttr[0];
        return i;
    }

    private static HWAlarmInfo info(Device d, Alarm a) {
        HWAlarmInfo i = new HWAlarmInfo();
        i.nDevIndex = d.index;
        i.nChannal = a.channel;
        i.almInputType = a.type / 100;
        i.AlmType = a.type;
        i.nMsgIndex = a.msgIndex;
        i.linkage = "";
        i.tsUtc = format(a.time, true);
        i.srvTime = format(a.time, false);
        i.picture = picture(a);
        return i;
    }

    private static String picture(Alarm a) {
        return a.device + "_" + a.msgIndex + ".jpg";
    }

    /** Whether the card holds video of time t (the last recordDays days, up to now). */
    private static boolean recorded(Device d, long t) {
        return d.conf.diskNum > 0 && t <= now() && t >= midnight(now()) - (d.recordDays - 1) * DAY;
    }

    /** Tells the app the device's state: FnComEventCB 4 online / 5 offline / 12 asleep, and FnDevOnOffCB. */
    private static void announce(final Device d, long delayMs) {
        later(delayMs, c -> {
            String state = d.state;
            c.FnComEventCB(ONLINE.equals(state) ? HWDevUtils.CE_DEV_ONLINE : SLEEP.equals(state) ? HWDevUtils.CE_DEV_SLEEP
                    : HWDevUtils.CE_DEV_OFFLINE, d.index, 0);
            if (!SLEEP.equals(state)) {
                c.FnDevOnOffCB(d.index, ONLINE.equals(state) ? 1 : 0);
            }
        });
    }

    /** Offline after delayMs (its streams end), online again 3 s later. */
    private static void reboot(final Device d, long delayMs) {
        worker().schedule(() -> {
            synchronized (ShadowHWDevSdk.class) {
                d.state = OFFLINE;
                stopStreams(d);
            }
            announce(d, 0);
        }, delayMs, TimeUnit.MILLISECONDS);
        worker().schedule(() -> {
            synchronized (ShadowHWDevSdk.class) {
                d.state = ONLINE;
            }
            announce(d, 0);
        }, delayMs + 3000, TimeUnit.MILLISECONDS);
    }

    /** Ends the live and playback streams of a device (null: all). */
    private static void stopStreams(Device d) {
        for (Iterator<Stream> it = live.values().iterator(); it.hasNext(); ) {
            Stream s = it.next();
            if (d == null || s.d == d) {
                s.stop();
                it.remove();
            }
        }
        for (Iterator<Stream> it = playbacks.values().iterator(); it.hasNext(); ) {
            Stream s = it.next();
            if (d == null || s.d == d) {
                s.stop();
                it.remove();
            }
        }
    }

    private static int sendCode(String user, String purpose) {
        String code = digits();
        smsCodes.put(user, code);
        Log.i(TAG, "SMS " + purpose + " code for " + user + ": " + code);
        return 0;
    }

    private static boolean codeOk(String user, String code) {
        return code != null && code.trim().equals(smsCodes.get(user));
    }

    private static String digits() {
        return String.format(Locale.US, "%06d", ThreadLocalRandom.current().nextInt(1000000));
    }

    // ---------------------------------------------------------------- callbacks and buffers

    private static synchronized ScheduledExecutorService worker() {
        if (worker == null) {
            worker = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "hwsdk-callbacks");
                t.setDaemon(true);
                return t;
            });
        }
        return worker;
    }

    /** Calls the app's callback object from the worker thread after delayMs (nothing when none is set). */
    private static void later(long delayMs, Consumer<HWDevSdk.CBInterface> call) {
        worker().schedule(() -> {
            HWDevSdk.CBInterface c = callback;
            if (c != null) {
                call.accept(c);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /** Writes text as UTF-8 into a zero-filled native buffer. */
    private static void text(byte[] buf, String s) {
        if (buf == null) {
            return;
        }
        Arrays.fill(buf, (byte) 0);
        byte[] b = String.valueOf(s).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, buf, 0, Math.min(b.length, buf.length - 1));
    }

    private static int fail(byte[] err, int code, String message) {
        text(err, message + "(" + code + ")");
        return code;
    }

    private static void putInt(byte[] b, int v) {
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) (v >> (8 * i));
        }
    }

    private static void putLong(byte[] b, long v) {
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (v >> (8 * i));
        }
    }

    private static void mark(byte[] b, int i) {
        if (i >= 0 && i < b.length) {
            b[i] = 1;
        }
    }

    private static byte[] halfHours(int from, int to, boolean inside) {
        byte[] b = new byte[48];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) ((i >= from && i < to) == inside ? 1 : 0);
        }
        return b;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String mac(Device d, int nic) {
        return String.format(Locale.US, "00:1A:2B:%02X:%02X:%02X", nic, d.index, d.id.hashCode() & 0xFF);
    }

    private static String format(long t, boolean utc) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        if (utc) {
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return f.format(t);
    }

    private static long parse(String s, String pattern, boolean utc, long otherwise) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        if (utc) {
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return f.parse(String.valueOf(s).trim()).getTime();
        } catch (ParseException e) {
            return otherwise;
        }
    }

    private static long midnight(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---------------------------------------------------------------- pictures and video

    /** What a channel's camera sees at a time: its own shaded colour and a bar that moves one step a second. */
    private static int[] scene(Device d, int chn, long timeMs, int w, int h) {
        int[] palette = {0x3A6EA5, 0x4C9A2A, 0xA5673A, 0x7A3AA5, 0x2A8A9A, 0x9A2A4C};
        int base = palette[(d.index + chn) % palette.length];
        int bar = (int) (timeMs / 1000 % 10) * w / 10;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            int k = 96 + 159 * y / h;
            int shade = 0xFF000000 | ((base >> 16 & 0xFF) * k / 255) << 16 | ((base >> 8 & 0xFF) * k / 255) << 8 | (base & 0xFF) * k / 255;
            for (int x = 0; x < w; x++) {
                px[y * w + x] = x >= bar && x < bar + w / 10 && y > h / 3 && y < 2 * h / 3 ? 0xFFF0F0F0 : shade;
            }
        }
        return px;
    }

    private static byte[] jpeg(Device d, int chn, long timeMs) {
        Bitmap bitmap = Bitmap.createBitmap(scene(d, chn, timeMs, 320, 192), 320, 192, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * A live or playback stream: H.264 Baseline in Annex-B, FPS frames a second; every GOP frames the
     * SPS, PPS and an IDR picture (I_PCM macroblocks of the scene), P frames of skipped macroblocks in
     * between. Main stream (type 0) 320x192, sub stream 160x96. Each NAL unit is one frame with the
     * next frame number; frame times are microseconds since 1970 (playback: of the recorded moment).
     */
    private static class Stream {
        final long handle;
        final Device d;
        final int chn, w, h;
        final byte session;
        final boolean playback;
        long timeUs;
        int frameNo, gop, audioNo;
        ScheduledFuture<?> task;

        Stream(long handle, Device d, int chn, boolean main, long timeUs, byte session, boolean playback) {
            this.handle = handle;
            this.d = d;
            this.chn = chn;
            this.w = main ? 320 : 160;
            this.h = main ? 192 : 96;
            this.timeUs = timeUs;
            this.session = session;
            this.playback = playback;
        }

        void start() {
            task = worker().scheduleAtFixedRate(this::frame, 300, 1000 / FPS, TimeUnit.MILLISECONDS);
        }

        void stop() {
            if (task != null) {
                task.cancel(false);
            }
        }

        void frame() {
            HWDevSdk.CBInterface c = callback;
            if (c == null) {
                return;
            }
            int n = gop % GOP;
            if (n == 0) {
                int[] scene = scene(d, chn, timeUs / 1000, w, h);
                send(c, sps(w, h), true);
                send(c, pps(), true);
                send(c, idr(scene, w, h, gop / GOP % 2), true);
            } else {
                send(c, new Bits().ue(0).ue(5).ue(0).u(4, n).u(1, 0).u(1, 0).u(1, 0).se(0).ue(1).ue(w / 16 * (h / 16)).nal(0x41), false);
            }
            audio(this, c);
            gop++;
            timeUs += 1000000 / FPS;
        }

        void send(HWDevSdk.CBInterface c, byte[] data, boolean key) {
            int no = ++frameNo, idr = key ? 1 : 0, level = w >= 320 ? 1 : 0;
            if (playback) {
                c.PlaybackStreamCB(handle, 0, HWDevUtils.ET_H264, no, timeUs, w, h, FPS, idr, level, data.length, data, session);
            } else {
                c.RealTimeStreamCB(handle, 0, HWDevUtils.ET_H264, no, timeUs, w, h, FPS, idr, level, data.length, data);
            }
        }
    }

    /** Baseline, level 3.0, frame_num 4 bits, POC type 2, one reference frame, no cropping, no VUI. */
    private static byte[] sps(int w, int h) {
        return new Bits().u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(w / 16 - 1).ue(h / 16 - 1)
                .u(1, 1).u(1, 1).u(1, 0).u(1, 0).nal(0x67);
    }

    /** CAVLC, one slice group, QP 26, deblocking control present. */
    private static byte[] pps() {
        return new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0)
                .u(1, 1).u(1, 0).u(1, 0).nal(0x68);
    }

    /** An IDR slice of I_PCM macroblocks: the picture's samples, uncompressed (4:2:0). */
    private static byte[] idr(int[] argb, int w, int h, int idrId) {
        Bits b = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(idrId).u(1, 0).u(1, 0).se(0).ue(1);
        for (int my = 0; my < h / 16; my++) {
            for (int mx = 0; mx < w / 16; mx++) {
                b.ue(25).align();
                for (int y = 0; y < 16; y++) {
                    for (int x = 0; x < 16; x++) {
                        b.u(8, yuv(argb[(my * 16 + y) * w + mx * 16 + x], 0));
                    }
                }
                for (int plane = 1; plane <= 2; plane++) {
                    for (int y = 0; y < 8; y++) {
                        for (int x = 0; x < 8; x++) {
                            b.u(8, yuv(argb[(my * 16 + 2 * y) * w + mx * 16 + 2 * x], plane));
                        }
                    }
                }
            }
        }
        return b.nal(0x65);
    }

    /** BT.601 Y (plane 0), Cb (1) or Cr (2) of an ARGB pixel: 16..240, never 0 as PCM samples must be. */
    private static int yuv(int c, int plane) {
        int r = c >> 16 & 0xFF, g = c >> 8 & 0xFF, b = c & 0xFF;
        if (plane == 0) {
            return ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
        }
        return plane == 1 ? ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128 : ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
    }

    /** Bit writer for H.264 RBSPs. */
    private static class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur, n;

        Bits u(int bits, int v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = cur << 1 | (v >>> i & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
            return this;
        }

        Bits ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            return u(len - 1, 0).u(len, v + 1);
        }

        Bits se(int v) {
            return ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        Bits align() {
            while (n != 0) {
                u(1, 0);
            }
            return this;
        }

        /** Ends the RBSP and returns it as an Annex-B NAL unit: start code, header, emulation prevention. */
        byte[] nal(int header) {
            u(1, 1).align();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.write(0);
            o.write(0);
            o.write(0);
            o.write(1);
            o.write(header);
            int zeros = 0;
            for (byte x : out.toByteArray()) {
                if (zeros == 2 && (x & 0xFF) <= 3) {
                    o.write(3);
                    zeros = 0;
                }
                o.write(x);
                zeros = x == 0 ? zeros + 1 : 0;
            }
            return o.toByteArray();
        }
    }

    // ---------------------------------------------------------------- an alarm now

    /**
     * A device channel raises an alarm now, as the device does when it sees motion or a ring:
     * from then on the alarm lists and HwsdkDevGetPic answer it. type is almInputType * 100 + the
     * alarm (101 motion, 203 ring). Returns the alarm's picture name, which its notification carries.
     */
    public static String alarm(String device, int channel, int type) {
        return alarm(device, channel, type, now());
    }

    /**
     * As alarm(device, channel, type), raised at time (ms since 1970); an alarm older than others
     * moves their message indexes, and so their picture names, up by one (as ring does).
     */
    public static String alarm(String device, int channel, int type, long time) {
        synchronized (ShadowHWDevSdk.class) {
            Alarm a = new Alarm();
            a.device = device;
            a.channel = channel;
            a.type = type;
            a.time = time;
            return picture(add(a));
        }
    }

    /** Puts an alarm into the history: newest first; older alarms have lower message indexes. */
    private static Alarm add(Alarm a) {
        List<Alarm> alarms = world().alarms;
        alarms.add(0, a);
        Collections.sort(alarms, (x, y) -> Long.compare(y.time, x.time));
        for (int i = 0; i < alarms.size(); i++) {
            alarms.get(i).msgIndex = alarms.size() - i;
        }
        return a;
    }

    // ---------------------------------------------------------------- device conditions

    /*
     * What happens to a device out of the app's sight, and what the device then reports when the app
     * connects to it for video (HwsdkDevRealTimeStreamStart): a wrong login (FnComEventCB 15), a password
     * too simple to be kept (20), no internet on its Wi-Fi (21), a SIM card the operator refuses
     * (HwsdkComDataCB 7) and a reset on its button (26). The first three refuse the video.
     */

    /** Another phone changes the device's password; this SDK still logs in with the old one. */
    public static void changePasswordElsewhere(String sn, String pwd) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = dev(sn);
            d.login = d.login == null ? d.password : d.login;
            d.password = pwd;
        }
    }

    /** Someone holds the device's reset button: it is back to its factory state but still bound. */
    public static void pressResetButton(String sn) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = dev(sn);
            d.wasReset = true;
            d.password = "admin";
            d.login = null;
        }
    }

    /** The Wi-Fi network loses its internet connection. */
    public static void cutInternet(String ssid) {
        synchronized (ShadowHWDevSdk.class) {
            for (Wifi w : world().wifiNetworks) {
                w.noInternet |= w.ssid.equals(ssid);
            }
        }
    }

    /** The operator stops the SIM card in the device. */
    public static void blockSim(String sn) {
        synchronized (ShadowHWDevSdk.class) {
            dev(sn).simInvalid = true;
        }
    }

    /** The app asks the device not to report its missing internet again (HWAPIManeger passes the index). */
    @Implementation
    public int HwsdkSetNotToNoteNetworkFlag(int idx) {
        synchronized (ShadowHWDevSdk.class) {
            Device d = dev(idx);
            if (d == null) {
                return ERR_NO_DEV;
            }
            d.quietNetwork = true;
            return 0;
        }
    }

    /** Reports the device's conditions; 0 when it lets the app watch, else the refusal. */
    private static int connect(final Device d) {
        final int idx = d.index;
        if (d.wasReset) {
            later(200, c -> c.FnComEventCB(HWDevUtils.CERROR_TYPE_DEVICE_HAD_BEEN_RESET, idx, 0));
            return HWDevUtils.CERROR_TYPE_DEVICE_HAD_BEEN_RESET;
        }
        if (d.login != null) {
            later(200, c -> c.FnComEventCB(HWDevUtils.CE_DEV_WRONG_PWD, idx, 0));
            return HWDevUtils.CERROR_TYPE_PASSWD_WRONG;
        }
        if (tooSimple(d.password)) {
            later(200, c -> c.FnComEventCB(HWDevUtils.CE_DEV_PWD_TOO_SIMPLE, idx, 0));
            return HWDevUtils.CERROR_TYPE_PASSWD_WRONG;
        }
        for (Wifi w : world().wifiNetworks) {
            if (!d.wired && !d.quietNetwork && w.noInternet && w.ssid.equals(d.wifi)) {
                later(200, c -> c.FnComEventCB(HWDevUtils.CE_DEV_NOT_INTERNET, idx, 0));
            }
        }
        if (d.simInvalid) {
            later(200, c -> c.HwsdkComDataCB(7, idx, 0, new byte[0]));
        }
        return 0;
    }

    /** Digits only, and one digit repeated or a run up or down ("000000", "123456", "654321"). */
    private static boolean tooSimple(String pwd) {
        boolean same = true, up = true, down = true;
        for (int i = 1; i < pwd.length(); i++) {
            int step = pwd.charAt(i) - pwd.charAt(i - 1);
            same &= step == 0;
            up &= step == 1;
            down &= step == -1;
        }
        return pwd.matches("[0-9]+") && (same || up || down);
    }

}
