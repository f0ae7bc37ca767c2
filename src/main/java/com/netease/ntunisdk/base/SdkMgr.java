package com.netease.ntunisdk.base;

import android.content.Context;

/**
 * Creates the channels that are packaged and joins them: the first main channel found is the one
 * the game talks to, the login channels go to loginSdkInstMap and the others to sdkInstMap, each
 * under its channel name. A channel whose class is not packaged is left out.
 */
public class SdkMgr {
    private static final String TAG = "UniSDK SdkMgr";
    /**
     * Listed in priority order. The first main class that is packaged wins, and the rest are not
     * created.
     */
    private static final String[] MAIN_CHANNELS = {"com.netease.ntunisdk.SdkNeteaseGlobal"};
    private static final String[] LOGIN_CHANNELS = {"com.netease.ntunisdk.SdkFacebook",
            "com.netease.ntunisdk.SdkGoogle"};
    private static final String[] OTHER_CHANNELS = {"com.netease.ntunisdk.SdkNeteaseQrCode",
            "com.netease.ntunisdk.SdkGooglePlay"};

    private static SdkBase sInst;

    /**
     * The main channel, or null before init.
     */
    public static SdkBase getInst() {
        return sInst;
    }

    public static void init(Context ctx) {
        // Everything is reset, so a second init rebuilds from scratch. Channels from the previous
        // init keep their listeners but are no longer joined.
        SdkBase.sdkInstMap.clear();
        SdkBase.loginSdkInstMap.clear();
        sInst = null;
        for (String cls : MAIN_CHANNELS) {
            SdkBase inst = create(cls, ctx);
            if (inst != null) {
                sInst = inst;
                break;
            }
        }
        for (String cls : LOGIN_CHANNELS) {
            SdkBase inst = create(cls, ctx);
            if (inst != null) {
                // Keyed by channel name. A later class with the same name replaces an earlier one.
                SdkBase.loginSdkInstMap.put(inst.getChannel(), inst);
            }
        }
        for (String cls : OTHER_CHANNELS) {
            SdkBase inst = create(cls, ctx);
            if (inst != null) {
                // Same rule as the login channels: the last class with a given channel name wins.
                SdkBase.sdkInstMap.put(inst.getChannel(), inst);
            }
        }
        UniSdkUtils.i(TAG, "main: " + (sInst == null ? null : sInst.getChannel()) + ", login: "
                + SdkBase.loginSdkInstMap.keySet() + ", others: " + SdkBase.sdkInstMap.keySet());
    }

    private static SdkBase create(String cls, Context ctx) {
        try {
            // Each class needs a public constructor taking a Context. The result is cast to
            // SdkBase, and a ClassCastException is not caught here.
            return (SdkBase) Class.forName(cls).getConstructor(Context.class).newInstance(ctx);
        } catch (ClassNotFoundException e) {
            // A missing class is expected and only logged at debug level. Other reflection
            // failures are logged as errors and the channel is skipped as well.
            UniSdkUtils.d(TAG, cls + " is not packaged");
        } catch (ReflectiveOperationException e) {
            UniSdkUtils.e(TAG, cls + ": " + e);
        }
        return null;
    }
}
