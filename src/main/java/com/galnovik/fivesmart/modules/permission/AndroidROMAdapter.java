package com.galnovik.fivesmart.modules.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.audiofx.AcousticEchoCanceler;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Phone-maker specific steps: finding the maker, opening the page where the user grants this
 * app's permissions, and checking whether the phone can cancel echo for two-way talk.
 */
public class AndroidROMAdapter {

    /**
     * True when the phone maker is manufacturer, e.g. "xiaomi" or "meizu", in any case.
     */
    public static boolean isSpecificManufacturer(String manufacturer) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(manufacturer);
    }

    /**
     * Opens the permission page of this app: the maker's own page on MIUI and Flyme, the system
     * app details page elsewhere.
     */
    public static void gotoSetPermission(Activity activity) {
        if (isSpecificManufacturer("xiaomi")) {
            gotoMIUIPermissionsSettingPage(activity, -1);
        } else if (isSpecificManufacturer("meizu")) {
            gotoFlymePermissionsSettingPage(activity, -1);
        } else {
            gotoAppDetailsSettingPage(activity, -1);
        }
    }

    /**
     * Full-duplex talk needs the phone's acoustic echo canceller.
     */
    public static boolean isDeviceSupportFullDuplexVoiceIntercom() {
        return AcousticEchoCanceler.isAvailable();
    }

    /**
     * MIUI's permission editor for this app. A negative requestCode starts it without a result.
     * Falls back to the app details page when the editor is missing.
     */
    public static void gotoMIUIPermissionsSettingPage(Activity activity, int requestCode) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            gotoAppDetailsSettingPage(activity, requestCode);
        }
    }

    /**
     * Flyme's app security page for this app, with the same fallback as on MIUI.
     */
    public static void gotoFlymePermissionsSettingPage(Activity activity, int requestCode) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", activity.getPackageName());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            gotoAppDetailsSettingPage(activity, requestCode);
        }
    }

    private static void gotoAppDetailsSettingPage(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
