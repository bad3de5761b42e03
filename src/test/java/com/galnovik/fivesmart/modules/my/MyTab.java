package com.galnovik.fivesmart.modules.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test steps shared by the screens of the "my" tab: open a row as a user does, wait for answers. */
class MyTab {

    /** Starts the app's index and opens the "my" tab. */
    static Activity index() {
        Activity index = Robolectric.buildActivity(HWIndexActivity.class).setup().get();
        index.findViewById(R.id.index_my_rbtn).performClick();
        return index;
    }

    /** Opens the "my" tab and taps the row; returns the screen it started. */
    static <T extends Activity> T open(int rowId, Class<T> screen) {
        return open(index(), rowId, screen);
    }

    static <T extends Activity> T open(Activity index, int rowId, Class<T> screen) {
        index.findViewById(rowId).performClick();
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(screen.getName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
