/*
 * Stand-in for Google Play services' GoogleSignInResult: the signed-in account, or none.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    /**
     * Any failure gives SIGN_IN_REQUIRED here, where Play services can report other codes, such as
     * a cancelled sign-in.
     */
    public Status getStatus() {
        return new Status(isSuccess() ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED);
    }
}
