/*
 * Stand-in for Google Play services' GoogleSignInAccount: a Google account on the device. Each
 * sign-in hands out a new server auth code "g.<id>.<n>", which the account server stand-in
 * (stubs/standin/AccountServer) redeems for the account id.
 */
package com.google.android.gms.auth.api.signin;

import java.util.concurrent.atomic.AtomicInteger;

public class GoogleSignInAccount {
    private static final AtomicInteger codes = new AtomicInteger();

    private final String id;
    private final String displayName;
    private final String email;
    private String serverAuthCode;

    public GoogleSignInAccount(String id, String displayName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
    }

    GoogleSignInAccount signIn() {
        // Set even without requestServerAuthCode; the real code is null then.
        serverAuthCode = "g." + id + "." + codes.incrementAndGet();
        return this;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
