/*
 * Coordinates entry into login-related actions through one shared instance. login throttles
 * repeated entries per action type. While no login-channel response is cached, it runs a device
 * date check, fetches the response and then runs the pending action. Once a response is cached,
 * later calls run their action directly until it is cleared by reset, by init with a changed
 * region or language, or by setLanguage with a new language. A successful fetch may start a
 * background thread that times each candidate API host and saves the fastest to host storage and
 * to SdkGlobals.selectedHost, which init reads back on the next start.
 */
package com.netease.mpay.oversea;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.TokenRecord;
import com.netease.mpay.oversea.task.CachedFetchTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.TaskDispatcher;
import com.netease.mpay.oversea.task.handlers.ErrorDialogHandler;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.LoginChannelsResponse;
import com.netease.mpay.oversea.task.net.FetchUrl;
import com.netease.mpay.oversea.task.net.NetConsts;
import com.netease.mpay.oversea.task.net.NetUtils;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;
import com.netease.mpay.oversea.widget.LoadingDialog;

import java.util.HashMap;

public class LoginManager2 {
    /**
     * Cached login-channel response, where null means the next login must fetch it; it is also
     * handed to CachedFetchTask on every fetch.
     */
    private LoginChannelsResponse response;
    /**
     * Last accepted entry time per action name, in SystemClock.elapsedRealtime milliseconds, which
     * do not jump when the user changes the wall clock; reset replaces it with an empty map.
     */
    private HashMap<String, Long> loginTimes;
    private String appId;

    private static LoginManager2 instance;
    /**
     * Set by the first login that finds no response, and not cleared anywhere in this class. Later
     * logins that also find no response therefore skip TimeValidateTask and fetch directly.
     */
    private boolean loginInProgress = false;

    private LoginManager2() {
        reset();
    }

    /**
     * Creates the single instance lazily under the class lock; its constructor calls reset, so it
     * starts with an empty throttle map and no response.
     */
    public static LoginManager2 getInstance() {
        synchronized (LoginManager2.class) {
            if (instance == null) {
                instance = new LoginManager2();
            }
        }
        return instance;
    }

