/*
 * Stand-in for the Facebook SDK's app invite dialog (the Facebook SDK cannot be had here): it
 * needs the Facebook app; the invite is kept (see DialogStandIn).
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog extends DialogStandIn<AppInviteContent, AppInviteDialog.Result> {
    public static final int REQUEST_CODE = 0xFB04;

    /**
     * Empty here; the SDK's Result holds the returned Bundle.
     */
    public static final class Result {
    }

    public AppInviteDialog(Activity activity) {
        super(activity, REQUEST_CODE, "invites");
    }

    public static boolean canShow() {
        return FacebookSdk.getApplicationContext() != null
                && FacebookSdk.isInstalled(FacebookSdk.getApplicationContext(), "com.facebook.katana");
    }

    public static void show(Activity activity, AppInviteContent content) {
        show(activity, REQUEST_CODE, "invites", content, null);
    }

    @Override
    Result result(String postId) {
        return new Result();
    }
}
