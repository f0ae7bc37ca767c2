/*
 * Checked exception that carries an ApiError describing a failed API call. Subclasses add no
 * state; they only tag the failure category so callers can catch by type. Request.checkResponse
 * chooses the subclass from the server's code, and ServerApi.fetch throws ApiNetworkException when
 * the transport fails.
 */
package com.netease.mpay.oversea.task.modules;

public class ApiCallException extends Exception {
    private static final long serialVersionUID = -6597058510413884006L;

    private ApiError error = null;

    public ApiCallException(ApiError e) {
        // No message or cause is passed, so getMessage is null; code, reason and alert details are
        // reachable only through getError.
        super();
        this.error = e;
    }

    public ApiError getError() {
        return error;
    }

    /**
     * Carries only the FetchUrl error code, so its reason stays null and its alertType NO_ALERTER.
     */
    public static final class ApiNetworkException extends ApiCallException {
        public ApiNetworkException(ApiError e) {
            super(e);
        }
    }

    /**
     * Thrown by checkResponse for server code 2002; code 100 maps to ApiLoginExpiredException
     * instead.
     */
    public static final class ApiDeviceExpiredException extends ApiCallException {
        public ApiDeviceExpiredException(ApiError e) {
            super(e);
        }
    }

    public static final class ApiLoginExpiredException extends ApiCallException {
        public ApiLoginExpiredException(ApiError e) {
            super(e);
        }
    }

    public static final class LoginConflictException extends ApiCallException {
        public LoginConflictException(ApiError e) {
            super(e);
        }
    }

    public static final class BindException extends ApiCallException {
        public BindException(ApiError e) {
            super(e);
        }
    }

    public static final class ExternalErrorException extends ApiCallException {
        public ExternalErrorException(ApiError e) {
            super(e);
        }
    }

    public static final class ParamsException extends ApiCallException {
        public ParamsException(ApiError e) {
            super(e);
        }
    }

    public static final class GamesException extends ApiCallException {
        public GamesException(ApiError e) {
            super(e);
        }
    }

    public static final class RoleNullException extends ApiCallException {
        public RoleNullException(ApiError e) {
            super(e);
        }
    }

    public static final class RoleExistException extends ApiCallException {
        public RoleExistException(ApiError e) {
            super(e);
        }
    }

    public static final class AccountChangedException extends ApiCallException {
        public AccountChangedException(ApiError e) {
            super(e);
        }
    }

    /**
     * Thrown for code 5000; a code checkResponse does not list yields the base class rather than
     * this one.
     */
    public static final class ServerException extends ApiCallException {
        public ServerException(ApiError e) {
            super(e);
        }
    }

    public static final class ReceiptException extends ApiCallException {
        public ReceiptException(ApiError e) {
            super(e);
        }
    }

}
