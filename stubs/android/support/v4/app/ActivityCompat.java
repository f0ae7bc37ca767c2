/*
 * Stand-in for the Android support library's ActivityCompat (support-v4 is not served by Maven
 * Central): the permission request, answered by the framework.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /** The result reaches the activity's onRequestPermissionsResult with requestCode. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike the support library, which answers from checkPermission below API 23, this always
        // makes the framework call.
        activity.requestPermissions(permissions, requestCode);
    }
}
