/*
 * Runs a subclass's server request in the background with a TokenSession that loads or creates the
 * device account, and wraps the outcome in a success or failure StInfo. On an ApiCallException it
 * adds a local message to the error. It may downgrade expiry errors the task was told to keep, and
 * wipes stored login or device data on expiry. On error code 10 while the network is up, it resets
 * the host. URL fetch stages map to string resources for error text.
 */
package com.netease.mpay.oversea.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.SdkGlobals;
import com.netease.mpay.oversea.data.ServiceProvider;
import com.netease.mpay.oversea.session.model.AuthPayload;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.task.modules.request.DeviceInitRequest;
import com.netease.mpay.oversea.task.modules.response.StringResponse;
import com.netease.mpay.oversea.tools.Utils;

import java.util.HashMap;

public abstract class ErrorReasonTask<Data> extends BaseServerApiTask<Data> {
    /**
     * Starts null; getFetchUrlErrorReasonId relies on initErrorReason having filled it first.
     */
    private HashMap<Integer, Integer> errorReasons;

    private enum LogoutType {
        LOGOUT_USER,
        LOGOUT_ACCOUNT_NOT_EXIST,
        LOGOUT_DEVICE
    }

    protected ErrorReasonTask(Activity activity, String gameId, ServerApiCallback callback) {
        super(activity, gameId, callback);
    }

    protected abstract Data runRequest(TokenSession session) throws ApiCallException;

    @Override
    protected String getFetchUrlErrorReason(int stage) {
        return mActivity.getString(getFetchUrlErrorReasonId(stage));
    }

    @Override
    protected Integer getFetchUrlErrorReasonId(int stage) {
        Integer resId = errorReasons.get(stage);
        // A stage with no entry, for example 10, gets the generic network error string; stages 6
        // and 8 get the certificate messages.
        return resId == null ? R.string.netease_mpay_oversea__login_network_err_others : resId;
    }

    @Override
    @SuppressLint("UseSparseArrays")
    protected void initErrorReason() {
        // The lock is the ServerApi class, so only one task at a time fills its map, though each
        // instance has its own map.
        synchronized (ServerApi.class) {
            if (errorReasons == null) {
                // keys are URL fetch error stages
                errorReasons = new HashMap<>();
                errorReasons.put(4, R.string.netease_mpay_oversea__login_network_err_others);
                errorReasons.put(5, R.string.netease_mpay_oversea__login_network_err_others);
                errorReasons.put(2, R.string.netease_mpay_oversea__login_network_err_others);
                errorReasons.put(3, R.string.netease_mpay_oversea__login_network_err_others);
                errorReasons.put(1, R.string.netease_mpay_oversea__login_network_err_others);
                errorReasons.put(6, R.string.netease_mpay_oversea__login_network_err_no_perr_certificate);
                errorReasons.put(8, R.string.netease_mpay_oversea__login_network_err_no_perr_certificate_date_error);
                errorReasons.put(7, R.string.netease_mpay_oversea__login_network_err_others);
                errorReasons.put(9, R.string.netease_mpay_oversea__login_network_err_others);
            }
        }
    }

    @Override
    protected final Data performInBackground() throws ApiCallException {
        // unused, the work is done in runInBackground
        return null;
    }

