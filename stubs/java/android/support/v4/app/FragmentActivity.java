/*
 * Stand-in for android.support.v4.app.FragmentActivity (the old support library, not used by
 * this app): Glide 3.7.0 names it in overloads of Glide.with and in instanceof checks, so javac
 * and the class loader need the class to exist. No activity of the app extends it.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
