/*
 * Keeps the signed-in user's account, password, nickname, server-given help and about URLs, and a
 * newest-first list of past users in the app cache, and wraps each account request to
 * HWAPIManeger. Most request methods pass the API's result code and data to sendcallback, which
 * posts them to a handler on the main looper. That handler calls HWUserCallBack.finish for code 0
 * and error for any other code. HwsdkMngCheckCfgCode and HwsdkMngUserFeekback call the callback
 * directly instead. Several requests send the cached account and password, so login or regist must
 * have succeeded first. A successful login also records the user in history and reports phone
 * details.
 */
package com.galnovik.fivesmart.manager.user;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.common.callback.HWFileCallBack;
import com.galnovik.fivesmart.hwsdk.HWUserInfo;
import com.galnovik.fivesmart.manager.api.HWAPIManeger;
import com.galnovik.fivesmart.manager.api.HWCallBack;
import com.galnovik.fivesmart.manager.device.HWDevicesManager;
import com.galnovik.fivesmart.manager.user.model.User;
import com.galnovik.fivesmart.modules.push.xiaomi.XMPushAdapter;
import com.galnovik.fivesmart.utils.HWAppUtils;
import com.galnovik.fivesmart.utils.HWCacheUtil;
import com.galnovik.fivesmart.utils.HWDateUtil;
import com.galnovik.fivesmart.utils.HWFileUtil;
import com.galnovik.fivesmart.utils.HWLocationUtil;
import com.galnovik.fivesmart.utils.HWMD5Encoder;
import com.galnovik.fivesmart.utils.HWPhoneInfoUtil;
import com.galnovik.fivesmart.utils.HWStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * @Description: 用户管理类，提供用户相关接口
 */
public class HWUserManager {
    /**
     * volatile so that the double-checked getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile HWUserManager mInstance = null;

    /**
     * Bound to the main looper in the constructor, so every result routed through sendcallback
     * reaches callers on the main thread.
     */
    private HWUserHandler mHandler = null;
    private HWUserManager(){
        mHandler = new HWUserHandler(HWAppUtils.getContext().getMainLooper());
    }

    /**
     * Cache keys under which HWCacheUtil stores the login state.
     */
    private final String ACCOUNT_KEY = "hw_account";
    private final String PASSWORD_KEY = "hw_password";
    private final String NICKNAME_KEY = "hw_nickname";
    /**
     * Filled only by HwsdkMngGetClientInfo from the server's client info, so both URLs read as
     * empty strings until that call succeeds.
     */
    private final String HELP_URL_KEY = "HELP_URL_KEY";
    private final String ABOUT_URL_KEY = "ABOUT_URL_KEY";
    //当前头像文件名前缀:生成头像：HEAR_PIC + md5(账号).jpg
    public final String HEAR_PIC_PREFIX = "HEAR_PIC";
    /**
     * Cache key holding the history list as a Gson JSON array of User.
     */
    private static final String HISTORY_USERS = "HISTORY_USERS";

