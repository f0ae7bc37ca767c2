/*
 * Stand-in for Google Play services' Google sign-in API. The run puts a Google account on the
 * device with setDeviceAccount, which also signs it in. Silent sign-in answers with the signed-in
 * account; the sign-in intent opens AccountPickerActivity, which signs the device account in or,
 * when the run set none, cancels; signOut signs out. As with the real API, silent sign-in and the
 * sign-in intent need a client built with Auth.GOOGLE_SIGN_IN_API.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

public class GoogleSignInApi {
    private static GoogleSignInAccount deviceAccount;
    private static boolean signedIn;

    /** The Google account on the device, signed in; null for none. */
    public static void setDeviceAccount(GoogleSignInAccount account) {
        deviceAccount = account;
        signedIn = account != null;
    }

    static synchronized boolean pick() {
        signedIn = deviceAccount != null;
        return signedIn;
    }

    private static synchronized GoogleSignInResult current() {
        return new GoogleSignInResult(signedIn && deviceAccount != null ? deviceAccount.signIn() : null);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        checkApi(client);
        return new OptionalPendingResult<>(current());
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        checkApi(client);
        return new Intent(client.getContext(), AccountPickerActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // Reads the device state, not the intent, unlike the real API.
        return data == null ? new GoogleSignInResult(null) : current();
    }

    /** As with the real client, the sign-in calls need a client built with Auth.GOOGLE_SIGN_IN_API. */
    private static void checkApi(GoogleApiClient client) {
        if (!client.hasApi(Auth.GOOGLE_SIGN_IN_API)) {
            throw new IllegalStateException("GoogleApiClient is not configured to use Auth.GOOGLE_SIGN_IN_API");
        }
    }

    public void signOut(GoogleApiClient client) {
        // Returns nothing, unlike the real PendingResult<Status>.
        signedIn = false;
    }
}
