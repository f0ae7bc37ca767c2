/*
 * Stand-in for the Google account picker that a sign-in intent opens: it picks the device's
 * account (GoogleSignInApi.setDeviceAccount) and returns RESULT_OK, or RESULT_CANCELED when the
 * device has none.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AccountPickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GoogleSignInApi.pick()) {
            setResult(RESULT_OK, new Intent());
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
