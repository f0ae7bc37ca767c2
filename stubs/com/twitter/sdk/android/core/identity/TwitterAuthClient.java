/*
 * Stand-in for Twitter Kit's TwitterAuthClient. It shows no sign-in screen: authorize answers on
 * the main thread with the user the run signed in (user), who becomes the active session, or with
 * a cancel when the run set none.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    /** The user who signs in on the next authorize; null cancels it. */
    public static TwitterSession user;

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final TwitterSession session = user;
        // Twitter Kit answers only after its sign-in screen returns through onActivityResult; this
        // stub answers at once, posted to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (session == null) {
                    callback.failure(new TwitterException("Authorization failed, request was canceled."));
                } else {
                    TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                    callback.success(new Result<>(session));
                }
            }
        });
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /** No sign-in screen is started, so no screen result comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
