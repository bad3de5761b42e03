package com.galnovik.fivesmart.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Key-value cache of the app in one SharedPreferences file. The file is opened through the
 * application context, so every caller reaches the same store whatever context it passes. It is
 * a file of its own: HWDevicesManager clears its device-list file as a whole, which must not touch
 * these values.
 */
public class HWCacheUtil {

    private static final String CACHE_FILE_NAME = "HW_CACHE_SP";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    /**
     * Stores a Serializable object (an array of Serializable items too) as the Base64 text of
     * its Java serialization. If it cannot be serialized, nothing is stored and the error is
     * logged.
     */
    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            putString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            HWLogUtils.e("saveObject " + key + " failed", e);
        }
    }

    /**
     * Reads back an object stored with saveObject. Returns null when the key is missing or the
     * stored text cannot be read as an object of a known class.
     */
    public static Object readObject(Context context, String key) {
        String text = getString(context, key, null);
        if (HWStringUtils.isEmpty(text)) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            HWLogUtils.e("readObject " + key + " failed", e);
            return null;
        }
    }
}
