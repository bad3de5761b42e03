/*
 * Stand-in for com.google.android.gms.common.GoogleApiAvailability (Google Play services, not
 * served here). There are no Play services on this system, so it answers SERVICE_MISSING and the
 * app takes its non-Google paths.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
