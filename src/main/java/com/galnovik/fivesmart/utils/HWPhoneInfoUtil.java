package com.galnovik.fivesmart.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the phone and the app, as reported to the server.
 */
public class HWPhoneInfoUtil {

    /**
     * versionName of the installed app, or "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            HWLogUtils.e(e);
            return "";
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Locale of the phone as language and country, e.g. "zh_CN" or "en_US".
     */
    public static String getPhoneLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * True when the phone is set to simplified Chinese for mainland China.
     */
    public static boolean isZhCN() {
        Locale locale = Locale.getDefault();
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    /**
     * Highest clock of the first CPU in kHz, as the kernel reports it, or "" if it cannot be read.
     */
    public static String getMaxCpuFreq() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        } finally {
            HWIOUtils.close(reader);
        }
    }

    /**
     * Total size of the external storage in MB, e.g. "119216MB".
     */
    public static String getSDTotalSize() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return (statFs.getTotalBytes() / (1024 * 1024)) + "MB";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Kernel version, e.g. "4.19.157".
     */
    public static String getLinuxCore_Ver() {
        String version = System.getProperty("os.version");
        return version == null ? "" : version;
    }

    /**
     * Firmware version of the radio (baseband), "" when unknown.
     */
    public static String getBaseband_Ver() {
        String version = Build.getRadioVersion();
        return version == null ? "" : version;
    }

    /**
     * An id for this phone built from its build fields, the same on every start and after a
     * reinstall. Phones of the same model and build differ by the fingerprint and serial part.
     */
    public static String getUniquePsuedoID() {
        String devIDShort = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return new UUID(devIDShort.hashCode(), (Build.FINGERPRINT + Build.ID).hashCode()).toString();
    }
}
