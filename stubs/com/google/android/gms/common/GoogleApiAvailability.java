/*
 * Stand-in for Google Play services' GoogleApiAvailability. The device has no Play services
 * (SERVICE_MISSING) unless the run sets another status with setStatus.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static int status = ConnectionResult.SERVICE_MISSING;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** What the device's Play services answer from now on, a ConnectionResult code. */
    public static void setStatus(int newStatus) {
        status = newStatus;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}
