/*
 * Stand-in for the Facebook SDK's share dialog (the Facebook SDK cannot be had here): posts to the
 * user's feed (see DialogStandIn).
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class ShareDialog extends DialogStandIn<ShareContent, Sharer.Result> {
    public static final int REQUEST_CODE = 0xFB02;

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE, "feed");
    }

    @Override
    Sharer.Result result(String postId) {
        return new Sharer.Result(postId);
    }
}
