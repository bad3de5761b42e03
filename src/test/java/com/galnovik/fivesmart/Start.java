/*
 * Follows the app's own start chain. Each round builds the activity named by the current intent,
 * then runs the main looper 50 times for 100 ms of looper time with a 10 ms real sleep, so worker
 * threads can post results. It then takes the next activity that screen started, stopping when
 * there is none or after 10 rounds. The last activity's window, or the latest dialog if one is
 * showing, is printed as text and drawn to a PNG.
 */
package com.galnovik.fivesmart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: boots the app from its manifest, starts the launcher activity as the system does, follows the
 * activities it starts until it waits for the user, then prints the visible texts and writes a screenshot
 * (target/start.png). Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // The cap of 10 rounds stops a chain of screens that keep starting one another.
        for (int i = 0; intent != null && i < 10; i++) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            for (int s = 0; s < 50; s++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View top = activity.getWindow().getDecorView();
        // A showing dialog covers the activity, so its window is what gets printed and drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            top = dialog.getWindow().getDecorView();
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(top);
        // Each side is at least 1 pixel, since a bitmap cannot have a zero width or height, for
        // example before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(top.getWidth(), 1), Math.max(top.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        // PNG is lossless, so the quality 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Walks the tree depth first in child order; an invisible view hides its whole subtree, and
     * TextView subclasses such as buttons print too when their text is not empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