    @Override
    protected DataStructure.StInfo<Data> runInBackground() {
        DataStructure.StInfo<Data> stInfo = null;

        // A new session per run, so the cached account lives only for this request.
        TokenSession session = new TokenSession();
        try {
            // A fresh session has no account yet. fetchAccount reads it from storage or, when the
            // stored uid is empty, registers the device first. A failure there is handled by the
            // catch below like any request error.
            if (session.account == null) {
                session.fetchAccount();
            }
            Data data = runRequest(session);
            stInfo = new DataStructure.StInfo<Data>().success(data);

        } catch (ApiCallException e) {
            ApiCallException apiE = e;

            ApiError errorObj = e.getError();

            // From here on errorObj carries the local message, while apiE still holds the original
            // error.
            errorObj = addLocalErrorMessage(errorObj);

            // With keep token or keep device set, the matching expiry exception is replaced by a
            // plain ApiCallException carrying the same error. As a result, no logout runs and
            // convert2StErrCode sees the plain type.
            boolean tokenExpiredToIgnore = mKeepToken && (e instanceof ApiCallException.ApiLoginExpiredException);
            boolean deviceExpiredToIgnore = mKeepDevice && (e instanceof ApiCallException.ApiDeviceExpiredException);

            if (tokenExpiredToIgnore || deviceExpiredToIgnore) {
                apiE = new ApiCallException(e.getError());
            }

            // 登录态失效选择执行登出
            if (apiE instanceof ApiCallException.ApiLoginExpiredException) {
                applyLogout(session, LogoutType.LOGOUT_USER);
            } else if (apiE instanceof ApiCallException.ApiDeviceExpiredException) {
                applyLogout(session, LogoutType.LOGOUT_DEVICE);
            }

            // error code 10 while the network is up: fall back to the default host
            if (apiE.getError().code == 10 && Utils.Network.isNetworkConnected(mActivity)) {
                new ServiceProvider(mActivity, mGameId).getHostService().clearHost();
                // Both the stored host and the in-memory selection are reset, so later requests go
                // to the default host.
                SdkGlobals.selectedHost = SdkGlobals.defaultHost;
            }

            // The code comes from apiE, so a kept expiry is classified as a plain exception, while
            // the failure carries the enriched errorObj.
            ServerApiCallback.ErrCode errCode = DataStructure.convert2StErrCode(apiE);

            stInfo = new DataStructure.StInfo<Data>().fail(errCode, errorObj);
        }
        return stInfo;
    }

    /**
     * A device logout clears device data, then wipes the login token and resets LoginManager2; a
     * user logout only does the last two. LOGOUT_ACCOUNT_NOT_EXIST has no case here and does
     * nothing.
     */
    private void applyLogout(TokenSession tokenSession, LogoutType logoutType) {
        switch (logoutType) {
            case LOGOUT_DEVICE: {
                tokenSession.storage.getDeviceService().clear();
                tokenSession.storage.getLoginService().wipeLoginToken();
                LoginManager2.getInstance().reset();
            }
            break;
            case LOGOUT_USER: {
                tokenSession.storage.getLoginService().wipeLoginToken();
                LoginManager2.getInstance().reset();
            }
            break;
        }
    }

    /**
     * Per-run holder of the storage provider and the cached device account. getAccount only reads
     * storage and fails without a uid, while fetchAccount may create the uid through the server.
     */
    public class TokenSession {

        public ServiceProvider storage;
        private AuthPayload account;
        private final Boolean lock = true;

        protected TokenSession() {
            storage = new ServiceProvider(mActivity, mGameId);
        }

        public AuthPayload getAccount() throws ApiCallException {
            synchronized (lock) {
                // Storage is read only while nothing is cached; an account cached with an empty
                // uid is not read again.
                if (account == null) {
                    account = storage.getDeviceService().getAuthPayload();
                }
            }
            // A missing account or empty uid is reported as device expiry, which makes
            // runInBackground do a device logout unless the task keeps its device.
            if (account != null && !TextUtils.isEmpty(account.uid)) {
                return account;
            } else {
                throw new ApiCallException.ApiDeviceExpiredException(new ApiError(mActivity.getString(R.string.netease_mpay_oversea__login_expired)));
            }
        }

        public AuthPayload fetchAccount() throws ApiCallException {
            // Holding the class lock across the read, request and save means a second session
            // waiting here finds the saved uid and does not register the device again.
            synchronized (TokenSession.class) {
                if (account == null) {
                    AuthPayload storedAccount = storage.getDeviceService().getAuthPayload();

                    if (storedAccount == null) {
                        // With nothing stored, an empty payload is used, so only its uid needs
                        // filling in.
                        storedAccount = new AuthPayload();
                    }

                    // Only an empty uid triggers DeviceInitRequest; its string result becomes the
                    // uid and is saved before it is cached. If the request throws, nothing is
                    // saved and account stays null.
                    if (TextUtils.isEmpty(storedAccount.uid)) {
                        String uid = new ServerApi<StringResponse>(mActivity, mGameId).fetch(
                                new DeviceInitRequest()).result;

                        storedAccount.uid = uid;
                        storage.getDeviceService().saveAuthPayload(storedAccount);
                    }

                    account = storedAccount;
                }
            }
            return account;
        }
    }

}
