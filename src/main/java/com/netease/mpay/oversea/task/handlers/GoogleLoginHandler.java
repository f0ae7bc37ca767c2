/*
 * Runs a Google sign-in inside a hosting activity and turns the outcome into a login, bind, cancel
 * or logout result. onCreate reads the serialized request from the launch intent, picks one of
 * three inner strategy handlers from the scene and the saved account, and calls its onFinished,
 * which checks Play services and connects a GoogleApiClient. Once connected, tryLogin runs
 * SilentSignInTask, which tries a silent sign-in in the background and otherwise falls back to the
 * sign-in intent, blocking on the client's monitor until onActivityResult stores the server auth
 * code and notifies. The code goes to the server through GoogleTask or NamedRequestTask, and
 * taskCallback routes the answer to the chosen handler's onError or onSwitchAccount. Shared flags
 * such as loginInProgress, resolving, needRelogin and allowAutoSignIn decide which branch each
 * later callback takes.
 */
package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.CacheKey;
import com.netease.mpay.oversea.common.PlatformChecker;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.storage.AccountLoader;
import com.netease.mpay.oversea.task.AccountRefreshTask;
import com.netease.mpay.oversea.task.GoogleTask;
import com.netease.mpay.oversea.task.ModuleTask;
import com.netease.mpay.oversea.task.NamedRequestTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.task.modules.request.WebUrlRequest;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;
import com.netease.mpay.oversea.widget.LoadingDialog;

import java.util.concurrent.TimeUnit;

/**
 * Host handler that also receives the client's connection callbacks, because createApiClient
 * passes this object as both the connection and the failure listener.
 */
