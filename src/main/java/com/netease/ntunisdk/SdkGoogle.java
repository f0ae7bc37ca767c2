/*
 * Bridges the SdkBase contract to Google sign-in and Play Games through a single GoogleApiClient
 * built in init, which must run before the other calls do anything. Login sets a pending flag and
 * connects; onConnected or onConnectionFailed consume that flag, trying silent sign-in and then
 * the interactive sign-in screen, whose result returns through sdkOnActivityResult into
 * handleSignInResult. Leaderboard and achievement calls go through checkStatus, which runs them at
 * once when Games is connected or queues them for onConnected to drain. Login outcomes are
 * reported with loginDone codes 0, 6 and 10.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkGoogle extends SdkBase implements GoogleApiClient.ConnectionCallbacks,
                                                  GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "SdkGoogle";
    private static final String SDK_VERSION = "1.5";
    private static final String CHANNEL_ID = "google";

    /**
     * Only RC_SIGN_IN is handled in sdkOnActivityResult; the other codes just tag activities
     * started for display.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD = 9002;
    private static final int RC_ACHIEVEMENT = 9003;
    private static final int RC_QUESTS = 9004;

    private GoogleApiClient mGoogleApiClient;
    /**
     * True from login until the next connection callback consumes it, so a connection triggers
     * sign-in at most once per login call.
     */
    private AtomicBoolean mHasLoginReq = new AtomicBoolean(false);
    /**
     * Game tasks waiting for the Games API, drained in order by doGameTask.
     */
    private List<GameTaskConnectCallback> mCallbackList = new LinkedList<>();

    public SdkGoogle(Context ctx) {
        super(ctx);
        UniSdkUtils.i(TAG, "SdkGoogle constructed");
    }

    interface GameTaskConnectCallback{
        void onDone();
    }

    private String getString(String name) {
        // The resource is found by name at run time; getIdentifier returns 0 when no such string
        // exists, and getString then throws.
        int rid = myCtx.getResources().getIdentifier(name, "string", myCtx.getPackageName());
        return myCtx.getString(rid);
    }

    public void onConnected(Bundle bundle) {
        logd("onConnected");
        logd("connectionHint=" + bundle);

        // Login runs before queued game tasks, so a pending sign-in starts first.
        if (mHasLoginReq.get()) {
            doGameSilentLogin(true);
        }

        doGameTask();
    }

    public void onConnectionSuspended(int cause) {
        logw("onConnectionSuspended, i=" + cause);
        // Reconnects in the same optional sign-in mode login uses, only if the client is neither
        // null nor connected.
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            logd("onConnectionSuspended, connect");
            mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        loge("onConnectionFailed: " + connectionResult);

        // Without a pending login nothing is reported, and queued game tasks stay in the list
        // until a later onConnected.
        if (mHasLoginReq.get()) {
            doGameSilentLogin(false);
            return;
        }
    }

    public void sdkOnActivityResult(int requestCode, int resultCode, Intent intent) {
        UniSdkUtils.i(TAG, "sdkOnActivityResult");
        UniSdkUtils.d(TAG, "requestCode=" + requestCode);
        UniSdkUtils.d(TAG, "resultCode=" + resultCode);

        switch (requestCode) {
            case RC_SIGN_IN:
                // The intent comes from the sign-in screen launched by doIntentLogin; other
                // request codes are ignored.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                handleSignInResult(result);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化SDK
     */
    @Override
    public void init(OnFinishInitListener listener) {
        UniSdkUtils.i(TAG, "init");

        setFeature("FEATURE_HAS_LOGOUT", true);
        setFeature("FEATURE_HAS_GOOGLEGAMESERVICE", true);
        setFeature("FEATURE_HAS_RANK", true);
        setFeature("FEATURE_HAS_ACHIEVEMENT", true);

        String webClientId = getString("google_web_app_client_id");
        UniSdkUtils.d(TAG, "google_web_app_client_id=" + webClientId);
        // 当前channel是否为主渠道
        boolean isMainChannel = SdkMgr.getInst().getChannel().equals(getChannel());
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestProfile()
                .requestEmail()
                .requestScopes(Games.SCOPE_GAMES, new Scope("profile"));

        // An empty or "0" client id, or any non-main channel, skips the ID token and server auth
        // code, so SESSION will not hold a requested auth code later.
        if (!TextUtils.isEmpty(webClientId) && !"0".equals(webClientId) && isMainChannel) {
            builder.requestIdToken(webClientId)
                   .requestServerAuthCode(webClientId);
        }

        GoogleSignInOptions gso = builder.build();

        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(this.myCtx)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Games.API);
        // The sign-in API is added on every channel, since login signs in through it; only the
        // main channel's options ask for the ID token and server auth code.
        apiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        mGoogleApiClient = apiClientBuilder.build();
        // Init reports success without connecting; the first connection happens on login or on the
        // first game task.
        listener.finishInit(0);
    }

    private void logd(String msg) {
        UniSdkUtils.d(TAG, msg);
    }

    private void logw(String msg) {
        UniSdkUtils.w(TAG, msg);
    }

    private void loge(String msg) {
        UniSdkUtils.e(TAG, msg);
    }

    @Override
    public void login() {
        UniSdkUtils.i(TAG, "login");

        // Without a client (init not run) login fails at once with code 6.
        if (mGoogleApiClient != null) {
            mHasLoginReq.set(true);
            if (!mGoogleApiClient.isConnected()) {
                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
                }
                // While connecting, the flag already set lets onConnected or onConnectionFailed
                // finish the login.
                return;
            }
            doGameSilentLogin(true);
        } else {
            loginDone(6);
        }
    }

    private void doGameSilentLogin(boolean connectSuc) {
        logd("doGameSilentLogin: " + connectSuc);
        // Cleared first so later connection callbacks do not start a second sign-in.
        mHasLoginReq.set(false);
        if (connectSuc) {
            OptionalPendingResult<GoogleSignInResult> optRes =
                    Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

            optRes.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
                    logd("onResult: " + googleSignInResult);
                    logd("isSuccess:" + googleSignInResult.isSuccess());
                    logd("Status:" + googleSignInResult.getStatus());
                    logd("SignInAccount:" + googleSignInResult.getSignInAccount());

                    GoogleSignInAccount account = googleSignInResult.getSignInAccount();
                    if (googleSignInResult.isSuccess() && account != null) {
                        handleSignInResult(googleSignInResult);
                    } else {
                        // A failed or account-less silent sign-in falls back to the interactive
                        // screen rather than reporting failure.
                        doIntentLogin();
                    }
                }
            });
            return;
        }
        // Reached only from onConnectionFailed: props are cleared and code 10 reports failure.
        resetCommonProp();
        loginDone(10);
    }

    private void doIntentLogin() {
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        ((Activity) myCtx).startActivityForResult(intent, RC_SIGN_IN);
    }

    private void handleSignInResult(GoogleSignInResult googleSignInResult) {
        logd("onResult: " + googleSignInResult);
        logd("isSuccess:" + googleSignInResult.isSuccess());
        logd("Status:" + googleSignInResult.getStatus());
        logd("SignInAccount:" + googleSignInResult.getSignInAccount());

        GoogleSignInAccount account = googleSignInResult.getSignInAccount();
        if (googleSignInResult.isSuccess() && account != null) {
            // UIN and USER_ID both take the account id; SESSION takes the server auth code
            // requested only on the main channel.
            SdkMgr.getInst().setPropStr("UIN", account.getId());
            SdkMgr.getInst().setPropStr("SESSION", account.getServerAuthCode());
            SdkMgr.getInst().setPropStr("USER_ID", account.getId());
            SdkMgr.getInst().setPropStr("USR_NAME", account.getDisplayName());
            SdkMgr.getInst().setPropStr("UEMAIL", account.getEmail());

            setLoginStat(1);
            loginDone(0);
            return;
        }
        resetCommonProp();
        loginDone(10);
    }

    @Override
    public String getLoginSession() {
        // A logged-out caller gets the literal "not_login" rather than an empty string.
        return hasLogin() ? getPropStr("SESSION") : "not_login";
    }

    @Override
    public String getLoginUid() {
        return hasLogin() ? getPropStr("UIN") : "";
    }

    /**
     * Delegates the order check to the first registered SDK instance.
     */
    @Override
    public void checkOrder(OrderInfo orderInfo) {
        UniSdkUtils.i(TAG, "checkOrder");
        String mainChannel = null;

        // A null or empty map fails the order with status 3 and the reason text, then reports it.
        if (sdkInstMap == null || sdkInstMap.size() < 1) {
            UniSdkUtils.e(TAG, "sdkInstMap为空或size()小于1");
            orderInfo.setOrderStatus(3);
            orderInfo.setOrderErrReason("sdkInstMap为空或size()小于1");
            checkOrderDone(orderInfo);
            return;
        } else {
            Iterator<String> it = sdkInstMap.keySet().iterator();
            // The first key the map's iterator yields decides which SDK checks the order.
            mainChannel = it.next();
            SdkBase sdk = sdkInstMap.get(mainChannel);
            sdk.checkOrder(orderInfo);
        }
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        UniSdkUtils.i(TAG, "logout");
        // Signs out of both Games and Google sign-in before clearing props and reporting 0.
        if (mGoogleApiClient != null) {
            Games.signOut(mGoogleApiClient);
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            resetCommonProp();
            logoutDone(0);
        }
    }

    @Override
    public void share(ShareInfo shareInfo) {

    }

    @Override
    public void openManager() {

    }

    /**
     * 获取平台
     */
    @Override
    public String getChannel() {
        return CHANNEL_ID;
    }

    /**
     * uploadUserInfo
     */
    @Override
    public void upLoadUserInfo() {

    }

    @Override
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    @Override
    public String getUniSDKVersion() {
        // Gives "1.5(1)".
        return getSDKVersion() + "(1)";
    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    public void updateRank(String id,final double score) {
        UniSdkUtils.i(TAG, "updateRank");
        UniSdkUtils.d(TAG, "id=" + id);
        UniSdkUtils.d(TAG, "score=" + score);

        // Deferred through checkStatus, so the call may run later inside onConnected.
        checkStatus(new GameTaskConnectCallback() {
            @Override
            public void onDone() {
                // The cast truncates, so a score of 99.9 is submitted as 99.
                Games.Leaderboards.submitScore(mGoogleApiClient, id, (long)score);
                // Success is reported right after submitting, without waiting for a server result.
                updateRankFinished(true);
            }
        });
    }

    @Override
    public void displayLeaderboard(final String leaderboardId) {
        UniSdkUtils.i(TAG, "displayLeaderboard, leaderboardId:"+leaderboardId);

        checkStatus(new GameTaskConnectCallback() {
            @Override
            public void onDone() {
                ((Activity) myCtx).startActivityForResult(
                        Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboardId),
                        RC_LEADERBOARD);
            }
        });
    }

    @Override
    public void updateAchievement(final String achievementId,final int step) {
        UniSdkUtils.i(TAG, "updateAchievement");
        UniSdkUtils.d(TAG, "achievementId=" + achievementId);
        UniSdkUtils.d(TAG, "step=" + step);

        checkStatus(new GameTaskConnectCallback() {
            @Override
            public void onDone() {
                // A positive step increments by that amount; zero or a negative step unlocks
                // outright, so step 0 unlocks.
                if (step > 0) {
                    Games.Achievements.increment(mGoogleApiClient, achievementId, step);
                } else {
                    Games.Achievements.unlock(mGoogleApiClient, achievementId);
                }

                updateAchievementFinished(true);
            }
        });
    }

    @Override
    public void displayAchievement() {
        UniSdkUtils.i(TAG, "displayAchievement");

        checkStatus(new GameTaskConnectCallback() {
            @Override
            public void onDone() {
                ((Activity) myCtx).startActivityForResult(
                        Games.Achievements.getAchievementsIntent(mGoogleApiClient),
                        RC_ACHIEVEMENT);

            }
        });
    }

    @Override
    public void updateEvent(String eventId, int incrementAmount) {
        UniSdkUtils.i(TAG, "updateEvent");
        UniSdkUtils.d(TAG, "eventId=" + eventId);
        UniSdkUtils.d(TAG, "incrementAmount=" + incrementAmount);
        UniSdkUtils.e(TAG, "updateEvent not support any more");
    }

    @Override
    public void displayQuests(int[] questSelectors) {
        UniSdkUtils.i(TAG, "displayQuests");
        UniSdkUtils.i(TAG, "questSelectors=" + Arrays.toString(questSelectors) +"");
        UniSdkUtils.e(TAG, "displayQuests not support any more");
        // Reports completion with an empty string immediately so callers are not left waiting.
        onQuestCompleted("");
    }

    // Runs the task now if Games API is connected, otherwise queues it until onConnected
    private void checkStatus(GameTaskConnectCallback cb) {
        logd("checkStatus");
        // hasConnectedApi checks Games itself rather than only the client's connection.
        if (mGoogleApiClient != null && mGoogleApiClient.hasConnectedApi(Games.API)) {
            cb.onDone();
        } else {
            // Queued even while a connection is in progress; onConnected runs it later.
            mCallbackList.add(cb);
            if (mGoogleApiClient != null
                    && !mGoogleApiClient.isConnected()
                    && !mGoogleApiClient.isConnecting()) {
                logd("to connect in checkStatus");
                // Unlike login, this connects without an explicit sign-in mode.
                mGoogleApiClient.connect();
            }
        }
    }

    private void doGameTask() {
        Iterator<GameTaskConnectCallback> it =  mCallbackList.iterator();
        while (it.hasNext()) {
            GameTaskConnectCallback cb = it.next();
            cb.onDone();
            // Each task is removed after it runs, so a queued task runs once; removing through the
            // iterator avoids a concurrent-modification error.
            it.remove();
        }
    }
}
