/*
 * Holds a small success-or-failure result record and the mapping from API exception types to the
 * error codes reported through ServerApiCallback.
 */
package com.netease.mpay.oversea.task;

import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;

public class DataStructure {
    /**
     * Mutable result holder: success and data are set together on the happy path, and errCode and
     * errData on the failure path. Each setter returns the same instance, so a record can be
     * created and filled in one expression.
     */
    public static final class StInfo<T> {

        public boolean success;
        public T data;
        public ServerApiCallback.ErrCode errCode;
        public ApiError errData;

        public StInfo<T> success(T data) {
            success = true;
            this.data = data;
            return this;
        }

        public StInfo<T> fail(ServerApiCallback.ErrCode errCode, ApiError data) {
            success = false;
            this.errCode = errCode;
            this.errData = data;
            return this;
        }
    }

    /**
     * Checks run top to bottom and the first matching exception type decides the code. Anything
     * unmatched yields ERR_DEFAULT, including a null argument, for which every instanceof test is
     * false.
     */
    public static ServerApiCallback.ErrCode convert2StErrCode(ApiCallException exception) {
        // Network and external failures map to ERR_RETRY, as server exceptions do further down.
        if (exception instanceof ApiCallException.ApiNetworkException || exception instanceof ApiCallException.ExternalErrorException)
            return ServerApiCallback.ErrCode.ERR_RETRY;

        if (exception instanceof ApiCallException.ParamsException)
            return ServerApiCallback.ErrCode.ERR_PARAMS;
        if (exception instanceof ApiCallException.ReceiptException)
            return ServerApiCallback.ErrCode.ERR_RECEIPT;
        if (exception instanceof ApiCallException.ServerException)
            return ServerApiCallback.ErrCode.ERR_RETRY;
        // The session-ending cases, login expiry here and device id expiry below, map to the two
        // codes whose isLogout returns true.
        if (exception instanceof ApiCallException.ApiLoginExpiredException)
            return ServerApiCallback.ErrCode.ERR_LOGOUT;
        if(exception instanceof ApiCallException.LoginConflictException)
            return ServerApiCallback.ErrCode.ERR_LOGIN_CONFLICT;
        if (exception instanceof ApiCallException.ApiDeviceExpiredException)
            return ServerApiCallback.ErrCode.ERR_DEVICE_ID_EXPIRED;
        if (exception instanceof ApiCallException.ExternalErrorException)
            return ServerApiCallback.ErrCode.ERR_RETRY;

        if (exception instanceof ApiCallException.BindException)
            return ServerApiCallback.ErrCode.ERR_BIND_FAILED;
        if (exception instanceof ApiCallException.RoleNullException)
            return ServerApiCallback.ErrCode.ERR_ROLE_NULL;
        if (exception instanceof ApiCallException.RoleExistException)
            return ServerApiCallback.ErrCode.ERR_ROLE_EXIST;
        if (exception instanceof ApiCallException.GamesException)
            return ServerApiCallback.ErrCode.ERR_GAME_NOT_EXISTS;
        if (exception instanceof ApiCallException.ExternalErrorException)
            return ServerApiCallback.ErrCode.ERR_RETRY;
        if(exception instanceof ApiCallException.AccountChangedException)
            return ServerApiCallback.ErrCode.ERR_ACCOUNT_CHANGED;
        return ServerApiCallback.ErrCode.ERR_DEFAULT;
    }
}
