/*
 * Callback contract for server tasks: a result goes to onSuccess, and a failure arrives as an
 * ErrCode plus the API error details.
 */
package com.netease.mpay.oversea.task;

import com.netease.mpay.oversea.task.modules.ApiError;

public interface ServerApiCallback<Data> {
    public void onSuccess(Data data);

    public void onFailure(ErrCode code, ApiError error);

    enum ErrCode {
        ERR_DEFAULT,
        ERR_RETRY,
        ERR_CANCEL,
        ERR_NETWORK,
        ERR_ROLE_NULL,
        ERR_ROLE_EXIST,
        ERR_BIND_FAILED,
        ERR_GOOGLE_SERVICE,
        ERR_LOGOUT,
        ERR_LOGIN_CONFLICT,
        ERR_ACCOUNT_CHANGED,
        ERR_DEVICE_ID_EXPIRED,
        ERR_RECEIPT,
        ERR_PARAMS,
        ERR_GAME_NOT_EXISTS,
        ERR_SERVER;

        /**
         * Only ERR_DEVICE_ID_EXPIRED and ERR_LOGOUT count as logout; ERR_LOGIN_CONFLICT, for
         * example, returns false.
         */
        public boolean isLogout() {
            switch (this) {
                case ERR_DEVICE_ID_EXPIRED:
                case ERR_LOGOUT:
                    return true;
                default:
                    return false;
            }
        }
    }
}
