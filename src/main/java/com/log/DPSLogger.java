/*
 * Appends timestamped lines to a private text file in the app's files directory, reads the file
 * back whole, deletes it, or shares it with one fixed package through a FileProvider URI.
 * writeLog, readLog and clearLog take their context from the PushSDK singleton, while the two
 * export methods take one as an argument. The first writeLog or readLog call deletes any existing
 * file once through autoClearLog, so each loaded class starts a fresh log. While clearLog runs,
 * isClearingLog makes writeLog, readLog and exportLog return early.
 */
package com.log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Time;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.PushSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DPSLogger {

    public static final boolean ENABLE_LOG = true; // 是否输出日志

    private static final String LOG_TAG = "DPSLogger";

    private static final String LOG_FILE_NAME = "aipn_client_dps_log.txt";
    private static final String PACKAGE_MOBILE_QQ = "com.tencent.mobileqq";

    /**
     * Static and never reset in this code, so autoClearLog deletes the file at most once per
     * loaded class.
     */
    private static boolean isLogAutoCleared = false;
    /**
     * True only while clearLog deletes the file, and reset in its finally block.
     */
    private static boolean isClearingLog = false;

    public static void writeLog(String log) {
        if (isClearingLog) {
            return;
        }
        Log.v(LOG_TAG, "writeLog : " + log);
        // Without a PushSDK context the line still reaches Logcat above but is not stored.
        Context context = PushSDK.getInstance().context;
        if (context == null) {
            return;
        }
        // On the first call this deletes the whole previous file, so this line begins a new log.
        autoClearLog();
        Time time = new Time();
        time.setToNow();
        final String content = time.format("[%Y-%m-%d %H:%M:%S] ") + log + "\n";
        try {
            File file = new File(context.getFilesDir(), LOG_FILE_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode (true) keeps earlier lines. Try-with-resources closes the writer even
            // when write throws.
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(content);
            }
        } catch (IOException e) {
            // Failures are only printed, so callers get no sign that the line was lost.
            e.printStackTrace();
        }
    }

    public static String readLog() {
        if (isClearingLog) {
            return "";
        }
        Context context = PushSDK.getInstance().context;
        if (context == null) {
            return "";
        }
        // The first call may delete the file here, and the existence check below then returns an
        // empty string.
        autoClearLog();
        String result = "";
        try {
            File file = new File(context.getFilesDir(), LOG_FILE_NAME);
            if (!file.exists()) {
                return "";
            }
            try (FileReader reader = new FileReader(file);
                 BufferedReader bufferedReader = new BufferedReader(reader)) {
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine strips line endings, so each line gets '\n' back; a file whose last
                    // line lacks a newline gains one.
                    sb.append(line).append('\n');
                }
                result = sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.v(LOG_TAG, "readLog : " + result);
        // On a read error this is still the empty string, because result is set only after the
        // whole loop ends.
        return result;
    }

    private static void autoClearLog() {
        if (!isLogAutoCleared) {
            clearLog();
            isLogAutoCleared = true;
        }
    }

    /**
     * Returns true only when the file existed and the delete succeeded. It returns false when
     * there is no context, no file, a failed delete or an exception.
     */
    public static boolean clearLog() {
        Context context = PushSDK.getInstance().context;
        if (context == null) {
            return false;
        }
        isClearingLog = true;
        try {
            File file = new File(context.getFilesDir(), LOG_FILE_NAME);
            if (!file.exists()) {
                return false;
            }
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on every exit from the try, including both returns, so the
            // flag cannot stay set after a return.
            isClearingLog = false;
        }
        return false;
    }

    /**
     * Returns true once the chooser is started, not once anything is actually sent.
     */
    public static boolean exportLog(Context context) {
        if (isClearingLog) {
            return false;
        }
        if (context == null) {
            return false;
        }
        try {
            File file = new File(context.getFilesDir(), LOG_FILE_NAME);
            if (!file.exists()) {
                return false;
            }
            // The authority is the package name plus ".fileprovider". If no matching provider
            // exposes this path, getUriForFile throws, and the catch turns that into false.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Read access is granted both directly to that package and through the intent flag
            // below.
            context.grantUriPermission(PACKAGE_MOBILE_QQ, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.setPackage(PACKAGE_MOBILE_QQ);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, "导出日志"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes the same sharing steps as exportLog for any file, without the isClearingLog check. A
     * null file or context throws inside the try and yields false, as does a file outside the
     * provider's paths.
     */
    public static boolean exportFile(Context context, File file) {
        try {
            if (!file.exists()) {
                return false;
            }
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            context.grantUriPermission(PACKAGE_MOBILE_QQ, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.setPackage(PACKAGE_MOBILE_QQ);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, "导出日志"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
