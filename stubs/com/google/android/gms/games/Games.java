/*
 * Stand-in for Google Play Games' entry points: the Games API a client can connect to.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Api<Object> API = new Api<>("Games.API");

    public static void signOut(GoogleApiClient client) {
    }
}
