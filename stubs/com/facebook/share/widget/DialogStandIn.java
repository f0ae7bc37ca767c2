/*
 * Stand-in for the Facebook SDK's dialogs (the Facebook SDK cannot be had here). show() opens the
 * dialog's screen (ACTION, with the content's fields) for a result under the dialog's request
 * code; the run answers it (see com.facebook.CallbackManagerImpl). On RESULT_OK the service keeps
 * the post as the device's Facebook user's (standin.FacebookService.posts) and the callback has
 * its id; content that cannot be posted fails at once.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import java.util.HashMap;
import java.util.Map;

import standin.FacebookService;

abstract class DialogStandIn<CONTENT extends ShareContent, RESULT> {
    static final String ACTION = "com.facebook.DIALOG";
    /** The content each dialog's screen is showing, by request code. */
    private static final Map<Integer, ShareContent> showing = new HashMap<>();

    private final Activity activity;
    private final int requestCode;
    private final String on;
    private FacebookCallback<RESULT> callback;

    DialogStandIn(Activity activity, int requestCode, String on) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.on = on;
    }

    abstract RESULT result(String postId);

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                ShareContent content = showing.remove(requestCode);
                if (CallbackManagerImpl.error(data) != null) {
                    callback.onError(CallbackManagerImpl.error(data));
                } else if (resultCode != Activity.RESULT_OK || content == null) {
                    callback.onCancel();
                } else {
                    String id = FacebookService.post(on, FacebookService.deviceUser, content.toPost()).optString("id");
                    callback.onSuccess(result(id));
                }
            }
        });
    }

    public void show(CONTENT content) {
        show(activity, requestCode, on, content, callback);
    }

    static void show(Activity activity, int requestCode, String on, ShareContent content, FacebookCallback<?> callback) {
        if (content.invalid() != null) {
            if (callback != null) {
                callback.onError(new FacebookException(content.invalid()));
            }
            return;
        }
        showing.put(requestCode, content);
        activity.startActivityForResult(new Intent(ACTION).putExtra("on", on)
                .putExtra("content", content.toPost().toString()), requestCode);
    }
}
