/*
 * Stand-in for the Facebook SDK's entry point (the Facebook SDK cannot be had here): keeps the
 * application context and loads the token a sign-in saved (see AccessToken).
 */
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static Context context;

    public static synchronized void sdkInitialize(Context ctx) {
        context = ctx.getApplicationContext();
        AccessToken.load(context);
    }

    public static Context getApplicationContext() {
        // Null before sdkInitialize; the SDK throws instead.
        return context;
    }

    /** Whether the app with this package (the Facebook app, Messenger) is on the device. */
    public static boolean isInstalled(Context ctx, String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