public class GoogleLoginHandler extends BaseHandler implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    //Request code to use when launching the resolution activity
    private static final int REQUEST_RESOLVE_ERROR = 9000;
    //Request code to use when request google signin intent
    private static final int REQUEST_GMS_SIGNIN = 9002;
    /**
     * Request codes for the Play services settings page and store page opened by
     * showSettingsDialog and showMarketDialog; onActivityResult treats a return from either one as
     * a cancel rather than a retry.
     */
    private static final int REQUEST_APPLICATION_DETAILS_SETTINGS = 5000;
    private static final int REQUEST_GOOGLE_PLAY_DETAILS = 5001;

    //unique tag for activity intent data
    private static final String DATA_KEY = "data";

    //Bool to track whether the app is already resolving an error
    private boolean resolving = false;

    /**
     * Created lazily by connectClient and set back to null by signOut. Besides talking to Google,
     * this object is the lock and the wait/notify monitor shared by the background sign-in and
     * onActivityResult.
     */
    private GoogleApiClient apiClient;
    /**
     * Set by SilentSignInTask only when no dialog is pending; every dismissal site sets it back to
     * null, so the next task creates and shows a fresh one.
     */
    LoadingDialog progressDialog;
    /**
     * Saved login info read in onCreate; it may be null, so branches that read its userId or
     * credentials check for null first.
     */
    private LoginInfo accountInfo;
    /**
     * Request read from the launch intent; its gameId, scene and callback are used by almost every
     * result dispatched from this class.
     */
    private LoginRequest.TypedRequest loginParams;
    /**
     * Stops tryLogin from starting a second sign-in when onConnected fires again. It is reset by a
     * successful onFinished, by the retry button and by a failed resolution launch.
     */
    private boolean loginInProgress = false;
    /**
     * Set when a LOGIN attempt fails at the Google step while saved credentials exist;
     * DefaultLoginHandler.onError then refreshes the saved account instead of canceling, clearing
     * the flag first.
     */
    private boolean needRelogin = false;
    /**
     * Last non-empty server auth code from SilentSignInTask, kept so showReselectDialog can send
     * it again under the LOGIN scene.
     */
    private String authCode;

    /**
     * Strategy chosen once in onCreate; error and success callbacks from this class and from
     * taskCallback all go through it.
     */
    private BaseLoginHandler handler;

    /**
     * Starts true and is cleared after a bind or Google-switch attempt has signed out and
     * restarted, so the next tryLogin goes to SilentSignInTask instead of signing out again.
     */
    private boolean allowAutoSignIn = true;


    public GoogleLoginHandler(Activity activity){
        super(activity);
    }

    /**
     * The params travel as a Serializable extra under DATA_KEY, the same key onCreate reads back
     * with getSerializableExtra.
     */
    public static void startGoogleLogin(Activity activity, LoginRequest.TypedRequest params){
        Intent intent = new Intent();
        intent.putExtra(DATA_KEY, params);
        MpayActivity.launchGoogleLogin(activity, intent);
    }

    /**
     * Because both listener arguments are this handler, connection events arrive in onConnected,
     * onConnectionSuspended and onConnectionFailed below.
     */
    private GoogleApiClient createApiClient(Activity activity){
        return SignInHelper.createGoogleApiClient(activity, this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first. The fields used below, such as activity and resultDispatcher,
        // come from BaseHandler.
        super.onCreate(savedInstanceState);

        Intent intent = activity.getIntent();

        // A failed read or cast is only logged and leaves loginParams null, which the next check
        // turns into a cancel.
        try{
            loginParams = (LoginRequest.TypedRequest)intent.getSerializableExtra(DATA_KEY);
        }catch (Exception e){
            Logging.logStackTrace(e);
        }

        if (loginParams == null || !(loginParams instanceof LoginRequest.TypedRequest)) {
            // With no readable request there is no scene or callback, so the cancel uses the LOGIN
            // scene and a null callback, and no handler is created.
            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(CommonRequest.LoginScene.LOGIN),null);
            return;
        }

        // The saved info also drives the choice below: BIND_USER always gets BindUserHandler; a
        // LOGIN whose saved info has an empty token gets RetryLoginHandler, but only while
        // SdkGlobals.loggingEnabled is true; every other case gets DefaultLoginHandler.
        accountInfo = new ServiceProvider(activity, loginParams.gameId).getLoginService().getLoginInfo();

        //初始化不同的处理器
        if(loginParams.loginScene == CommonRequest.LoginScene.BIND_USER){
            //绑定用户
            handler = new BindUserHandler(loginParams.loginScene);
        }else if (accountInfo!= null && TextUtils.isEmpty(accountInfo.token) &&
                CommonRequest.LoginScene.LOGIN == loginParams.loginScene && SdkGlobals.loggingEnabled) {
            //重试登陆
            handler = new RetryLoginHandler(loginParams.loginScene);
        } else {
            //默认的登录处理器
            handler = new DefaultLoginHandler(loginParams.loginScene);
        }


        // Starts the flow: the handler checks Play services and either reports ERR_GOOGLE_SERVICE
        // through its own onError or connects the client.
        handler.onFinished();
    }

    /**
     * The user id is the ticket when it is non-empty, otherwise the uid from the saved
     * AuthPayload, or null when nothing is saved. The type number is passed through unchanged;
     * connection errors here use 3 and the dialogs use 1.
     */
    private String buildFaqUrl (String ticket, int type) {

        String userId = null;
        if (!TextUtils.isEmpty(ticket))
            userId = ticket;
        else{
            AuthPayload authSaved = new AccountLoader(activity, loginParams.gameId).getAuthPayload();
            userId = (null == authSaved ? null : authSaved.uid);
        }

        // The token argument is taken from accountInfo.userId, or null when no login info is
        // saved.
        String token = (null == accountInfo ? null : accountInfo.userId);

        return (WebUrlRequest.HelpClientUrlRequest.buildHelpClientUrl(activity, loginParams.gameId, userId, token, type));
    }

    /**
     * Needs a non-null apiClient. It is called from the background thread in runSilentSignIn, and
     * the outcome comes back to onActivityResult under the given request code.
     */
    private void startSignInIntent(int requestCode) {
        Intent intent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Three groups of request codes: the resolution screen started by onConnectionFailed, the
     * interactive sign-in started by SilentSignInTask, and the settings or store pages opened by
     * the error dialogs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logging.log("QA : request code" + requestCode);
        //Called from onConnectionFailed(ConnectionResult)
        if(requestCode == REQUEST_RESOLVE_ERROR){
            // After a successful resolution the client connects again, which leads back to
            // onConnected or onConnectionFailed. resolving stays true, so a second resolvable
            // failure is reported as an error instead of being resolved again.
            if(resultCode == Activity.RESULT_OK){
                //If the error was resolved successfully we should connect again
                connectClient();
            }
            else if(resultCode == Activity.RESULT_CANCELED){
                // The user backed out of the resolution screen. A retry handler gets the retry
                // text and ERR_RETRY so it can offer a retry dialog; other handlers get a plain
                // ERR_CANCEL.
                String errorStr = activity.getResources().getString(R.string.netease_mpay_oversea__login_google_cancel);
                ApiError error = new ApiError(errorStr);
                error.faqUrl = buildFaqUrl(null, 3);
                if (handler instanceof RetryLoginHandler) {
                    int textRes = R.string.netease_mpay_oversea__login_google_connect_retry;
                    error.reason = activity.getString(textRes);
                    handler.onError(ServerApiCallback.ErrCode.ERR_RETRY, error);
                } else {
                    handler.onError(ServerApiCallback.ErrCode.ERR_CANCEL, error);
                }

            }
            else{
                // Any other result code becomes the suffix of the connect-error reason, so the
                // code shows up in the message the user sees.
                int textRes = R.string.netease_mpay_oversea__login_google_connect_err;
                String reason = new CacheKey.Builder(loginParams.gameId)
                        .setPrefixFromResource(activity, textRes)
                        .appendSuffix(activity, resultCode)
                        .build().getReason();
                ApiError error = new ApiError(reason);
                error.faqUrl = buildFaqUrl(null, 3);

                if (handler instanceof RetryLoginHandler) {
                    textRes = R.string.netease_mpay_oversea__login_google_connect_retry;
                    error.reason = new CacheKey.Builder(loginParams.gameId)
                            .setPrefixFromResource(activity, textRes)
                            .appendSuffix(activity, resultCode)
                            .build().getReason();
                    handler.onError(ServerApiCallback.ErrCode.ERR_RETRY, error);
                } else {
                    handler.onError(ServerApiCallback.ErrCode.ERR_DEFAULT, error);
                }
            }
        } else if (requestCode == REQUEST_GMS_SIGNIN) {
            // Locks the same object the background thread waits on; notify wakes it so
            // runSilentSignIn returns serverAuthCode. On RESULT_OK without a readable account,
            // serverAuthCode keeps its earlier value.
            synchronized (apiClient) {
                if(resultCode == Activity.RESULT_OK){
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                    if(result != null && result.getSignInAccount() != null)
                        serverAuthCode = result.getSignInAccount().getServerAuthCode();
                }else {
                    // A non-OK result clears the code and sets signInCancelled, so onResult
                    // reports the cancel text with suffix 13 instead of the connect error.
                    serverAuthCode = null;
                    signInCancelled = true;
                }
                apiClient.notify();
            }
        } else if (requestCode == REQUEST_APPLICATION_DETAILS_SETTINGS || requestCode == REQUEST_GOOGLE_PLAY_DETAILS) {
            // Coming back from settings or the store does not reconnect. needRelogin is cleared so
            // DefaultLoginHandler's last branch cancels instead of refreshing the account, and the
            // error carries a null reason.
            needRelogin = false;
            handler.onError(ServerApiCallback.ErrCode.ERR_CANCEL, new ApiError(null));
        }
    }


    /**
     * Acts only on a connected client: Games sign-out runs only when the server response enables
     * games and that API is connected, then the Google sign-in is cleared. If the client is null
     * or not connected, apiClient and resolving stay as they are.
     */
    protected void signOut() {
        if (null != apiClient && apiClient.isConnected()) {
            if(LoginManager2.getInstance().getResponse().isGoogleGamesEnabled()) {
                if(apiClient.hasConnectedApi(Games.API)){
                    //sign out clear the access token for google play service
                    Games.signOut(apiClient);
                }
            }
            if(apiClient.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API))
                Auth.GoogleSignInApi.signOut(apiClient);
            apiClient.disconnect();
            // Dropping the reference makes the next connectClient build a new client instead of
            // reusing the disconnected one.
            apiClient = null;
            resolving = false;

        }
    }

    /**
     * Runs once per attempt while loginInProgress is false. A plain request goes straight to
     * SilentSignInTask. A bind request, or a switch away from a saved Google account, first signs
     * out and restarts through onFinished with allowAutoSignIn cleared.
     */
    public void tryLogin() {
        if (!loginInProgress) {
            loginInProgress = true;
            boolean bindRequest = (handler.getRequestType() == CommonRequest.LoginScene.BIND_USER);
            //for google account switch, we just show account selector every time
            boolean googleSwitch = (accountInfo != null && LoginType.GOOGLE == accountInfo.loginType && handler.getRequestType() == CommonRequest.LoginScene.SWITCH_ACCOUNT);
            // Trace for a first bind request: bindRequest is true and resolving is false, so the
            // condition is false and the else branch signs out and reconnects. The reconnect calls
            // tryLogin again, and now !allowAutoSignIn is true, so SilentSignInTask runs.
            if ((!bindRequest && !googleSwitch) || resolving || !allowAutoSignIn) {
                new SilentSignInTask().execute();
            } else {
                signOut(); //clear token
                handler.onFinished();
                // Cleared after onFinished; the reconnect that onFinished starts on a new client
                // reports back through onConnected later, and by then this flag already reads
                // false.
                allowAutoSignIn = false;

            }
        }
    }

    /**
     * Reuses or creates the client. An already connected client goes straight to
     * onConnected(null); otherwise connect runs in optional sign-in mode and the result arrives
     * through the connection callbacks.
     */
    private void connectClient() {
        if (apiClient == null) {
            apiClient = createApiClient(activity);
        }
        if (apiClient.isConnected()) {
            onConnected(null);
        } else {
            apiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        }
    }

    /**
     * Returns the server auth code. onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground runs on a worker thread where it may block waiting for the sign-in screen.
     */
    private class SilentSignInTask extends AsyncTask<Void, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates a dialog only when none is pending, so a new task while one is still showing
            // keeps the existing dialog.
            if(progressDialog == null) {
                progressDialog = LoadingDialog.create(activity, false);
                progressDialog.show();
            }
        }

        /**
         *only run on background thread, never interact with ui component here
         * */
        protected String runSilentSignIn(Void...params){
            //make network call here, we are now in background thread
            GoogleSignInResult result = Auth.GoogleSignInApi.silentSignIn(apiClient).await(15, TimeUnit.SECONDS);

            // The silent call above blocks for up to 15 seconds. On success the code is stored
            // directly; otherwise the sign-in intent starts and this thread waits on apiClient.
            // wait releases the monitor, so onActivityResult on the UI thread can enter its own
            // synchronized block, store the code or the cancel flag, and notify.
            synchronized (apiClient) {
                if(result.isSuccess() && result.getSignInAccount() != null){
                    serverAuthCode = result.getSignInAccount().getServerAuthCode();
                }else {
                    startSignInIntent(REQUEST_GMS_SIGNIN);
                    try {
                        apiClient.wait();
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the method then returns whatever
                        // serverAuthCode holds at that moment.
                        e.printStackTrace();
                    }
                }
            }

            // Returns the shared field, not a local, so the value written by onActivityResult is
            // the one that reaches onPostExecute.
            return serverAuthCode;
        }

        @Override
        protected String doInBackground(Void... params) {
            return runSilentSignIn(params);
        }

        @Override
        protected void onPostExecute(String code) {
            // Runs on the UI thread, so onResult can show dialogs and start tasks.
            onResult(code);
        }

        /**
         * An empty code becomes an error sent to the handler; a non-empty code is stored and sent
         * to the server, whose answer comes back through taskCallback.
         */
        protected void onResult(String authCode){

            // Null and empty are both treated as a failed sign-in.
            if (TextUtils.isEmpty(authCode)) {
                int textRes = R.string.netease_mpay_oversea__login_google_connect_err;
                // Default suffix for a failed silent sign-in; the cancel branch below switches it
                // to 13.
                int extraInfo = 21;
                ApiError error;
                ServerApiCallback.ErrCode errCode = ServerApiCallback.ErrCode.ERR_DEFAULT;
                // A retry handler gets the retry text and ERR_RETRY. Otherwise, a LOGIN with saved
                // credentials sets needRelogin so DefaultLoginHandler refreshes the saved account
                // instead of canceling.
                if (handler instanceof RetryLoginHandler) {
                    textRes = R.string.netease_mpay_oversea__login_google_connect_retry;
                    errCode = ServerApiCallback.ErrCode.ERR_RETRY;
                } else if (handler.getRequestType() == CommonRequest.LoginScene.LOGIN && accountInfo != null && accountInfo.hasCredentials()) {
                    needRelogin = true;
                }
                // The flag is consumed here so a later failure is not reported as a cancel. Only
                // the text and suffix change; errCode stays as chosen above.
                if (signInCancelled) {
                    signInCancelled = false;
                    textRes = R.string.netease_mpay_oversea__login_google_cancel;
                    extraInfo = 13;
                    error = new ApiError(new CacheKey.Builder(loginParams.gameId)
                            .setPrefixFromResource(activity, textRes)
                            .appendSuffix(activity, extraInfo)
                            .build().getReason());
                } else {
                    error = new ApiError(new CacheKey.Builder(loginParams.gameId)
                            .setPrefixFromResource(activity, textRes)
                            .appendSuffix(activity, extraInfo)
                            .build().getReason());
                }

                // Same help URL type as the other connection errors.
                error.faqUrl = buildFaqUrl(null, 3);
                handler.onError(errCode, error);
            } else {
                // Kept on the outer object so showReselectDialog can send the same code again.
                GoogleLoginHandler.this.authCode = authCode;
                // A retry handler sends the code through NamedRequestTask with the saved user id.
                // Other handlers use GoogleTask, and pass the bind user's id and token only when
                // the request is a BindUserRequest. Both tasks report back through taskCallback.
                if (handler instanceof RetryLoginHandler) {
                    new NamedRequestTask(activity, loginParams.gameId, GoogleLoginHandler.this.authCode, handler.getRequestType(),
                            accountInfo == null ? null : accountInfo.userId, taskCallback).execute();
                } else {
                    new GoogleTask(activity, loginParams.gameId, GoogleLoginHandler.this.authCode,
                            accountInfo == null ? null : accountInfo.userId,
                            (loginParams instanceof LoginRequest.BindUserRequest ? ((LoginRequest.BindUserRequest) loginParams).userId : null),
                            (loginParams instanceof LoginRequest.BindUserRequest ? ((LoginRequest.BindUserRequest) loginParams).token : null),
                            handler.getRequestType(), taskCallback).execute();
                }
            }

        }
    }

    /**
     * Checks the connection result of the Games API when the server response enables games,
     * otherwise that of the Google sign-in API. Success continues to tryLogin; failure is handled
     * as if the connect itself had failed. The bundle is not read.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        ConnectionResult result;
        if(LoginManager2.getInstance().getResponse().isGoogleGamesEnabled())
            result = apiClient.getConnectionResult(Games.API);
        else {
            result = apiClient.getConnectionResult(Auth.GOOGLE_SIGN_IN_API);
            Logging.log("QA", "auth:"+apiClient.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API));
        }
        Logging.log("QA", "result:"+result);
        if (result.isSuccess()) {
            tryLogin();
        } else {
            onConnectionFailed(result);
        }
    }

    /**
     * The cause is not read: every suspension is reported as a connect error with suffix 21, with
     * the same handler-based choice of text and code as in SilentSignInTask.
     */
    @Override
    public void onConnectionSuspended(int cause) {

        int textRes = R.string.netease_mpay_oversea__login_google_connect_err;
        int extraInfo = 21;
        ServerApiCallback.ErrCode errCode = ServerApiCallback.ErrCode.ERR_DEFAULT;
        if (handler instanceof RetryLoginHandler) {
            textRes = R.string.netease_mpay_oversea__login_google_connect_retry;
            errCode = ServerApiCallback.ErrCode.ERR_RETRY;
        } else if (handler.getRequestType() == CommonRequest.LoginScene.LOGIN && accountInfo != null && accountInfo.hasCredentials()) {
            // Marks that the saved account should be refreshed, the same as a failed silent
            // sign-in in LOGIN.
            needRelogin = true;
        }
        String reason = new CacheKey.Builder(loginParams.gameId)
                .setPrefixFromResource(activity, textRes)
                .appendSuffix(activity, extraInfo)
                .build().getReason();

        ApiError error = new ApiError(reason);
        error.faqUrl = buildFaqUrl(null, 3);

        handler.onError(errCode, error);
    }

    /**
     * A resolvable failure that is not already being resolved launches the resolution screen, and
     * its result comes back to onActivityResult with REQUEST_RESOLVE_ERROR. Every other failure
     * becomes an error message built around the error code.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        int errorCode = result.getErrorCode();

        Logging.log("QA:error code:"+errorCode);

        ApiError error;


        if(result.hasResolution() && !resolving){
            // Set before the launch so another failure during the resolution is not resolved
            // twice; signOut and the retry dialog clear it.
            resolving = true;

            try {
                result.startResolutionForResult(activity,REQUEST_RESOLVE_ERROR);

            } catch (IntentSender.SendIntentException e) {
                // The resolution screen could not start, so the attempt ends here: loginInProgress
                // is reset and the reason uses suffix 22.
                loginInProgress = false;

                int textRes = R.string.netease_mpay_oversea__login_google_connect_err;
                ServerApiCallback.ErrCode errCode = ServerApiCallback.ErrCode.ERR_DEFAULT;

                if (handler instanceof RetryLoginHandler) {
                    textRes = R.string.netease_mpay_oversea__login_google_connect_retry;
                    errCode = ServerApiCallback.ErrCode.ERR_RETRY;
                }
                error = new ApiError(new CacheKey.Builder(loginParams.gameId)
                        .setPrefixFromResource(activity, textRes)
                        .appendSuffix(activity, 22)
                        .build().getReason());

                error.faqUrl = buildFaqUrl(null, 3);
                handler.onError(errCode, error);
                return;
            }

            // After a successful launch the resolution screen takes over, so the loading dialog
            // goes away; clearing the field lets the next SilentSignInTask show a new one.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } else {
            int textRes = R.string.netease_mpay_oversea__login_google_connect_err;
            ServerApiCallback.ErrCode errCode = ServerApiCallback.ErrCode.ERR_DEFAULT;

            // The switch only sets needRelogin or handles a cancel early; every code then falls
            // through to the generic message. For example, TIMEOUT in LOGIN with saved credentials
            // sets needRelogin, and the reason becomes the connect-error text with TIMEOUT's code
            // appended.
            switch (errorCode) {
                case ConnectionResult.SIGN_IN_REQUIRED:
                case ConnectionResult.NETWORK_ERROR:
                case ConnectionResult.TIMEOUT:
                    if (handler.getRequestType() == CommonRequest.LoginScene.LOGIN && accountInfo != null && accountInfo.hasCredentials()) {
                        needRelogin = true;
                    }
                    break;
                case ConnectionResult.CANCELED:
                    // A retry handler skips this early cancel and falls through to the retry text
                    // and ERR_RETRY, so it offers a retry.
                    if (!(handler instanceof  RetryLoginHandler)) {
                        String reason = activity.getResources().getString(R.string.netease_mpay_oversea__login_google_cancel);
                        error = new ApiError(reason);
                        error.faqUrl = buildFaqUrl(null, 3);
                        handler.onError(ServerApiCallback.ErrCode.ERR_CANCEL, error);
                        return;
                    }
                    break;
            }
            if (handler instanceof RetryLoginHandler) {
                textRes = R.string.netease_mpay_oversea__login_google_connect_retry;
                errCode = ServerApiCallback.ErrCode.ERR_RETRY;
            }
            // The suffix is the ConnectionResult error code.
            String reason = new CacheKey.Builder(loginParams.gameId)
                    .setPrefixFromResource(activity, textRes)
                    .appendSuffix(activity, errorCode)
                    .build().getReason();
            error = new ApiError(reason);
            error.faqUrl = buildFaqUrl(null, 3);
            handler.onError(errCode, error);
        }
    }


    /**
     * Disconnects a client that is connected or still connecting. Unlike signOut, it does not call
     * the sign-out APIs and keeps the apiClient reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(apiClient != null && (apiClient.isConnected() || apiClient.isConnecting())){
            apiClient.disconnect();
        }
    }

    /**
     * Always consumes the back press and sends a cancel for the request's scene to its callback;
     * the client is not disconnected here.
     */
    @Override
    public boolean onBackPressed() {
        //设置取消的事件

        resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(loginParams.loginScene), loginParams.getCallback());
        return true;
    }

    //基础登陆处理器
    public abstract class BaseLoginHandler implements HandlerCallback {

        /**
         * Scene this handler works for. DefaultLoginHandler's reselect dialog changes it to LOGIN
         * before sending the code again, so later errors take the non-QUERY branches.
         */
        CommonRequest.LoginScene requestType;

        public BaseLoginHandler(CommonRequest.LoginScene requestType) {
            this.requestType = requestType;
        }

        /**
         * Play services must be available. The QUERY scene also needs the games app installed;
         * every other scene needs only Play services. The scene is read through the outer handler
         * field, which holds this instance once onCreate has assigned it.
         */
        private boolean canUseGoogleService() {
            return PlatformChecker.isGooglePlayAvailable(activity) && (PlatformChecker.isGamesAppInstalled(activity) || (handler.getRequestType() != CommonRequest.LoginScene.QUERY));
        }

        /**
         * On failure, the availability code is stored as the ApiError's code, and the subclasses
         * branch on it with error.getCode(). On success, loginInProgress is reset and the client
         * connects.
         */
        @Override
        public void onFinished() {
            if (!canUseGoogleService()) {
                // This can be SUCCESS when only the games-app check failed, for example a QUERY
                // without the games app; SUCCESS matches none of the cases below and gets the
                // other-error text.
                int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
                String reason;
                // The reason given here is replaced in every branch below; the code argument is
                // what carries the availability result forward.
                ApiError error = new ApiError(errorCode, activity.getString(R.string.netease_mpay_oversea__login_google_service_other_error));
                if (errorCode == ConnectionResult.SERVICE_MISSING) {
                    reason = new CacheKey.Builder(loginParams.gameId)
                            .setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_google_unsupported)
                            .appendSuffix(activity, errorCode)
                            .build().getReason();
                    error.reason = reason;
                } else if (errorCode == ConnectionResult.SERVICE_DISABLED ||
                        errorCode == ConnectionResult.SERVICE_MISSING_PERMISSION) {
                    reason = new CacheKey.Builder(loginParams.gameId)
                            .setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_google_service_disabled)
                            .appendSuffix(activity, errorCode)
                            .build().getReason();
                    error.reason = reason;
                } else if (errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
                        errorCode == ConnectionResult.SERVICE_UPDATING) {
                    reason = new CacheKey.Builder(loginParams.gameId)
                            .setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_google_service_need_update)
                            .appendSuffix(activity, errorCode)
                            .build().getReason();
                    error.reason = reason;
                } else { //GMS 不可用
                    reason = new CacheKey.Builder(loginParams.gameId)
                            .setPrefixFromResource(activity, R.string.netease_mpay_oversea__login_google_service_other_error)
                            .appendSuffix(activity, errorCode)
                            .build().getReason();
                    error.reason = reason;
                }
                // This goes through the subclass onError, which chooses the dialog or result for
                // ERR_GOOGLE_SERVICE.
                onError(ServerApiCallback.ErrCode.ERR_GOOGLE_SERVICE, error);
            } else {
                // Reset so the tryLogin reached after connecting is not blocked by an earlier
                // attempt.
                loginInProgress = false;

                connectClient();
            }
        }

        /**
         * Only dismisses the loading dialog; each subclass calls this first and then decides the
         * dialog or result itself.
         */
        @Override
        public void onError(ServerApiCallback.ErrCode errCode, ApiError error) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        /**
         * Dismisses the loading dialog before any confirm dialog appears, then dispatches success
         * with the request's scene and callback.
         */
        @Override
        public void onSwitchAccount(String deviceId, SdkLoginResponse response, boolean accountSwitched) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            LoginType newType;
            if (accountSwitched)
                newType = LoginType.GUEST;
            else
                newType = LoginType.GOOGLE;

            // A non-empty confirm message is shown first, and success is dispatched only when the user
            // confirms. Otherwise success is dispatched at once.
            if (!TextUtils.isEmpty(response.confirmMessage)) {
                new AlertDialogBuilder(activity)
                        .showConfirmDialog(response.confirmMessage, activity.getString(R.string.netease_mpay_oversea__confirm_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene,
                                        deviceId, response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
                            }
                        });
            } else {
                resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene,
                        deviceId, response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
            }


        }

        /**
         * Replaces the error's help URL with type 1, then shows a two-button alert using the
         * error's reason as its message.
         */
        protected void showConfirmDialog(ApiError error, DialogInterface.OnClickListener btnConfirm, DialogInterface.OnClickListener btnCancel) {
            error.faqUrl = buildFaqUrl(null, 1);
            String sureStr = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
            String handleNewAccountStr = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
            new AlertDialogBuilder(activity)
                    .showAlertDialog(error.reason, sureStr, btnConfirm, handleNewAccountStr, btnCancel, error.faqUrl, false);
        }

        /**
         * Copies only the reason into a new ApiError, so the availability code is not carried on.
         * Confirm opens the app details page for the Play services package; a missing settings
         * activity or the cancel button ends in a cancel result.
         */
        protected void showSettingsDialog(ApiError error) {
            final ApiError extraError = new ApiError(error.reason);
            showConfirmDialog(extraError, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent();

                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.parse("package:com.google.android.gms"));
                                activity.startActivityForResult(intent, REQUEST_APPLICATION_DETAILS_SETTINGS);
                                dialog.dismiss();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                // The reason is cleared so the cancel result carries no message.
                                extraError.reason = null;
                                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(requestType, extraError), loginParams.getCallback());
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            extraError.reason = null;
                            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(requestType, extraError), loginParams.getCallback());
                        }
                    });
        }

        /**
         * Same two-button flow as showSettingsDialog, but confirm opens the Play services page in
         * the store through a market URI.
         */
        protected void showMarketDialog(ApiError error) {
            final ApiError extraError = new ApiError(error.reason);
            showConfirmDialog(extraError, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The market scheme needs an app that can handle it; without one,
                                // ActivityNotFoundException leads to the cancel below.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
                                activity.startActivityForResult(intent, REQUEST_GOOGLE_PLAY_DETAILS);
                                dialog.dismiss();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                extraError.reason = null;
                                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(requestType, extraError), loginParams.getCallback());
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            extraError.reason = null;
                            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(requestType, extraError), loginParams.getCallback());
                        }
                    });
        }

    }

    //默认的处理器

    // 1. 非 BIND_USER 的登陆失败
    // 1.1  ERR_ROLE_NULL
    //点击确定重新拉取google帐号
    //点击取消 交付平台

    public class DefaultLoginHandler extends BaseLoginHandler {


        /**
         * Used for every scene that is neither BIND_USER nor routed to RetryLoginHandler.
         */
        public DefaultLoginHandler(CommonRequest.LoginScene requestType) {
            super(requestType);
        }

        @Override
        public CommonRequest.LoginScene getRequestType() {
            return requestType;
        }

        /**
         * Three groups of errors: a missing or existing role, an unusable Play services, and
         * everything else, including the connection and sign-in errors built in this class.
         */
        @Override
        public void onError(ServerApiCallback.ErrCode errCode, ApiError error) {
            super.onError(errCode, error);

            // QUERY offers to sign in again under LOGIN; other scenes sign out and cancel with the
            // server's error.
            if (errCode.equals(ServerApiCallback.ErrCode.ERR_ROLE_NULL) || errCode.equals(ServerApiCallback.ErrCode.ERR_ROLE_EXIST)) {
                if (requestType == CommonRequest.LoginScene.QUERY) {
                    //需要重新选用另一个账号登陆
                    showReselectDialog(error);
                } else {
                    //直接处理失败结果
                    signOut();

                    resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(requestType, error), loginParams.getCallback());
                }
            } else if (errCode.equals(ServerApiCallback.ErrCode.ERR_GOOGLE_SERVICE)) {
                // A QUERY falls back to a quiet guest login with a new LOGIN request and the same
                // callback, then finishes. Other scenes pick by availability code: update codes
                // open the store, disabled or missing-permission codes open settings, and any
                // other code cancels.
                signOut();// clear token
                if (handler.getRequestType() == CommonRequest.LoginScene.QUERY) {
                    TaskDispatcher.dispatchQuietGuestLogin(activity, new LoginRequest.TypedRequest(loginParams.gameId, CommonRequest.LoginScene.LOGIN, loginParams.getCallback()));
                    finish();
                } else {
                    int availabilityCode = error.getCode();
                    switch (availabilityCode) {
                        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                        case ConnectionResult.SERVICE_UPDATING:
                            showMarketDialog(error);
                            break;
                        case ConnectionResult.SERVICE_DISABLED:
                        case ConnectionResult.SERVICE_MISSING_PERMISSION:
                            showSettingsDialog(error);
                            break;
                        default:
                            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(requestType, error), loginParams.getCallback());
                            break;
                    }
                }
            } else {
                //选择账号失败
                // 直接失败
                signOut();// clear token
                //登陆出错的情况下，弹登陆菜单
                if (requestType == CommonRequest.LoginScene.QUERY) {
                    signOut();// clear token
                    TaskDispatcher.dispatchQuietGuestLogin(activity, new LoginRequest.TypedRequest(loginParams.gameId,
                            CommonRequest.LoginScene.LOGIN, loginParams.getCallback()));
                    finish();
                } else if (needRelogin) {
                    needRelogin = false;
                    new AccountRefreshTask(activity, loginParams.gameId, accountInfo, new ModuleTask.ResultCallback2() {
                        @Override
                        public void onFailure(ServerApiCallback.ErrCode errCode, ApiError apiError) {
                            DefaultLoginHandler.this.onError(errCode, error);
                        }

                        @Override
                        public void onResult(String deviceId, SdkLoginResponse response, boolean accountSwitched) {
                            DefaultLoginHandler.this.onSwitchAccount(deviceId, response, accountSwitched);
                        }
                    }).execute();
                } else {
                    // No refresh is pending, so the attempt ends with a cancel carrying the error.
                    resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(requestType, error), loginParams.getCallback());
                }
            }
        }

        /**
         * Confirm switches requestType to LOGIN and sends the stored authCode again through
         * GoogleTask, with no saved user id or bind data. Cancel signs out, starts a quiet guest
         * login and finishes.
         */
        private void showReselectDialog(ApiError error) {
            String confirmStr = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
            String cancelStr = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
            new AlertDialogBuilder(activity)
                    .showAlertDialog(error.reason,
                            confirmStr,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //帐号没有绑定，再次重新拉去绑定
                                    requestType = CommonRequest.LoginScene.LOGIN;
                                    new GoogleTask(activity, loginParams.gameId, authCode,
                                            null, null, null, requestType, taskCallback).execute();
                                }
                            },
                            cancelStr,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    signOut();//sign out all to clear
                                    TaskDispatcher.dispatchQuietGuestLogin(activity, new LoginRequest.TypedRequest(loginParams.gameId,
                                            CommonRequest.LoginScene.LOGIN, loginParams.getCallback()));
                                    finish();
                                }
                            },
                            error.faqUrl,
                            false);
        }
    }


    //重试登陆处理器
    //1. 错误码为 ERR_RETRY , ERR_GOOGLE_SERVICE


    public class RetryLoginHandler extends BaseLoginHandler {

        /**
         * Chosen for a LOGIN whose saved info has an empty token while logging is enabled; its
         * errors usually end in a retry or guest offer rather than a plain cancel.
         */
        public RetryLoginHandler(CommonRequest.LoginScene requestType) {
            super(requestType);
        }

        @Override
        public CommonRequest.LoginScene getRequestType() {
            return requestType;
        }

        /**
         * ERR_RETRY leads to a retry dialog, ERR_GOOGLE_SERVICE leads to an offer of a guest
         * account, and any other code signs out and cancels.
         */
        @Override
        public void onError(ServerApiCallback.ErrCode errCode, ApiError error) {
            super.onError(errCode, error);

            if (errCode.equals(ServerApiCallback.ErrCode.ERR_RETRY)) {
                //是否重试
                showRetryDialog(error);

            } else if (errCode.equals(ServerApiCallback.ErrCode.ERR_GOOGLE_SERVICE)) {

                //创建游客账号
                showGuestDialog(error);
            } else {
                signOut();//clear all
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(requestType, error), loginParams.getCallback());
            }
        }

        /**
         * A switched account counts as success at once. Otherwise the returned user id is compared
         * with the saved one: the same id saves the new login info and succeeds, and a different
         * id asks the user first.
         */
        @Override
        public void onSwitchAccount(String deviceId, SdkLoginResponse response, boolean accountSwitched) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (accountSwitched) {
                //no user exists, login success
                resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene, deviceId,
                        response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
            } else {
                //获取当前用户的userid做判断
                //保持原来帐号的登陆，否则
                if (response.userId.equals(accountInfo.userId)) {
                    // The saved info is read again and chained through withPrevious before the new
                    // Google login info, with the request's scene, is saved.
                    LoginInfo previous = new ServiceProvider(activity, loginParams.gameId).getLoginService().getLoginInfo();
                    LoginInfo curLoginInfo = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account, LoginType.GOOGLE, response.loginTypes)
                            .withPrevious(previous)
                            .withRequestType(loginParams.loginScene).build();

                    ServiceProvider serviceProvider = new ServiceProvider(activity, loginParams.gameId);
                    serviceProvider.getLoginService().saveLoginInfo(curLoginInfo);
                    resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene, deviceId,
                            response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
                } else {
                    //弹窗让用户确认
                    showNewAccountDialog(deviceId, response);
                }
            }
        }

        /**
         * Confirm signs out, restarts the flow through onFinished and clears allowAutoSignIn.
         * Cancel shows a tips message, and only when it is dismissed is the new account saved and
         * success dispatched.
         */
        private void showNewAccountDialog(final String deviceId, final SdkLoginResponse response) {
            String faqUrl = buildFaqUrl(deviceId, 1);
            String switchStr = activity.getString(R.string.netease_mpay_oversea__login_reselect_account);
            String sureStr = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
            String handleNewAccountStr = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
            new AlertDialogBuilder(activity)
                    .showAlertDialog(switchStr,
                            sureStr,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    signOut();
                                    handler.onFinished();
                                    allowAutoSignIn = false;
                                }
                            },
                            handleNewAccountStr,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StringBuilder sb = new StringBuilder(activity.getString(R.string.netease_mpay_oversea__login_new_account_tips));
                                    final ApiError error = new ApiError(sb.toString());
                                    error.faqUrl = buildFaqUrl(deviceId, 1);

                                    new AlertDialogBuilder(activity)
                                            .showError(error,
                                                    new AlertDialogBuilder.DialogCallback() {
                                                        @Override
                                                        public void onDismissed() {
                                                            LoginInfo previous = new ServiceProvider(activity, loginParams.gameId).getLoginService().getLoginInfo();
                                                            LoginInfo curLoginInfo = new LoginInfo.Builder(response.userId, response.token, response.loginToken, response.account, LoginType.GOOGLE, response.loginTypes)
                                                                    .withPrevious(previous)
                                                                    .withRequestType(loginParams.loginScene).build();

                                                            ServiceProvider serviceProvider = new ServiceProvider(activity, loginParams.gameId);
                                                            serviceProvider.getLoginService().saveLoginInfo(curLoginInfo);

                                                            resultDispatcher.dispatchResult(new ResultDispatcher.LoginSuccessResult(loginParams.loginScene, deviceId,
                                                                    response.userId, response.loginToken, response.loginTypes), loginParams.getCallback());
                                                        }
                                                    }
                                            );
                                }
                            },
                            faqUrl, false);
        }

        /**
         * An empty reason is replaced with the unsupported-service text, and the new-guest line is
         * appended after a newline. Confirm starts a quiet guest login under LOGIN and finishes.
         */
        private void showGuestDialog(ApiError error) {
            String oldReason = TextUtils.isEmpty(error.reason) ? activity.getString(R.string.netease_mpay_oversea__login_google_unsupported) : error.reason;
            StringBuilder sb = new StringBuilder(oldReason)
                    .append("\n")
                    .append(activity.getString(R.string.netease_mpay_oversea__login_new_guest));

            final ApiError reselectError = new ApiError(sb.toString());
            showConfirmDialog(reselectError, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TaskDispatcher.dispatchQuietGuestLogin(activity, new LoginRequest.TypedRequest(loginParams.gameId, CommonRequest.LoginScene.LOGIN, loginParams.getCallback()));
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reselectError.reason = null;
                    // A null reason with ERR_DEFAULT goes to the final branch of onError, which
                    // signs out and cancels without a message.
                    onError(ServerApiCallback.ErrCode.ERR_DEFAULT, reselectError);
                }
            });
        }

        /**
         * Retry resets loginInProgress and resolving before connecting, so a resolvable failure
         * can launch the resolution screen again. Cancel opens a second dialog: sure signs out and
         * starts a guest login; cancel signs out and dispatches a cancel with a null-reason error.
         */
        private void showRetryDialog(final ApiError error) {
            String confirmStr = activity.getString(R.string.netease_mpay_oversea__confirm_retry);
            String cancelStr = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
            new AlertDialogBuilder(activity)
                    .showAlertDialog(error.reason,
                            confirmStr,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loginInProgress = false;
                                    resolving = false;
                                    connectClient();
                                }
                            },
                            cancelStr,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    StringBuilder sb = new StringBuilder(activity.getString(R.string.netease_mpay_oversea__login_new_guest_tips));
                                    final ApiError reselectError = new ApiError(sb.toString());
                                    reselectError.faqUrl = buildFaqUrl(null, 1);
                                    String sureStr = activity.getString(R.string.netease_mpay_oversea__confirm_sure);
                                    String handleNewAccountStr = activity.getString(R.string.netease_mpay_oversea__confirm_cancel);
                                    new AlertDialogBuilder(activity)
                                            .showAlertDialog(reselectError.reason,
                                                    sureStr,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            signOut();
                                                            TaskDispatcher.dispatchQuietGuestLogin(activity, new LoginRequest.TypedRequest(loginParams.gameId, CommonRequest.LoginScene.LOGIN, loginParams.getCallback()));
                                                            finish();
                                                        }
                                                    },
                                                    handleNewAccountStr,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            signOut();
                                                            //直接失败 loginFailure, 屏蔽其他错误处理
                                                            resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(requestType, new ApiError(null)), loginParams.getCallback());
                                                        }
                                                    },
                                                    reselectError.faqUrl,
                                                    false);
                                }
                            },
                            error.faqUrl,
                            false);
        }

    }

    // 2. BIND_USER 的 错误
    public class BindUserHandler extends BaseLoginHandler {

        /**
         * Used whenever the scene is BIND_USER; every error it receives signs out first.
         */
        public BindUserHandler(CommonRequest.LoginScene requestType) {
            super(requestType);
        }

        @Override
        public CommonRequest.LoginScene getRequestType() {
            return requestType;
        }

        @Override
        public void onError(ServerApiCallback.ErrCode errCode, ApiError error) {
            super.onError(errCode, error);

            // Sign-out comes before every branch, so each path below starts from a disconnected
            // client that connectClient must rebuild.
            signOut();
            //注意Token过期的情况,dispatchLogout
            if (errCode.isLogout()) {
                // Codes that report a logout produce a LogoutResult instead of a cancel; Google
                // service errors then follow the same availability switch as DefaultLoginHandler's
                // non-QUERY scenes.
                resultDispatcher.dispatchResult(new ResultDispatcher.LogoutResult(requestType, error), loginParams.getCallback());
            } else if (errCode.equals(ServerApiCallback.ErrCode.ERR_GOOGLE_SERVICE)) {
                int availabilityCode = error.getCode();
                switch (availabilityCode) {
                    case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    case ConnectionResult.SERVICE_UPDATING:
                        showMarketDialog(error);
                        break;
                    case ConnectionResult.SERVICE_DISABLED:
                    case ConnectionResult.SERVICE_MISSING_PERMISSION:
                        showSettingsDialog(error);
                        break;
                    default:
                        resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(requestType, error), loginParams.getCallback());
                        break;
                }
            } else {
                resultDispatcher.dispatchResult(new ResultDispatcher.CancelResult(requestType, error), loginParams.getCallback());
            }
        }
    }


    /**
     * Set by onActivityResult when the sign-in screen returns a non-OK result, and cleared by
     * onResult once it has used it.
     */
    private boolean signInCancelled = false;

    /**
     * Written by the background sign-in and by onActivityResult while holding the apiClient lock.
     * Only a non-OK sign-in result clears it between attempts.
     */
    private String serverAuthCode = "";

    /**
     * Reads the handler field at call time, so server results from GoogleTask, NamedRequestTask or
     * a reselect resend reach the handler chosen in onCreate.
     */
    private ModuleTask.ResultCallback2 taskCallback = new ModuleTask.ResultCallback2() {

        @Override
        public void onFailure(ServerApiCallback.ErrCode errCode, ApiError error) {
            handler.onError(errCode, error);
        }

        @Override
        public void onResult(String deviceId, SdkLoginResponse response, boolean accountSwitched) {
            handler.onSwitchAccount(deviceId, response, accountSwitched);
        }
    };
}
