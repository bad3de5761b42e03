package com.galnovik.fivesmart.modules.my.widget;

import android.app.Activity;

/**
 * 测试TextureView类
 */
public class HWMyTestTextureView  extends Activity{
}
