/*
 * Stand-in for com.umeng.socialize.Config of the Umeng social share SDK (not served by any
 * registry): global share settings; dialog is the progress dialog the app may hand to the SDK.
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog = null;
}
