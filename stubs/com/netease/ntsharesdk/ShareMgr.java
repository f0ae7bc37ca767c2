/*
 * Stand-in for the share SDK (Yixin, Weibo and Weixin sharing cannot be had here). A platform is
 * there when its app is installed; a share sends the text, title and url to that app and reports
 * the end to the listener: 0 when the app took it, 1 with a reason when it could not.
 */
package com.netease.ntsharesdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class ShareMgr {
    private static final Map<String, String> PACKAGES = new HashMap<>();
    private static ShareMgr sInst;

    static {
        PACKAGES.put("Yixin", "im.yixin");
        PACKAGES.put("Weixin", "com.tencent.mm");
        PACKAGES.put("Weibo", "com.sina.weibo");
    }

    private final Context context;
    private final Map<String, String> apiKeys = new HashMap<>();
    private OnShareEndListener listener;

    private ShareMgr(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        sInst = new ShareMgr(context);
    }

    public static ShareMgr getInst() {
        return sInst;
    }

    public void setShareEndListener(OnShareEndListener listener) {
        this.listener = listener;
    }

    public boolean hasPlatform(String platform) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGES.get(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }

    public void updateApi(String key, String platform) {
        apiKeys.put(platform, key);
    }

    public void share(ShareArgs args, String platform) {
        int result = 0;
        if (!hasPlatform(platform)) {
            result = 1;
            args.setFailMsg(platform + " is not installed");
        } else {
            Intent send = new Intent(Intent.ACTION_SEND).setPackage(PACKAGES.get(platform))
                    .setType("text/plain").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Intent.EXTRA_SUBJECT, (String) args.getValue("title"))
                    .putExtra(Intent.EXTRA_TEXT, (String) args.getValue("text"));
            try {
                context.startActivity(send);
            } catch (ActivityNotFoundException e) {
                result = 1;
                args.setFailMsg(e.getMessage());
            }
        }
        if (listener != null) {
            listener.onShareEnd(platform, result, args);
        }
    }
}
