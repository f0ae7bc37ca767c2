/*
 * Application subclass whose startup initialises the DMM SDK when DMM settings are configured. The
 * static onCreate(Context) lets an app with its own Application class run the same setup.
 */
package com.netease.mpay.oversea;

import android.app.Application;
import android.content.Context;

import com.dmm.android.sdk.olgid.DmmOlgId;
import com.dmm.android.sdk.olgid.error.DmmOlgIdInitializeException;
import com.netease.mpay.oversea.common.PlatformChecker;
import com.netease.mpay.oversea.tools.Logging;

public class MpayOverseaApplication extends Application {
    public static void onCreate(final Context context) {
        // Without DMM configuration the SDK init is skipped entirely.
        if (PlatformChecker.isDmmConfigured(context)) {
            try {
                DmmOlgId.initializeSDK(context, PlatformChecker.getDmmAppId(context), PlatformChecker.getDmmConsumerKey(context),
                        PlatformChecker.getDmmConsumerSecret(context), PlatformChecker.getDmmClientId(context), PlatformChecker.getDmmClientSecret(context), null, null, null);
            } catch (DmmOlgIdInitializeException e) {
                // An init failure is only logged, and application startup continues without DMM.
                Logging.logStackTrace(e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onCreate(this);
    }
}
