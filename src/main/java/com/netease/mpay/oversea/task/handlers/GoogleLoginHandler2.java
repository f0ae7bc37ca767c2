/*
 * Signs a stored Google account out of Google Play services, then checks the stored session with
 * the server and reports through a login callback passed in by id. The constructor reads the game
 * id and callback from the launching intent and, for a stored GOOGLE login, builds a
 * GoogleApiClient. onStart connects that client, and onConnected signs out of Games and Google
 * Sign-In before calling loginToServer. A connection failure with a resolution launches it once
 * under request code 9000, and onActivityResult then either reconnects or goes to the server.
 * Other login types skip Google and go straight to loginToServer, whose task result ends the
 * handler.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.MpayLoginCallback;
import com.netease.mpay.oversea.User;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.CallbackServerTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.TokenRefreshTask;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.ChannelsResponse;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;

import java.util.HashMap;

public class GoogleLoginHandler2 extends BaseHandler implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static registry shared by all instances and keyed by the int passed as callback_id.
     * readIntentExtras removes the entry, so each registered callback is handed to one handler
     * only.
     */
    private static HashMap<Integer, MpayLoginCallback> callbacks = new HashMap<>();
    private String gameId;
    private MpayLoginCallback loginCallback;
    /**
     * True while a resolution activity is running, so a second connection failure during it goes
     * to the server instead of launching another resolution.
     */
    private boolean resolving = false;
    private GoogleApiClient googleApiClient;

    public GoogleLoginHandler2(Activity activity) {
        super(activity);
        readIntentExtras(this.activity.getIntent());
        LoginInfo loginInfo = new ServiceProvider(activity, gameId).getLoginService().getLoginInfo();
        // No stored login means there is nothing to sign out or refresh, so the flow fails with
        // 1005 and closes at once.
        if (loginInfo == null) {
            loginCallback.onFailure(1005, "");
            finish();
        } else if (loginInfo.loginType.equals(LoginType.GOOGLE)) {
            // The client is only built here; onStart does the connecting.
            googleApiClient = SignInHelper.createGoogleApiClient(activity, this, this);
        } else {
            loginToServer();
        }
    }

    private void readIntentExtras(Intent intent) {
        gameId = intent.getStringExtra("game_id");
        // -1 is the default when the extra is absent, and then no callback is taken from the
        // registry.
        int callbackId = intent.getIntExtra("callback_id", -1);
        if (callbackId != -1) {
            loginCallback = callbacks.remove(callbackId);
        }
    }

    /**
     * Verify login result with server.
     */
    private void loginToServer() {
        // Re-reads the stored login at call time and passes its user id, token and login type to
        // the token refresh task.
        LoginInfo loginInfo = new ServiceProvider(activity, gameId).getLoginService().getLoginInfo();
        new TokenRefreshTask.Builder(activity, gameId, loginInfo.userId, loginInfo.token, loginInfo.loginType)
                .setCallback(new CallbackServerTask.DataCallback<ChannelsResponse>() {
                    @Override
                    public void onFailure(ServerApiCallback.ErrCode errCode, ApiError error) {
                        // Every failure is reported as code 1005, with the server's reason or an
                        // empty string when no ApiError came back.
                        loginCallback.onFailure(1005, error != null ? error.reason : "");
                        finish();
                    }

                    @Override
                    public void onSuccess(ChannelsResponse channelsBean) {
                        // A plain refresh success is reported to the callback as a logout.
                        loginCallback.onUserLogout();
                        finish();
                    }

                    @Override
                    public void onAccountSwitched(String deviceId, SdkLoginResponse loginResponse) {
                        // An account switch reports the new user, with the response's login types
                        // converted to account type ids.
                        loginCallback.onLoginSuccess(new User(loginResponse.userId, loginResponse.loginToken, deviceId, ResultDispatcher.toAccountTypeIds(loginResponse.loginTypes)));
                        finish();
                    }
                }).build().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logging.log("request code" + requestCode);
        // Cleared first so a later connection failure may start a new resolution.
        resolving = false;
        // Reconnects only when the request-9000 resolution succeeded and the client is still
        // disconnected. A cancelled resolution, another request code or a non-Google login goes to
        // the server without reaching the sign-out in onConnected.
        if (requestCode == 9000
                && resultCode == Activity.RESULT_OK
                && googleApiClient != null
                && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            loginToServer();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Games is signed out only when the SDK response enables it and its API actually
        // connected; each sign-out is skipped if its API did not connect.
        if (LoginManager2.getInstance().getResponse().isGoogleGamesEnabled() && googleApiClient.hasConnectedApi(Games.API)) {
            Games.signOut(googleApiClient);
        }
        if (googleApiClient.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API)) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        }
        loginToServer();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logging.log("error code:" + connectionResult.getErrorCode());

        if (!connectionResult.hasResolution()) {
            loginToServer();
        } else {
            // need to process resolution
            if (!resolving) {
                resolving = true;
                try {
                    // The resolution's outcome returns through onActivityResult with request code
                    // 9000.
                    connectionResult.startResolutionForResult(activity, 9000);
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution intent cannot be sent, the flag is reset and a plain
                    // reconnect is tried instead.
                    resolving = false;
                    googleApiClient.connect();
                }
            } else {
                loginToServer();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logging.log("onConnectionSuspended() called. Trying to reconnect.");
        googleApiClient.connect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null for non-Google logins, which never connect.
        if (googleApiClient != null) {
            if (!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
                googleApiClient.connect();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient != null) {
            // Disconnects when the activity stops; onStart connects again if it resumes while not
            // connected or connecting.
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }
}
