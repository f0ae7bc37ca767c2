/*
 * Stand-in for the Facebook SDK's callback manager (the Facebook SDK cannot be had here): the
 * activity hands it the results of the screens sign-in and the dialogs opened.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
