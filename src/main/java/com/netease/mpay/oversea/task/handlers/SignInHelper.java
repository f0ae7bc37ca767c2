/*
 * Builds a configured Google API client for sign-in and answers permission-scope questions. Both
 * rely on the server response held by the LoginManager2 singleton. The permission list for each
 * login type decides whether email is requested from Google and Facebook.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.common.PlatformChecker;
import com.netease.mpay.oversea.session.model.LoginType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SignInHelper {
    /**
     * Starts from the default sign-in options. When games are enabled, it adds the Games API and
     * switches to games sign-in. It always requests a server auth code for the web client id, and
     * a profile. Email is added only when the server grants that scope.
     */
    public static GoogleApiClient createGoogleApiClient(Activity activity, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
        GoogleSignInOptions.Builder signInBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        if (LoginManager2.getInstance().getResponse().isGoogleGamesEnabled()) {
            builder.addApi(Games.API);
            // The default builder is discarded here. The auth code, profile and email options set
            // below therefore land on the games builder.
            signInBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        }
        signInBuilder.requestServerAuthCode(PlatformChecker.getWebClientId(activity)).requestProfile();
        if (hasGoogleEmailScope()) {
            signInBuilder.requestEmail();
        }
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, signInBuilder.build());
        // A null callbacks object or listener is simply skipped, so callers may pass null for
        // either.
        if (null != callbacks)
            builder.addConnectionCallbacks(callbacks);
        if (null != listener)
            builder.addOnConnectionFailedListener(listener);
        return builder.build();
    }

    public static boolean hasGoogleEmailScope() {
        return hasPermission(LoginType.GOOGLE, "email");
    }

    /**
     * Returns false when the scope list is null or empty, or when permission is null or empty.
     * Otherwise it is a plain contains check: scopes ["email"] with "email" gives true, and with
     * "profile" gives false.
     */
    public static boolean hasPermission(LoginType type, String permission) {
        ArrayList<String> scopes = LoginManager2.getInstance().getResponse().getPermissions(type);
        return null != scopes && !scopes.isEmpty() && !TextUtils.isEmpty(permission) && scopes.contains(permission);
    }

    public static boolean hasFacebookEmailScope() {
        return hasPermission(LoginType.FACEBOOK, "email");
    }

    /**
     * public_profile is always requested. email is added only when the server lists it for
     * Facebook.
     */
    public static List<String> getFacebookPermissions() {
        if (SignInHelper.hasFacebookEmailScope()) {
            return Arrays.asList("public_profile", "email");
        } else {
            return Arrays.asList("public_profile");
        }
    }
}
