package com.galnovik.fivesmart.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every uncaught exception to a file in mCrashLogDir, then hands it to the handler that
 * was installed before (which ends the process as usual). HWMyLogActivity zips that folder.
 */
public class LuCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Folder of the crash files, set by init: &lt;files dir&gt;/crash_log.
     */
    public static String mCrashLogDir;

    private static LuCrashHandler mInstance = new LuCrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private LuCrashHandler() {
    }

    public static LuCrashHandler getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        mCrashLogDir = new File(context.getFilesDir(), "crash_log").getAbsolutePath();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * One file per crash, e.g. crash_20240315_142501.txt, with app and phone facts first and
     * then the stack trace.
     */
    private void saveCrashLog(Thread thread, Throwable ex) {
        try {
            File dir = new File(mCrashLogDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Date now = new Date();
            String fileName = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(now) + ".txt";

            StringWriter stackTrace = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stackTrace);
            ex.printStackTrace(printWriter);
            printWriter.close();

            FileWriter writer = new FileWriter(new File(dir, fileName));
            writer.write("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(now) + "\n");
            writer.write("app version: " + HWPhoneInfoUtil.getVersionName(mContext) + "\n");
            writer.write("phone: " + Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                    + " (API " + Build.VERSION.SDK_INT + ")\n");
            writer.write("thread: " + thread.getName() + "\n\n");
            writer.write(stackTrace.toString());
            writer.close();
        } catch (Exception e) {
            HWLogUtils.e("save crash log failed", e);
        }
    }
}
