/*
 * Stand-in for the Facebook SDK's callback manager (the Facebook SDK cannot be had here): holds
 * the callback sign-in and each dialog registered under its request code and hands it the result
 * of the screen it opened. The run plays the Facebook app's screen: it answers RESULT_OK,
 * RESULT_CANCELED, or data with the extra EXTRA_ERROR (the message) for an error.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    public static final String EXTRA_ERROR = "error";

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
        // True for any registered code; the SDK returns the callback's own answer.
        return callback != null;
    }

    /** The error the screen answered, or null. */
    public static FacebookException error(Intent data) {
        return data != null && data.hasExtra(EXTRA_ERROR) ? new FacebookException(data.getStringExtra(EXTRA_ERROR)) : null;
    }
}
