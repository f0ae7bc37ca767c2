/*
 * Stand-in for the Facebook SDK's message dialog (the Facebook SDK cannot be had here): sends the
 * content through Messenger (see DialogStandIn); a callback registered on any MessageDialog hears
 * the result.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class MessageDialog extends DialogStandIn<ShareContent, Sharer.Result> {
    public static final int REQUEST_CODE = 0xFB03;

    public MessageDialog(Activity activity) {
        super(activity, REQUEST_CODE, "messenger");
    }

    public static void show(Activity activity, ShareContent content) {
        show(activity, REQUEST_CODE, "messenger", content, null);
    }

    @Override
    Sharer.Result result(String postId) {
        return new Sharer.Result(postId);
    }
}
