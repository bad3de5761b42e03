/*
 * Base for per-activity adapters; startActivity opens the given Activity class with an explicit
 * Intent from the passed activity.
 */
package com.galnovik.fivesmart.base;

import android.app.Activity;
import android.content.Intent;

public abstract class HWBaseActivityAdapter {
    public void startActivity(Activity activity, Class<?> clazz){
        Intent intent = new Intent(activity, clazz);
        activity.startActivity(intent);
    }
}
