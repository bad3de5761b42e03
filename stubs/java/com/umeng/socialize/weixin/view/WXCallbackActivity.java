/*
 * Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity of the Umeng social share SDK
 * (not served by any registry): the screen WeChat opens to report a share or sign-in. No WeChat
 * SDK is present to read the report, so the screen closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