    /**
     * 单例获取接口
     *
     * @return
     */
    public static HWUserManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two racing
        // threads from both constructing one.
        if (mInstance == null) {
            synchronized (HWUserManager.class) {
                if (mInstance == null) {
                    mInstance = new HWUserManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取用户
     *
     * @return
     */
    public String getAccount() {
        // Returns an empty string, not null, when nothing has been saved.
        String accunt = HWCacheUtil.getString(HWAppUtils.getContext(), ACCOUNT_KEY, "");
        return accunt;
    }

    /**
     * 记录用户
     */
    public void saveAccount(String account) {
        HWCacheUtil.putString(HWAppUtils.getContext(), ACCOUNT_KEY, account);
    }

    /**
     * 获取密码
     *
     * @return
     */
    public String getPassword() {
        String password = HWCacheUtil.getString(HWAppUtils.getContext(), PASSWORD_KEY, "");
        return password;
    }

    /**
     * 记录密码
     */
    private void savePasswrod(String password) {
        HWCacheUtil.putString(HWAppUtils.getContext(), PASSWORD_KEY, password);
    }

    /**
     * 获取nickname
     *
     * @return
     */
    public String getNickName() {
        String nickName = HWCacheUtil.getString(HWAppUtils.getContext(), NICKNAME_KEY, "");
        return nickName;
    }

    /**
     * 记录nickname
     */
    private void saveNickNmae(String nickName) {
        HWCacheUtil.putString(HWAppUtils.getContext(), NICKNAME_KEY, nickName);
    }

    /**
     * 登出前清除持久化的登录信息
     */
    public void clearLoginInfo() {
        // The account entry is kept, so a later autoLogin finds an account but an empty password
        // and fails with "(521)" instead of storing the built-in credentials.
        HWCacheUtil.putString(HWAppUtils.getContext(), PASSWORD_KEY, "");
        HWCacheUtil.putString(HWAppUtils.getContext(), NICKNAME_KEY, "");
    }

    /**
     * 获取帮助地址
     *
     * @return
     */
    public String getHelpUrl() {
        String helpUrl = HWCacheUtil.getString(HWAppUtils.getContext(), HELP_URL_KEY, "");
        return helpUrl;
    }

    /**
     * 获取关于地址
     *
     * @return
     */
    public String getAboutUrl() {
        String helpUrl = HWCacheUtil.getString(HWAppUtils.getContext(), ABOUT_URL_KEY, "");
        return helpUrl;
    }

    public void autoLogin(final HWUserCallBack loginCallBack){
        // Only when no account is cached, a built-in account and password are written first, so
        // the checks below pass and login uses them.
        if(HWStringUtils.isEmpty(getAccount())){
            saveAccount("aicam");
            savePasswrod("aicam");
        }
        String account = getAccount();
        String password = getPassword();
        // These checks call error directly, without the handler, and send no request.
        if(HWStringUtils.isEmpty(account)){
            loginCallBack.error("(521)");
            return;
        }
        if(HWStringUtils.isEmpty(password)){
            loginCallBack.error("(521)");
            return;
        }
        login(account,password,loginCallBack);
    }

    /**
     * 【登陆】
     */
    public void login(final String account,final String password, final HWUserCallBack loginCallBack) {
        // The callback receives an int result code, where 0 means success, and data that is stored
        // as the nickname on success.
        HWAPIManeger.HwsdkMngLogin(account, password, HWStringUtils.getLocaleLanguage(),new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                // Credentials are cached only on success, so a failed attempt leaves the
                // previously stored login in place.
                if((int) code == 0){
                    saveAccount(account);
                    savePasswrod(password);
                    saveNickNmae(data.toString());
                    User user = new User();
                    user.setName(account);
                    user.setPassword(password);
                    // Moves this account to the front of the history list, replacing any earlier
                    // entry equal to it.
                    saveHistoryUser(user);
                    //上报用户信息
                    HwsdkMngReportPhoneInfo(false, new HWUserCallBack() {
                        @Override
                        public void finish(Object result) {

                        }

                        @Override
                        public void error(Object errMsg) {

                        }
                    });
                }
                // Posted after the cache writes for both outcomes, so by the time finish runs
                // getAccount and getPassword already return the new values.
                sendcallback(code,data,loginCallBack);
            }
        });
    }
    /**
     * 验证账号是否已注册
     */
    public void HwsdkMngCheckRigster(String account, final HWUserCallBack loginCallBack) {
        HWAPIManeger.HwsdkMngCheckRigster(account, HWStringUtils.getLocaleLanguage(),new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                // The payload is code and data joined by a comma, e.g. code 0 with data "x"
                // reaches finish as "0,x".
                sendcallback(code,code+","+data,loginCallBack);
            }
        });
    }

    /**
     * 申请注册验证码
     */
    public void HwsdkMngApplyRigsterCode(String account, final HWUserCallBack loginCallBack) {
        // The device time zone, as a float, is sent along with the locale language.
        float timeZone = HWDateUtil.getCurrentTimeZoneFloat();
        HWAPIManeger.HwsdkMngApplyRigsterCode(account, HWStringUtils.getLocaleLanguage(), timeZone, new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                sendcallback(code,data,loginCallBack);
            }
        });
    }

    /**
     * 验证注册验证码
     */
    public void HwsdkMngCheckCfgCode(final String account, final String smsCode, final HWUserCallBack userCallBack) {
        float timeZone = HWDateUtil.getCurrentTimeZoneFloat();
        HWAPIManeger.HwsdkMngCheckCfgCode(account, HWStringUtils.getLocaleLanguage(), smsCode, timeZone, new HWCallBack() {

            @Override
            public void callback(Object code, Object data) {
                // The result is delivered straight from the API callback rather than through the
                // main-thread handler.
                if((int) code == 0){
                    userCallBack.finish(data.toString());
                }else{
                    userCallBack.error(data.toString());
                }
            }
        });
    }

    /**
     * 注册请求
     */
    public void regist(final String account, final String password, String registerCode,final HWUserCallBack loginCallBack) {
        HWAPIManeger.HwsdkMngRigster(account, password, registerCode, HWStringUtils.getLocaleLanguage(), new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                // Success caches the new credentials, so later calls that read getAccount and
                // getPassword use this account; nickname and history are left untouched.
                if((int) code == 0){
                    saveAccount(account);
                    savePasswrod(password);
                }
                sendcallback(code,data,loginCallBack);
            }
        });
    }

    /**
     * 申请密码重置
     */
    public void HwsdkMngApplyRecoverPwd(String account, final HWUserCallBack loginCallBack) {
        float timeZone = HWDateUtil.getCurrentTimeZoneFloat();
        HWAPIManeger.HwsdkMngApplyRecoverPwd(account, HWStringUtils.getLocaleLanguage(), timeZone, new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                sendcallback(code,data,loginCallBack);
            }
        });
    }

    /**
     * 重置密码
     */
    public void HwsdkMngRecoverPwd(String account, String password, String alterCode, final HWUserCallBack loginCallBack) {
        // The API takes the language before the reset code, so the order differs from this
        // method's parameters.
        HWAPIManeger.HwsdkMngRecoverPwd(account, password, HWStringUtils.getLocaleLanguage(), alterCode, new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                sendcallback(code,data,loginCallBack);
            }
        });
    }

    /**
     * 修改密码
     */
    public void HwsdkMngModifyPwd(String account, String oldPassword, String newPassword, final HWUserCallBack loginCallBack) {
        // Here too the language sits between the old and the new password in the API call.
        HWAPIManeger.HwsdkMngModifyPwd(account, oldPassword, HWStringUtils.getLocaleLanguage(), newPassword, new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                sendcallback(code,data,loginCallBack);
            }
        });
    }

    /**
     * 【获取用户头像】
     */
    public void HwsdkMngGetHeadPic(final HWUserCallBack loginCallBack) {
        String  language = HWStringUtils.getLocaleLanguage();
        final String finalMd5Account;
        try {
            // MD5 of the cached account plus ".jpg"; with HEAR_PIC_PREFIX this matches the avatar
            // file name saveHistoryUser records for the same account. If encoding throws, -1003 is
            // reported and no request is sent.
            finalMd5Account = HWMD5Encoder.encode(getAccount()) + ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
            sendcallback(-1003,"bitmap the name change error.",loginCallBack);
            return;
        }
        // Sends the cached credentials, so this needs a prior successful login or registration.
        HWAPIManeger.HwsdkMngGetHeadPic(getAccount(),getPassword(), language, new HWCallBack() {
            @Override
            public void callback(final Object code,Object data) {
                if((int) code == 0){
                    // On success data holds the raw image bytes; a null or empty array is reported
                    // as -1001 and nothing is written.
                    byte[] bytes = (byte[])data;
                    if(bytes == null || bytes.length<=0){
                        sendcallback(-1001,"bitmap not data.",loginCallBack);
                    }else{
                        //保存到本地路径
                        HWFileUtil.writeImageToDisk(bytes,HWConstant.USER_INFO_SAVE_LOCAL_PATH, HEAR_PIC_PREFIX + finalMd5Account, new HWFileCallBack() {
                            @Override
                            public void finish(Object result) {
                                // Forwards the original success code with whatever the file writer
                                // returned; a write failure becomes -1002.
                                sendcallback(code,result.toString(),loginCallBack);
                            }

                            @Override
                            public void error(Object errMsg) {
                                sendcallback(-1002,"bitmap save error.",loginCallBack);
                            }
                        });
                    }
                }else{
                    sendcallback(code,data,loginCallBack);
                }
            }
        });
    }

    /**
     * 【修改用户头像】
     */
    public void HwsdkMngModifyHeadPic(Bitmap bitmap, final HWUserCallBack loginCallBack) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 80, and the size limit below applies to the compressed
        // bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] bytes = baos.toByteArray();
        // The limit is 50 × 1024 = 51200 bytes; a 60000-byte result is refused with code -1 before
        // any request.
        if(bytes.length > 50*1024){
            sendcallback(-1,"bitmap big",loginCallBack);
            return;
        }
        String language = HWStringUtils.getLocaleLanguage();
        HWAPIManeger.HwsdkMngModifyHeadPic(getAccount(),getPassword(), language, bytes, new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                sendcallback(code,data,loginCallBack);
            }
        });
    }

    /**
     * 【修改用户信息】
     */
    public void HwsdkMngModifyUsrInfo(final String nickname, final HWUserCallBack loginCallBack) {
        String language = HWStringUtils.getLocaleLanguage();
        HWAPIManeger.HwsdkMngModifyUsrInfo(getAccount(),getPassword(), language, nickname, new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                if((int) code == 0){
                    // The cached nickname changes only after the server accepts the new one.
                    saveNickNmae(nickname);
                }
                sendcallback(code,data,loginCallBack);
            }
        });
    }

    /**
     * 【获取服务器端参数】
     * @param userCallBack
     */
    public void HwsdkMngGetClientInfo(final HWUserCallBack userCallBack) {
        String language = HWStringUtils.getLocaleLanguage();
        HWAPIManeger.HwsdkMngGetClientInfo(language, new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                try{
                    // Here code is a status text, not an int. It is split on "|", and the value
                    // after "=" in the last segment is parsed. For example, "a=1|ret=0" gives
                    // "ret=0" and then 0, which means success. A last segment without "=" throws,
                    // and the catch below reports it as -5.
                    String info[] = code.toString().split("\\|");
                    if(info.length > 0){
                        String rtn[] = info[info.length-1].split("=");
                        if(Integer.parseInt(rtn[1])==0){
                            // The help and about URLs are cached before the version check, so they
                            // are updated even when no update is offered.
                            if(data instanceof HWUserInfo){
                                HWUserInfo userInfo = (HWUserInfo) data;
                                HWCacheUtil.putString(HWAppUtils.getContext(), HELP_URL_KEY, userInfo.oemHelpUrl);
                                HWCacheUtil.putString(HWAppUtils.getContext(), ABOUT_URL_KEY, userInfo.oemAboutUrl);
                                String phoneVersion = HWPhoneInfoUtil.getVersionName(HWAppUtils.getContext());
                                // Code 0 with the HWUserInfo only when the installed version
                                // compares lower than oemNewversion and a download URL is present;
                                // otherwise -2 with the localized text from
                                // hw_update_un_exist_new_version.
                                if (HWDevicesManager.compareVersionNumbers(phoneVersion, userInfo.oemNewversion) < 0 && !HWStringUtils.isEmpty(userInfo.oemdownloadurl)) {
                                    sendcallback(0,userInfo,userCallBack);
                                }else{
                                    sendcallback(-2,HWAppUtils.getContext().getString(R.string.hw_update_un_exist_new_version),userCallBack);
                                }
                            }else{
                                // -3 both for data that isn't HWUserInfo and for a non-zero
                                // status, with the raw status text as payload.
                                sendcallback(-3,code.toString(),userCallBack);
                            }
                        }else{
                            sendcallback(-3,code.toString(),userCallBack);
                        }
                    }else{
                        // split yields no segments only for text made up entirely of "|"
                        // characters, such as "||", which ends here as -4.
                        sendcallback(-4,"HwsdkMngGetClientInfo:fail",userCallBack);
                    }
                }catch (Exception e){
                    sendcallback(-5,"Exception:HwsdkMngGetClientInfo:"+e.toString(),userCallBack);
                }
            }
        });
    }



    /**
     * 【用户反馈】
     * @param userCallBack
     */
    public void HwsdkMngUserFeekback(String userEmail,String userMobile,String content,final HWUserCallBack userCallBack) {
        String language = HWStringUtils.getLocaleLanguage();
        // The version name gets a "V" prefix, e.g. 1.2.3 is sent as "V1.2.3".
        String version = "V"+HWPhoneInfoUtil.getVersionName(HWAppUtils.getContext());
        HWAPIManeger.HwsdkMngUserFeekback(getAccount(),getPassword(), language, userEmail, userMobile, version,content, new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                // Called directly: finish gets an empty string, and error gets the server's data.
                if((int)code == 0){
                    userCallBack.finish("");
                }else{
                    userCallBack.error(data);
                }
            }
        });
    }

    /**
     * 上报客户端手机信息
     * @param logout =true;清空推送ID；
     */
    public void HwsdkMngReportPhoneInfo(boolean logout,final HWUserCallBack userCallBack) {
        // Reads the credentials through the singleton, which is this same instance.
        String id = HWUserManager.getInstance().getAccount();
        String pd = HWUserManager.getInstance().getPassword();
        String language = HWStringUtils.getLocaleLanguage();
        String latitude = String.valueOf(HWLocationUtil.getLatitude());
        // The latitude string is parsed back to a double only to pick one of two bytes by its
        // sign; exactly 0 takes the second byte. Longitude is handled the same way below.
        byte n_s = Double.valueOf(latitude) > 0 ? (byte)78 : (byte) 83;
        String longitude = String.valueOf(HWLocationUtil.getLongitude());
        byte e_w = Double.valueOf(longitude) > 0 ? (byte)69 : (byte) 87;
        String longName = "MasterCam";
        String pushID = XMPushAdapter.getInstance(HWAppUtils.getContext()).RegId;
        // With logout true, an empty push id is reported in place of the current registration id.
        if(logout){
            pushID = "";
        }
        String phoneBrand = HWPhoneInfoUtil.getPhoneBrand();
        String phoneModel = HWPhoneInfoUtil.getPhoneModel();
        String osType = "Android";
        String androidVer = HWPhoneInfoUtil.getPhoneOSVersion();
        String cpuInfo =  HWPhoneInfoUtil.getMaxCpuFreq();
        String sDInfo = HWPhoneInfoUtil.getSDTotalSize();
        String softVer = HWPhoneInfoUtil.getLinuxCore_Ver();
        String hardVer = HWPhoneInfoUtil.getBaseband_Ver();
        float timeZone = HWDateUtil.getCurrentTimeZoneFloat();
        String modeName = "MasterCam";
        String appVersion = HWPhoneInfoUtil.getVersionName(HWAppUtils.getContext());
        String loginCountry = HWStringUtils.getCountry();
        String regCountry = "";
        HWAPIManeger.HwsdkMngReportPhoneInfo(id, pd, language, n_s, latitude, e_w, longitude, longName, pushID, phoneBrand,
                phoneModel, osType, androidVer, cpuInfo, sDInfo, softVer, hardVer, timeZone, modeName, appVersion, loginCountry, regCountry, new HWCallBack() {
                    @Override
                    public void callback(Object code, Object data) {
                        // As in HwsdkMngCheckRigster, the payload is the text "code,data".
                        sendcallback(code,code+","+data,userCallBack);
                    }
                });
    }


    /**
     * 通过主线程Handler分发回调结果
     * @param loginCallBack
     */
    private void sendcallback(Object code, Object data,HWUserCallBack loginCallBack){
        // The callback and data travel together in a two-element array, which handleMessage reads
        // back at index 0 and index 1.
        Object str[] = { loginCallBack, data };
        Message msg = mHandler.obtainMessage();
        msg.obj = str;
        // Unboxing needs code to be an Integer; any other type throws ClassCastException here, on
        // the calling thread, before anything is posted.
        msg.arg1 = (int)code;
        mHandler.sendMessage(msg);
    }

    /**
     * 用户信息处理类，在主线程中调用回调
     */
    private class HWUserHandler extends Handler {
        private HWUserHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object res[] = (Object[])msg.obj;
            // Only arg1 0 counts as success; every other code goes to error, including the local
            // -1 to -5 and -1001 to -1003.
            if(msg.arg1 == 0){//返回成功回调
                ((HWUserCallBack)res[0]).finish(res[1]);
            }else{//失败回调
                ((HWUserCallBack)res[0]).error(res[1]);
            }
        }
    }

    /**
     * 保存登录成功的用户到缓存中
     *
     * @param user
     */
    public void saveHistoryUser(User user) {
        if (user == null) {
            return;
        }
        // getHistoryUserList returns null when nothing is stored, so a new list is started.
        ArrayList<User> historyUserList = getHistoryUserList();
        if (historyUserList == null) {
            historyUserList = new ArrayList<>();
        }
        String fileName = null;
        try {
            fileName = HWMD5Encoder.encode(user.getName()) + ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is the save directory, a separator, HEAR_PIC_PREFIX, then the MD5 name, which
        // is the same file name HwsdkMngGetHeadPic writes.
        user.setAvatar(HWConstant.USER_INFO_SAVE_LOCAL_PATH + File.separator
                + HWUserManager.getInstance().HEAR_PIC_PREFIX + fileName);
        // contains and remove use User.equals. Removing an equal entry and then inserting at index
        // 0 keeps each user once, with the newest first.
        if (historyUserList.contains(user)) {
            Log.e("users", "历史用户已存在");
            historyUserList.remove(user);
        } else {
            Log.e("users", "历史用户不存在");
        }
        historyUserList.add(0, user);
        saveHistoryUsers(historyUserList);
    }

    /**
     * 从缓存中删除历史登录的用户
     *
     * @param user
     */
    public void deleteHistoryUser(User user) {
        if (user == null) {
            return;
        }
        ArrayList<User> historyUserList = getHistoryUserList();
        if (historyUserList == null) {
            return;
        }
        // The cache is rewritten only when an entry was actually removed.
        if (historyUserList.contains(user)) {
            historyUserList.remove(user);
            saveHistoryUsers(historyUserList);
        }
    }

    /**
     * 保存历史登录用户列表到缓存中
     *
     * @param historyUserList
     */
    private void saveHistoryUsers(ArrayList<User> historyUserList) {
        if (historyUserList == null) {
            return;
        }
        // The whole list is serialized and replaces the stored JSON.
        String json = new Gson().toJson(historyUserList);
        HWCacheUtil.putString(HWAppUtils.getContext(), HISTORY_USERS, json);
    }


    /**
     * 获取本地存储的登录过的用户
     *
     * @return
     */
    public ArrayList<User> getHistoryUserList() {
        String json = HWCacheUtil.getString(HWAppUtils.getContext(), HISTORY_USERS, "");
        // Gson returns null for the empty default string, so before any save this returns null and
        // callers must check for it.
        return new Gson().fromJson(json, new TypeToken<ArrayList<User>>() {
        }.getType());
    }
}
