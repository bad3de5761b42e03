/*
 * Stand-in for android.support.v4.app.Fragment (the old support library, not used by this app):
 * Glide 3.7.0 names it in overloads of Glide.with and in instanceof checks, so javac and the
 * class loader need the class to exist. Nothing in the app creates one.
 */
package android.support.v4.app;

public class Fragment {
}