    private void doLogin(@NonNull final Activity activity, @NonNull final String appId, final PendingAction pendingAction,
                         @NonNull final MpayLoginCallback callback) {
        // The cached response may be null here; the outcome arrives on exactly one of the two
        // callback methods below.
        new CachedFetchTask(activity, appId, false, response, new ServerApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((LoginChannelsResponse) result);
            }

            @Override
            public void onFailure(ErrCode errCode, ApiError apiError) {
                // The stored host is dropped and the default host selected only when the device
                // reports a connection, so an offline failure keeps the measured host for the next
                // try.
                if (Utils.Network.isNetworkConnected(activity)) {
                    new ServiceProvider(activity, appId).getHostService().clearHost();
                    SdkGlobals.selectedHost = SdkGlobals.defaultHost;
                }
                // On failure the pending action is not run, and the caller hears of it only
                // through TaskDispatcher.showError with ERR_NETWORK.
                TaskDispatcher.showError(activity, appId, MpayLoginCallback.ERR_NETWORK, apiError, callback);
            }

            public void handleResponse(LoginChannelsResponse response) {
                LoginManager2.this.response = response;
                SdkGlobals.testMode = LoginManager2.this.response.debugMode;
                if (pendingAction != null) {
                    // The action runs before the host check, so it sees the new response but still
                    // uses whichever host is selected at this moment.
                    pendingAction.run();
                }

                if (!SdkGlobals.skipTimeCheck) {
                    ServiceProvider sp = new ServiceProvider(activity, appId);
                    // The record reuses TokenRecord this way: token holds the host, secret holds
                    // the cache version and timestamp holds an expiry in epoch milliseconds, as
                    // written by HostSpeedTester.testSpeed.
                    TokenRecord tokenRecord = sp.getHostService().getHost();
                    // Re-test the hosts when nothing is stored, the stored entry is stale or has expired.
                    if (tokenRecord == null || !TextUtils.equals(tokenRecord.secret, LoginManager2.this.response.cache.version) || System.currentTimeMillis() > tokenRecord.timestamp) {
                        // The test runs on its own thread, so it never delays the action above,
                        // although each host can take several seconds of requests.
                        new HostSpeedTester(activity, appId).start();
                    }
                }
            }
        }).execute();
    }

    // Rejects the same action when it is entered again within two seconds.
    private boolean isLoginAllowed(ActionType type) {
        // A null action type gives a null name and is never throttled.
        String pendingActionType = type == null ? null : type.getName();
        if (TextUtils.isEmpty(pendingActionType)) {
            return true;
        }
        Long lastLoginTime = loginTimes.get(pendingActionType);
        // Example: LOGIN accepted at 10000 ms is stored; a second LOGIN at 11500 ms (1500 < 2000)
        // is rejected and leaves the stored time as it was; a third at 12000 ms (2000 >= 2000) is
        // accepted.
        if (lastLoginTime == null || SystemClock.elapsedRealtime() - lastLoginTime >= 2000) {
            loginTimes.put(pendingActionType, SystemClock.elapsedRealtime());
        } else {
            Logging.log("Enter " + pendingActionType + " too frequent");
            return false;
        }
        return true;
    }

    private void configureNetConsts() {
        // Shared request settings: the network time URL, and connection and socket timeouts of 15
        // * 1000 = 15000 ms.
        NetConsts.GET_NETWORK_TIME_URL = "https://sdk-api.example/version";
        NetConsts.NETWORK_CONNECTION_TIMEOUT = 15 * 1000;
        NetConsts.NETWORK_SOCKET_TIMEOUT = 15 * 1000;
    }

    public void init(Activity activity, String appId, MpayConfig.GameRegion region, MpayConfig.GameLanguage language) {
        synchronized (LoginManager2.class) {
            // The new values are compared before they are stored, so reset runs only on a real
            // change; a null language never triggers a reset and never replaces the current one.
            if (region != SdkGlobals.region || (language != null && language != SdkGlobals.language))
                reset();
            configureNetConsts();

            SdkGlobals.setRegion(region);
            if (language != null) {
                SdkGlobals.language = language;
            }
            this.appId = appId;
            // A host saved by an earlier speed test is reused even when it has expired; expiry is
            // checked only after the next successful fetch.
            TokenRecord record = new ServiceProvider(activity, appId).getHostService().getHost();
            if (record != null && !TextUtils.isEmpty(record.token)) {
                SdkGlobals.selectedHost = record.token;
            } else {
                SdkGlobals.selectedHost = SdkGlobals.defaultHost;
            }
        }
    }

    /**
     * A null callback throws. Every other early exit reports through callback.onFailure with
     * ERR_UNKNOWN.
     */
    public void login(Activity activity, String appId, MpayLoginCallback callback, PendingAction action) throws Exception {
        Logging.log("Enter " + (action != null ? action.getType() : null));
        if (callback == null) {
            throw new Exception("LoginCallback is null");
        }

        if (activity == null || activity.isFinishing()) {
            callback.onFailure(MpayLoginCallback.ERR_UNKNOWN, "Activity is null or Activity is finishing");
            return;
        }

        // A throttled entry fails with an empty message.
        if (!isLoginAllowed(action != null ? action.type : null)) {
            callback.onFailure(MpayLoginCallback.ERR_UNKNOWN, "");
            return;
        }

        if (response == null) {
            if (!loginInProgress) {
                loginInProgress = true;
                new TimeValidateTask(activity, appId, action, callback).execute();
            } else {
                doLogin(activity, appId, action, callback);
            }
        } else {
            if (action != null) {
                // With a cached response the action runs at once on the caller's thread, with no
                // fetch and no date check; if there is no action, the callback is told there is
                // nothing to do.
                action.run();
            } else {
                callback.onFailure(MpayLoginCallback.ERR_UNKNOWN, "do nothing");
            }
        }
    }

    public void setLanguage(MpayConfig.GameLanguage language) {
        if (language != null && language != SdkGlobals.language) {
            reset();
        }
        if (language != null) {
            SdkGlobals.language = language;
        }
    }

    public String getAppId() {
        return this.appId;
    }

    /**
     * Never returns null. Before the first fetch or after reset, callers get a fresh empty
     * response, so checks such as isGoogleGamesEnabled read its default values.
     */
    public LoginChannelsResponse getResponse() {
        return response != null ? response : new LoginChannelsResponse();
    }

    public void reset() {
        loginTimes = new HashMap<String, Long>();
        response = null;
    }

    public enum ActionType {
        LOGIN,
        OPEN_BIND_CENTER,
        OPEN_SWITCH_CENTER,
        OPEN_USER_CENTER,
        BIND_GOOGLE,
        UNBIND;

        String getName() {
            return name();
        }
    }

    /**
     * An action run once a response is available. Its type drives throttling in isLoginAllowed.
     */
    public abstract static class PendingAction implements Runnable {
        ActionType type;

        PendingAction(ActionType type) {
            this.type = type;
        }

        String getType() {
            return this.type != null ? this.type.getName() : null;
        }
    }

    /**
     * AsyncTask that shows a loading dialog on the UI thread in onPreExecute, checks the device
     * date on a worker thread, then dismisses the dialog on the UI thread in onValidated.
     */
    class TimeValidateTask extends AsyncTask<Void, Integer, Boolean> {
        private PendingAction pendingAction;
        private Activity activity;
        private String appId;
        LoadingDialog progressDialog;
        private MpayLoginCallback callback;

        public TimeValidateTask(@NonNull Activity activity, @NonNull String appId, PendingAction pendingAction,
                                @NonNull MpayLoginCallback callback) {
            this.activity = activity;
            this.appId = appId;
            this.pendingAction = pendingAction;
            this.callback = callback;
        }

        protected Boolean doValidate(Void... params) {
            return NetUtils.isLocalDateCorrectAtRequest();
        }

        protected void onValidated(final Boolean result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // A wrong date never blocks login. It only adds an error dialog, and doLogin still
            // runs once the user dismisses that dialog.
            if (result) {
                doLogin(activity, appId, pendingAction, callback);
            } else {
                ApiError apiError = new ApiError(11, R.string.netease_mpay_oversea__login_validate_time_error, activity.getString(R.string.netease_mpay_oversea__login_validate_time_error));
                TaskDispatcher.showErrorWithCallback(activity, appId, MpayLoginCallback.ERR_NETWORK, apiError, new ErrorDialogHandler.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        Log.d("onDialogDismiss", "onDialogDismiss");
                        doLogin(activity, appId, pendingAction, callback);
                    }
                });
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return doValidate(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onValidated(success);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.create(activity, false);
            progressDialog.show();
        }
    }

    public class HostSpeedTester extends Thread {
        /**
         * Serves as the request timeout, the score of a failed request and the starting best time
         * in testSpeed.
         */
        private final long timeoutMillis = 5000L;
        private Activity activity;
        private String appId;
        private LoginChannelsResponse.ValidityInfo config;

        public HostSpeedTester(@NonNull Activity activity, String appId) {
            this.activity = activity;
            this.appId = appId;
            // The cache settings are captured once, so response changes made after construction do
            // not affect a running test.
            this.config = getResponse().cache;
        }

        private long measureLatency(String host, int requestCount) {
            // At least two requests are always made, so a single slow request weighs less on the
            // result.
            if (requestCount < 2) {
                requestCount = 2;
            }
            String queryUrl = host + "/test/echo/" + appId + "/speed";
            long pingTime = 0;
            for (int i = 0; i < requestCount; i++) {
                // The current milliseconds are appended right after "/speed", so each request URL
                // differs from the last.
                String currentUrl = queryUrl + System.currentTimeMillis();
                long start = System.currentTimeMillis();
                HashMap<String, String> header = new HashMap<String, String>();
                header.put("Content-Type", "application/json");
                try {
                    FetchUrl.fetchUrl(0, currentUrl, header, null, null, (int) timeoutMillis, (int) timeoutMillis);
                } catch (FetchUrl.FetchUrlException e) {
                    // A failed request counts as a full timeout.
                    pingTime += timeoutMillis;
                    continue;
                }
                pingTime += System.currentTimeMillis() - start;
            }
            // Example with 3 requests taking 120 ms, failing (5000) and 180 ms: (120 + 5000 + 180)
            // / 3 = 1766 ms.
            pingTime = pingTime / requestCount;
            return pingTime;
        }

        protected Void testSpeed() {
            Logging.log("========TestSpeed=========");
            String bestItem = null;
            // With no domains the default host is used. A single domain is used without timing,
            // provided it contains an http or https scheme. Two or more are each timed.
            if (config.domains.isEmpty()) {
                bestItem = SdkGlobals.defaultHost;
            } else if (config.domains.size() == 1) {
                bestItem = config.domains.get(0);
                if (!(bestItem.contains("https://") || bestItem.contains("http://"))) {
                    bestItem = SdkGlobals.defaultHost;
                }
            } else {
                // Starts at the 5000 ms ceiling; because the comparison below is <=, a later host
                // with an equal time replaces an earlier one.
                long bestTime = timeoutMillis;
                for (String host : config.domains) {
                    if (!(host.contains("https://") || host.contains("http://"))) {
                        continue;
                    }
                    long latency = measureLatency(host, 3);
                    if (latency <= bestTime) {
                        // A result of exactly 5000 means every request to that host failed or hit
                        // the ceiling, so the default host is recorded in its place.
                        if (latency == timeoutMillis) {
                            host = SdkGlobals.defaultHost;
                        }
                        bestItem = host;
                        bestTime = latency;
                    }
                }
            }
            if (!TextUtils.isEmpty(bestItem)) {
                TokenRecord record = new TokenRecord();
                // config.expire is a lifetime in seconds; example: 3600 stores an expiry one
                // hour from now.
                record.timestamp = System.currentTimeMillis() + config.expire * 1000L;
                record.secret = config.version;
                record.token = bestItem;
                // The region name tags the record, or the default host when no region is set.
                record.name = SdkGlobals.region == null ? SdkGlobals.defaultHost : SdkGlobals.region.name();

                // Saving starts a new validity period, so doLogin skips the test until expiry or a
                // version change.
                new ServiceProvider(activity, appId).getHostService().saveHost(record);
            } else {
                new ServiceProvider(activity, appId).getHostService().clearHost();
                bestItem = SdkGlobals.defaultHost;
            }
            // Written from this background thread; until this point other code keeps using the
            // previously selected host.
            SdkGlobals.selectedHost = bestItem;
            Logging.log("QA", "TestSpeed:" + "\n" + "best Host:" + bestItem);
            return null;
        }

        @Override
        public void run() {
            testSpeed();
        }
    }
}
