/*
 * Chooses a silent re-login strategy for a stored account and runs it off the main thread. start
 * maps the account's login type to a subclass when the server response enables that provider and
 * its platform checks pass. It returns whether a task was started. TaskRunner calls execute2 in
 * doInBackground, then on the main thread sends the result to onSuccess or onError. When the error
 * is ERR_ACCOUNT_CHANGED, it first saves the account with rememberMe cleared.
 */
package com.netease.mpay.oversea.task.login;

import android.app.Activity;
import android.os.AsyncTask;

import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.common.PlatformChecker;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.LoginInfo;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.DataStructure;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.handlers.LoginRequest;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.response.SdkLoginResponse;

public abstract class LoginTask implements LoginStrategy {
    protected LoginInfo account;
    protected LoginRequest.TypedRequest request;
    protected Activity activity;

    public LoginTask(Activity activity, LoginRequest.TypedRequest request, LoginInfo account) {
        this.activity = activity;
        this.request = request;
        this.account = account;
    }

    /**
     * account and its loginType must be non-null. The method returns false for DMM, STEAM and any
     * unlisted type. It also returns false for a Google, Facebook or Twitter account whose
     * provider is disabled or whose platform check fails. Example: a FACEBOOK account with its
     * provider enabled but no Facebook SDK gets no task, and the method returns false.
     */
    public static boolean start(Activity activity, LoginRequest.TypedRequest request, LoginInfo account) {
        LoginTask task = null;

        if (account.loginType.equals(LoginType.GOOGLE) && LoginManager2.getInstance().getResponse().isProviderEnabled(LoginType.GOOGLE)
                && PlatformChecker.isGooglePlayAvailable(activity) && PlatformChecker.isGamesAppInstalled(activity)) {
            task = new GoogleLoginTask(activity, request, account);
        } else if (account.loginType.equals(LoginType.FACEBOOK) && LoginManager2.getInstance().getResponse().isProviderEnabled(LoginType.FACEBOOK)
                && PlatformChecker.hasFacebookSdk()) {
            task = new FacebookLoginTask(activity, request, account);
        } else if (account.loginType.equals(LoginType.TWITTER) && LoginManager2.getInstance().getResponse().isProviderEnabled(LoginType.TWITTER)
                && PlatformChecker.isTwitterConfigured(activity)) {
            task = new TwitterLoginTask(activity, request, account);
        } else if (account.loginType.equals(LoginType.GUEST)) {
            task = new GuestLoginTask(activity, request, account);
        } else if (account.loginType.equals(LoginType.DMM)) {
            // no silent re-login for this type
        } else if (account.loginType.equals(LoginType.STEAM)) {
            // no silent re-login for this type
        }

        if (task != null) {
            // true only means the AsyncTask was queued. The login outcome is delivered later
            // through onSuccess or onError.
            new TaskRunner(activity, request, account, task).execute();
            return true;
        }

        return false;
    }

    public abstract void onSuccess();

    public abstract void onError(ServerApiCallback.ErrCode errCode, ApiError errData);

    /**
     * Runs one LoginTask: execute2 runs on a background thread and the result is handled on the
     * main thread.
     */
    public static class TaskRunner extends AsyncTask<Void, Void, DataStructure.StInfo<SdkLoginResponse>> {
        protected LoginInfo account;
        protected LoginRequest.TypedRequest request;
        private LoginTask loginTask;
        private Activity activity;

        public TaskRunner(Activity activity, LoginRequest.TypedRequest request, LoginInfo account, LoginTask loginTask) {
            this.loginTask = loginTask;
            this.activity = activity;
            this.request = request;
            this.account = account;
        }

        @Override
        protected DataStructure.StInfo<SdkLoginResponse> doInBackground(Void... voids) {
            return runLogin(voids);
        }

        @Override
        protected void onPostExecute(DataStructure.StInfo<SdkLoginResponse> result) {
            onLoginResult(result);
        }

        /**
         * Kept apart from the AsyncTask callbacks as protected methods, so a subclass can override
         * either step.
         */
        protected DataStructure.StInfo<SdkLoginResponse> runLogin(Void... voids) {
            return loginTask.execute2();
        }

        protected void onLoginResult(DataStructure.StInfo<SdkLoginResponse> result) {
            // result must not be null, since its success flag is read directly.
            if (result.success) {
                loginTask.onSuccess();
            } else {
                // The account is saved with rememberMe false before onError runs, so the stored
                // record is already updated when the strategy's error hook sees the failure.
                if (result.errCode == ServerApiCallback.ErrCode.ERR_ACCOUNT_CHANGED) {
                    // Stop remembering this account and store the change
                    account.rememberMe = false;
                    ServiceProvider sp = new ServiceProvider(activity, request.gameId);
                    sp.getLoginService().saveLoginInfo(account);
                }

                loginTask.onError(result.errCode, result.errData);
            }
        }
    }
}
