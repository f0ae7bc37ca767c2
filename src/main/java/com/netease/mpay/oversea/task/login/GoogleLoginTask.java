/*
 * Silently re-logs in a Google account by getting a server auth code and passing it to GoogleTask.
 * The constructor starts an asynchronous GoogleApiClient connection. Each of the three connection
 * callbacks records a ConnectionResult and sets connected under this object's monitor, and
 * execute2 waits on the same monitor until connected is true. After a successful connection it
 * runs a silent sign-in, takes the server auth code from the account, and runs GoogleTask
 * synchronously in the refresh scene. onSuccess and onError both disconnect the client, so it
 * stays open from construction until the result is delivered.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.PlatformChecker;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.GoogleTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.handlers.LoginRequest;
import com.netease.mpay.oversea.task.handlers.SignInHelper;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;

import java.util.concurrent.TimeUnit;

public class GoogleLoginTask extends LoginTask implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient client;
    /**
     * Preset to SIGN_IN_REQUIRED so that it counts as not successful until a callback replaces it.
     */
    private ConnectionResult connectionResult;
    /**
     * Written only inside the synchronized callbacks and read in execute2's wait loop, always
     * under this object's monitor.
     */
    private boolean connected = false;

    public GoogleLoginTask(Activity activity, LoginRequest.TypedRequest request, LoginInfo account) {
        super(activity, request, account);

        client = createClient(activity);
        connectionResult = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
        // connect returns at once. The outcome arrives later through onConnected,
        // onConnectionSuspended or onConnectionFailed.
        client.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
    }

    @Override
    public void onSuccess() {
        client.disconnect();
    }

    @Override
    public void onError(ServerApiCallback.ErrCode errCode, ApiError errData) {
        client.disconnect();
    }

    @Override
    public DataStructure.StInfo<SdkLoginResponse> execute2() {
        // Without Google Play services or the Games app, the task fails with ERR_LOGOUT and the
        // unsupported message.
        if (!PlatformChecker.isGooglePlayAvailable(activity) || !PlatformChecker.isGamesAppInstalled(activity)) {
            Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_google_unsupported));
            return new DataStructure.StInfo<SdkLoginResponse>().fail(ServerApiCallback.ErrCode.ERR_LOGOUT, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_google_unsupported)));
        }

        // Block until one of the connection callbacks has reported a result
        synchronized (GoogleLoginTask.this) {
            // If a callback has already fired before execute2 runs, connected is already true and
            // no wait happens, so an early notify is not lost. Each wait lasts at most 15 seconds,
            // but a timeout alone does not leave the loop; only connected becoming true does. An
            // interrupt records SIGN_IN_FAILED and the loop continues.
            while (!connected) {
                try {
                    GoogleLoginTask.this.wait(15000);
                } catch (InterruptedException e) {
                    this.connectionResult = new ConnectionResult(ConnectionResult.SIGN_IN_FAILED);
                    Logging.log(e.getMessage());
                }
            }
        }

        // Any result that is not a success, including the SIGN_IN_FAILED recorded for a
        // suspension, fails with ERR_LOGOUT and the connect-error message.
        if (connectionResult == null || !connectionResult.isSuccess()) {
            Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_google_connect_err));
            return new DataStructure.StInfo<SdkLoginResponse>().fail(ServerApiCallback.ErrCode.ERR_LOGOUT, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_google_connect_err)));
        }

        // await blocks this thread for up to 15 seconds, so execute2 must run off the main thread,
        // as it does through TaskRunner.
        GoogleSignInResult result = Auth.GoogleSignInApi.silentSignIn(client).await(15, TimeUnit.SECONDS);
        String authCode = null;
        // authCode stays null when sign-in did not succeed or returned no account, and the empty
        // check below handles both cases.
        if (result.isSuccess() && result.getSignInAccount() != null) {
            authCode = result.getSignInAccount().getServerAuthCode();
        }

        Logging.log("QA", "authCode = " + authCode);
        if (TextUtils.isEmpty(authCode)) {
            Logging.log("QA", activity.getString(R.string.netease_mpay_oversea__login_google_connect_err));
            return new DataStructure.StInfo<SdkLoginResponse>().fail(ServerApiCallback.ErrCode.ERR_LOGOUT, new ApiError(activity.getString(R.string.netease_mpay_oversea__login_google_connect_err)));
        }

        GoogleTask task = new GoogleTask(activity, request.gameId, authCode, account.userId, null, null, CommonRequest.LoginScene.REFRESH, null);
        return task.executeWithoutThread();
    }

    private GoogleApiClient createClient(Activity activity) {
        // Passes this object as both the connection listener and the failure listener, so the
        // callbacks arrive in the methods below.
        return SignInHelper.createGoogleApiClient(activity, this, this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        synchronized (GoogleLoginTask.this) {
            // Which API's connection result decides success depends on the server response's
            // Google Games flag. The Games API is used when the flag is on; otherwise the Google
            // Sign-In API is used.
            if (LoginManager2.getInstance().getResponse().isGoogleGamesEnabled()) {
                connectionResult = client.getConnectionResult(Games.API);
            } else {
                connectionResult = client.getConnectionResult(Auth.GOOGLE_SIGN_IN_API);
            }
            connected = true;
            // Wakes the thread waiting in execute2. Object.notify must be called while holding
            // this monitor, which the synchronized block provides.
            notify();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        synchronized (GoogleLoginTask.this) {
            // A suspension is recorded as a failure so that execute2 stops waiting and returns
            // ERR_LOGOUT.
            this.connectionResult = new ConnectionResult(ConnectionResult.SIGN_IN_FAILED);
            connected = true;
            notify();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        synchronized (GoogleLoginTask.this) {
            // The this. qualifier is needed because the parameter shadows the field of the same
            // name.
            this.connectionResult = connectionResult;
            connected = true;
            notify();
        }
    }
}
