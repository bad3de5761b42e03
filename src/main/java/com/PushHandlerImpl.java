/*
 * Tracks registered device ids, each with a subscribed flag, and talks to the push server with one
 * JSON HTTP POST per operation. Each public server call checks its input on the caller's thread,
 * then queues a task on the executor. The task builds a command (action, token, agent name, app
 * name and hex UTC seconds), posts it through sendCommand and reads the RET field of the reply.
 * RET 1 maps to callback code 0, while any other RET, an empty reply or a JSON error maps to -1.
 * init must run first because the builders read pushParams and context.
 */
package com;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.log.DPSLogger;
import com.daldavia.PushParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHandlerImpl implements IPushHandler {

    private static final String LOG_TAG = "PushSDK-PushHandlerImpl";

    /**
     * Set by init; every command builder reads its token and agent name from here.
     */
    private PushParams pushParams;
    /**
     * Used only by getLanguage, to fill the Lang field of the subscribe command.
     */
    private Context context;
    /**
     * Maps each registered device id to whether the server is known to hold its subscription. The
     * flag is false on add, set true by subscribe or by a matching checkSubscribe entry, and set
     * false again by unSubscribe. It is concurrent because executor threads write it while callers
     * read it.
     */
    private Map<String, Boolean> devices = new ConcurrentHashMap<>();
    /**
     * Latches true on the first checkSubscribe that gets past the empty-map check; nothing in this
     * class clears it, so the server query runs at most once per instance.
     */
    private boolean isCheckSubscribed = false;
    /**
     * Cached pool: each queued network operation gets a worker thread, so operations can overlap
     * and callbacks fire on pool threads, not on the caller's thread.
     */
    private ExecutorService mExecutor = Executors.newCachedThreadPool();


    @Override
    public void init(Context context, PushParams pushParams) {
        this.context = context;
        this.pushParams = pushParams;
    }

    @Override
    public void addDevice(String deviceId) {
        // Null or empty ids are ignored.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        // An id that is already present keeps its current flag, so adding a subscribed device
        // again does not reset it to false.
        if (devices.containsKey(deviceId)) {
            return;
        }

        devices.put(deviceId, false);
        Log.d(LOG_TAG, "addDevice deviceId : " + deviceId);
    }

    @Override
    public void addDevices(ArrayList<String> deviceIds) {
        // A null or empty list does nothing; each element then goes through addDevice's own
        // checks, so duplicates collapse into one entry.
        if (deviceIds == null || deviceIds.isEmpty()) {
            return;
        }

        for (String deviceId : deviceIds) {
            addDevice(deviceId);
        }
    }

    @Override
    public void removeDevice(final String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        if (devices == null || devices.isEmpty()) {
            return;
        }

        // Unknown ids are ignored, and removeDevice never reports back to the caller.
        if (!devices.containsKey(deviceId)) {
            return;
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // unSubscribe returns without sending anything, and without invoking this
                // callback, when the device's flag is false. Otherwise it only queues its request,
                // so the removal below runs right after queuing, before any server reply.
                unSubscribe(deviceId, new PushCallback<Void>() {
                    @Override
                    public void onComplete(PushCallbackResult<Void> pushCallbackResult) {
                        // Removing an absent key does nothing, so this removal has no effect if
                        // the one below has already run.
                        devices.remove(deviceId);
                    }
                });
                devices.remove(deviceId);
            }
        });
    }

    @Override
    public void clearDevices() {
        if (devices == null || devices.isEmpty()) {
            return;
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Iterating a ConcurrentHashMap key set tolerates the removals that callbacks make
                // at the same time.
                for (final String key : devices.keySet()) {
                    // return exits the whole task, skipping the remaining keys and the clear
                    // below, not just this entry.
                    if (TextUtils.isEmpty(key)) {
                        return;
                    }
                    if (!devices.containsKey(key)) {
                        return;
                    }
                    // Devices whose flag is false are skipped inside unSubscribe without a
                    // request.
                    unSubscribe(key, new PushCallback<Void>() {
                        @Override
                        public void onComplete(PushCallbackResult<Void> pushCallbackResult) {
                            devices.remove(key);
                        }
                    });
                }

                // The map is cleared right after all requests are queued, whatever their outcome;
                // clearDevices itself gives the caller no callback.
                devices.clear();
            }
        });
    }

    @Override
    public void enablePush(final PushCallback<Void> pushCallback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long millis = System.currentTimeMillis();

                    // The timestamp is the current Unix time in seconds as lowercase hex:
                    // 1700000000000 ms gives 1700000000, which is hex 6553f100, and getCommand
                    // turns that into 0x6553F100.
                    String commandData = getCommand("EnablePush", String.format("%x", millis / 1000));
                    String result = sendCommand(commandData);
                    DPSLogger.writeLog("enablePush result : " + result);
                    // A null or empty reply means the POST failed or returned a status other than
                    // 200; it is reported as -1.
                    if (TextUtils.isEmpty(result)) {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when RET is missing or not numeric, and the
                    // catch below turns that into -1.
                    int ret = jsonObject.getInt("RET");
                    // Only RET 1 counts as success; the callback gets code 0 with no payload.
                    if (ret == 1) {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(0, null));
                    } else {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                    }
                } catch (JSONException jsonException) {
                    // JSON failures are reported through the callback as -1 instead of being
                    // propagated.
                    jsonException.printStackTrace();
                    pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                }
            }
        });
    }

    @Override
    public void disablePush(final PushCallback<Void> pushCallback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long millis = System.currentTimeMillis();
                    String commandData = getCommand("DisablePush", String.format("%x", millis / 1000));
                    String result = sendCommand(commandData);
                    DPSLogger.writeLog("disablePush result : " + result);
                    if (TextUtils.isEmpty(result)) {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.getInt("RET");
                    // Disabling also treats RET -118 as success.
                    if (ret == 1 || ret == -118) {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(0, null));
                    } else {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                }
            }
        });
    }

    @Override
    public void checkPush(final PushCallback<Void> pushCallback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long millis = System.currentTimeMillis();
                    String commandData = getCommand("CheckPush", String.format("%x", millis / 1000));
                    String result = sendCommand(commandData);
                    DPSLogger.writeLog("checkPush result : " + result);
                    if (TextUtils.isEmpty(result)) {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.getInt("RET");
                    if (ret == 1) {
                        // Success needs both RET 1 and PushStatus 1; a missing PushStatus throws
                        // and becomes -1.
                        int pushStatus = jsonObject.getInt("PushStatus");
                        if (pushStatus == 1) {
                            pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(0, null));
                        } else {
                            pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                        }
                    } else {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                }
            }
        });
    }

    @Override
    public void checkSubscribe(final PushCallback<List<String>> pushCallback) {
        // With no registered devices, or after the first run, this returns without invoking the
        // callback.
        if (devices == null || devices.isEmpty()) {
            return;
        }

        if (isCheckSubscribed) {
            return;
        }

        // Set on the caller's thread before the task is queued, so a later call returns early even
        // while this query is still in flight.
        isCheckSubscribed = true;

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long millis = System.currentTimeMillis();
                    String commandData = getCommand("ChkSubscribe", String.format("%x", millis / 1000));
                    String result = sendCommand(commandData);
                    DPSLogger.writeLog("chkSubscribe result : " + result);
                    if (TextUtils.isEmpty(result)) {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<List<String>>(-1, null));
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.getInt("RET");
                    if (ret == 1) {
                        List<String> list = new ArrayList<>();
                        // getJSONArray throws when Subs is absent, so a reply without the array is
                        // reported as -1.
                        JSONArray jsonArray = jsonObject.getJSONArray("Subs");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String current = (String) jsonArray.get(i);
                                if (TextUtils.isEmpty(current)) {
                                    continue;
                                }

                                // entries have the form "<deviceId>:<value>"
                                String[] temp = current.split(":");
                                // split drops trailing empty strings, so "abc:1" passes while
                                // "abc", "abc:" and "a:b:c" are skipped.
                                if (temp.length != 2) {
                                    continue;
                                }

                                String key = temp[0];
                                // Only ids registered here are marked subscribed and returned; the
                                // list gets the full entry string, not just the id.
                                if (devices.containsKey(key)) {
                                    devices.put(key, true);
                                    list.add((String) jsonArray.get(i));
                                }
                            }
                        }

                        // The list may be empty when no entry matches, and that still counts as
                        // success with code 0.
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<List<String>>(0, list));
                    } else {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<List<String>>(-1, null));
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    pushCallback.onComplete(new PushCallback.PushCallbackResult<List<String>>(-1, null));
                }
            }
        });
    }

    @Override
    public void subscribe(final String deviceId, final PushCallback<Void> pushCallback) {
        // An empty id, an empty map or an unregistered id each return without invoking the
        // callback.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        if (devices == null || devices.isEmpty()) {
            return;
        }

        if (!devices.containsKey(deviceId)) {
            return;
        }
        Boolean value = devices.get(deviceId);
        boolean isAlreadySubscribed = value != null && value;

        // A device that is already flagged as subscribed also returns without a request or a
        // callback.
        if (isAlreadySubscribed) {
            Log.e(LOG_TAG, "subscribe : " + deviceId + " is already subscribed");
            return;
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long millis = System.currentTimeMillis();
                    // The device id doubles as the device name, and the channel is fixed at 0.
                    String commandData = getSubscribeCommand("Subscribe", String.format("%x", millis / 1000), deviceId, deviceId, 0);
                    String result = sendCommand(commandData);
                    DPSLogger.writeLog("subscribe result : " + result);
                    if (TextUtils.isEmpty(result)) {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.getInt("RET");
                    if (ret == 1) {
                        // The flag flips only on RET 1, so a failed subscribe leaves the device
                        // eligible for another try.
                        devices.put(deviceId, true);
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(0, null));
                    } else {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                }
            }
        });
    }

    @Override
    public void unSubscribe(final String deviceId, final PushCallback<Void> pushCallback) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        if (devices == null || devices.isEmpty()) {
            return;
        }

        if (!devices.containsKey(deviceId)) {
            return;
        }
        Boolean value = devices.get(deviceId);
        boolean isAlreadyUnSubscribe = value != null && value;

        // Proceeds only when the flag is true; a device never marked as subscribed returns without
        // a request or a callback.
        if (!isAlreadyUnSubscribe) {
            Log.e(LOG_TAG, "unSubscribe : " + deviceId + " is already unSubscribe");
            return;
        }

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long millis = System.currentTimeMillis();
                    // Uses the same id-as-name and channel 0 as subscribe, but the command carries
                    // no SubKey or Lang.
                    String commandData = getUnSubscribeCommand("UnSubscribe", String.format("%x", millis / 1000), deviceId, deviceId, 0);
                    String result = sendCommand(commandData);
                    DPSLogger.writeLog("subscribe result : " + result);
                    if (TextUtils.isEmpty(result)) {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.getInt("RET");
                    if (ret == 1) {
                        // Resetting the flag to false lets a later subscribe for this device go
                        // ahead.
                        devices.put(deviceId, false);
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(0, null));
                    } else {
                        pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    pushCallback.onComplete(new PushCallback.PushCallbackResult<Void>(-1, null));
                }
            }
        });
    }

    /**
     * Posts the JSON command to Constant.POST_URL and returns the response body for HTTP 200, or
     * null for any other status or an IOException. It never throws IOException to its callers.
     */
    private String sendCommand(String command) {

        DPSLogger.writeLog("sendCommand command : " + command);
        String result = null;
        try {
            // Uses the platform default charset, which is UTF-8 on Android.
            byte[] data = command.getBytes();

            URL url = new URL(Constant.POST_URL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json");
            // The length comes from the same byte array that is written, so the header matches the
            // body.
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);


            // Opening the output stream connects; a failure here skips straight to the outer
            // catch.
            OutputStream outputStream = connection.getOutputStream();

            try {
                DPSLogger.writeLog("Push setting command data : " + byteToString(data));
                outputStream.write(data);
            } catch (IOException e) {
                // On a write error the connection is dropped, finally closes the stream, and the
                // rethrown exception lands in the outer catch.
                connection.disconnect();
                throw e;
            } finally {
                outputStream.close();
            }

            // Reading the response code completes the request.
            int responseCode = connection.getResponseCode();
            Log.d(LOG_TAG, "sendCommand connection response code : " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                result = streamToString(inputStream);
                Log.e(LOG_TAG, "sendCommand command : " + command + " result : " + result);
            } else {
                Log.e(LOG_TAG, "sendCommand connection response code : " + responseCode);
                connection.disconnect();
                // Returns null here, because result has not been set.
                return result;
            }
        } catch (IOException e) {
            // Every I/O failure, including connect and read errors, ends as a null result, which
            // callers report as -1.
            DPSLogger.writeLog("command data IOException : " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the shared command envelope: the action, the token and agent name from pushParams,
     * the fixed app name, and UTCT as "0x" plus the uppercased hex seconds. Exceptions are caught,
     * and whatever part of the object was filled is still returned.
     */
    private String getCommand(String act, String utct) {
        JSONObject jsonObject = new JSONObject();
        String hex = "0x" + utct.toUpperCase();
        try {
            jsonObject.put("ACT", act);
            jsonObject.put("Token", pushParams.getToken());
            jsonObject.put("AG", pushParams.getAgName());
            jsonObject.put("APPName", Constant.G_APP_NAME);
            jsonObject.put("UTCT", hex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Adds the device id, channel, default subscribe key, device name and a language code from
     * getLanguage to the shared envelope fields.
     */
    private String getSubscribeCommand(String act, String utct, String did, String devName, int ch) {
        JSONObject jsonObject = new JSONObject();
        String hex = "0x" + utct.toUpperCase();
        try {
            jsonObject.put("DID", did);
            jsonObject.put("CH", ch);
            jsonObject.put("SubKey", Constant.DEFAULT_SUBSCRIBE_KEY);
            jsonObject.put("DevName", devName);
            jsonObject.put("ACT", act);
            jsonObject.put("Token", pushParams.getToken());
            jsonObject.put("AG", pushParams.getAgName());
            jsonObject.put("APPName", Constant.G_APP_NAME);
            jsonObject.put("UTCT", hex);
            jsonObject.put("Lang", getLanguage(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same as the subscribe builder, but without SubKey, DevName and Lang.
     */
    private String getUnSubscribeCommand(String act, String utct, String did, String devName, int ch) {
        JSONObject jsonObject = new JSONObject();
        String hex = "0x" + utct.toUpperCase();
        try {
            jsonObject.put("DID", did);
            jsonObject.put("CH", ch);
            jsonObject.put("ACT", act);
            jsonObject.put("Token", pushParams.getToken());
            jsonObject.put("AG", pushParams.getAgName());
            jsonObject.put("APPName", Constant.G_APP_NAME);
            jsonObject.put("UTCT", hex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Reads the whole stream in 1 KB chunks and decodes it with the platform default charset; any
     * exception gives null.
     */
    private String streamToString(InputStream inputStream) {
        String result = null;
        try {
            ByteArrayOutputStream result2 = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                result2.write(buffer, 0, length);
            }

            result2.close();
            inputStream.close();
            byte[] bytes = result2.toByteArray();
            result = new String(bytes);

        } catch (Exception e) {
            Log.e(Constant.G_APP_NAME, e.toString());
        }
        return result;
    }

    /**
     * Used only for logging: decodes as UTF-8 and trims surrounding whitespace, and null gives an
     * empty string.
     */
    private static String byteToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return new String(bytes, StandardCharsets.UTF_8).trim();
    }

    /**
     * Maps the configuration locale to one of en, fr, de, ja, it, es, ru, ko, zh-tw or zh-cn;
     * unlisted languages and a null locale fall back to en.
     */
    private String getLanguage(Context context) {
        String language = "en";
        Configuration conf = context.getResources().getConfiguration();
        Locale local = conf.locale;
        if (null == local) {
            return language;
        }

        // Locale.toString gives forms such as en_US or zh_CN_#Hans. Because each prefix includes
        // the underscore, a bare language like "fr" with no country falls back to en.
        String lang = local.toString();
        if (lang.startsWith("en_")) {
            language = "en";
        } else if (lang.startsWith("fr_")) {
            language = "fr";
        } else if (lang.startsWith("de_")) {
            language = "de";
        } else if (lang.startsWith("ja_")) {
            language = "ja";
        } else if (lang.startsWith("it_")) {
            language = "it";
        } else if (lang.startsWith("es_")) {
            language = "es";
        } else if (lang.startsWith("ru_")) {
            language = "ru";
        } else if (lang.startsWith("ko_")) {
            language = "ko";
        } else if (lang.startsWith("zh_")) {
            String lowerCase = lang.toLowerCase();
            // Only the script text decides between the two Chinese codes: zh_TW_#Hant gives zh-tw,
            // while zh_TW with no script gives zh-cn.
            if (lowerCase.contains("hant")) {
                language = "zh-tw";
            } else {
                language = "zh-cn";
            }
        }
        return language;
    }
}
