/*
 * Stand-in for the Messenger SDK's share (the Messenger SDK cannot be had here): hands the content
 * to the Messenger app for a result, or opens Messenger's store page when it is not installed.
 */
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookSdk;

public class MessengerUtils {
    public static final String PACKAGE_NAME = "com.facebook.orca";

    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        if (FacebookSdk.isInstalled(activity, PACKAGE_NAME)) {
            Intent send = new Intent(Intent.ACTION_SEND).setPackage(PACKAGE_NAME).setType(params.mimeType)
                    .putExtra(Intent.EXTRA_STREAM, params.uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(send, requestCode);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME)));
        }
    }
}
