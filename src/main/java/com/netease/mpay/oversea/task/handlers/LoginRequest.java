/*
 * Defines the serializable login request types for the different login flows. Every type extends
 * BaseRequest, which holds a game id and places its callback in a static map, keeping only an
 * integer key in the object. Subclasses add flow-specific data such as a login scene, tokens, user
 * ids, platform lists and retry or auto-login flags. getCallback looks the key up in the map
 * again, so a request passed around in serialized form still reaches the callback registered in
 * the current process.
 */
package com.netease.mpay.oversea.task.handlers;

import com.netease.mpay.oversea.MpayLoginCallback;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class LoginRequest implements Serializable {
    // Callbacks are kept here so that serialized requests only carry a key.
    private static HashMap<Integer, MpayLoginCallback> callbacks = new HashMap<Integer, MpayLoginCallback>();

    public static class BaseRequest implements Serializable {
        /**
         * Holds the callback's hashCode, or -1 when the request was built without a callback.
         */
        private final int callbackKey;
        public final String gameId;

        BaseRequest(String gameId, MpayLoginCallback callback) {
            this.gameId = gameId;
            this.callbackKey = registerCallback(callback);
        }

        /**
         * The key is callback.hashCode(), and the callback is stored under it. A null callback
         * stores nothing and yields -1. A callback with hashCode 42 is put under 42, and the
         * request keeps 42.
         */
        private int registerCallback(MpayLoginCallback callback) {
            int key = -1;
            if (null != callback) {
                callbacks.put(callback.hashCode(), callback);
                key = callback.hashCode();
            }
            return key;
        }

        /**
         * Looks up the stored key. For a request built with a null callback, the lookup uses -1.
         */
        MpayLoginCallback getCallback() {
            return null != callbacks ? callbacks.get(callbackKey) : null;
        }
    }

    public static class TypedRequest extends BaseRequest {
        /**
         * Package-private and final, so only this package reads the scene of a typed request.
         */
        final CommonRequest.LoginScene loginScene;

        public TypedRequest(String gameId, CommonRequest.LoginScene loginScene, MpayLoginCallback callback) {
            super(gameId, callback);
            this.loginScene = loginScene;
        }
    }

    public static class PlatformLoginRequest extends BaseRequest {
        public String userId;
        public String token;
        public ArrayList<LoginType> platforms;

        /**
         * The platform list is stored as the reference passed in, so changes the caller makes to
         * it later are visible through this request.
         */
        public PlatformLoginRequest(String gameId, MpayLoginCallback callback, String userId, String token, ArrayList<LoginType> platforms) {
            super(gameId, callback);
            this.userId = userId;
            this.token = token;
            this.platforms = platforms;
        }
    }

    public static class AccountLoginRequest extends BaseRequest implements Serializable {
        public String token;
        public String extra;
        public CommonRequest.LoginScene loginScene;

        public AccountLoginRequest(String gameId, CommonRequest.LoginScene loginScene, String token, String extra, MpayLoginCallback callback) {
            super(gameId, callback);
            this.token = token;
            this.extra = extra;
            this.loginScene = loginScene;
        }

        /**
         * The short form registers no callback (key -1) and sets extra to null. It leaves
         * loginScene null, because no scene is assigned.
         */
        public AccountLoginRequest(String gameId, String token) {
            super(gameId, null);
            this.token = token;
            this.extra = null;
        }
    }

    public static class InheritLoginRequest extends AccountLoginRequest implements Serializable {
        public boolean autoLogin = false;

        public InheritLoginRequest(String gameId, String token, boolean autoLogin, MpayLoginCallback callback) {
            // The scene is fixed to INHERIT_LOGIN and extra to null. The token passed to super is
            // assigned again on the next line.
            super(gameId, CommonRequest.LoginScene.INHERIT_LOGIN, token, null, callback);
            this.token = token;
            this.autoLogin = autoLogin;
        }
    }

    public static class ReLoginRequest extends BaseRequest {
        /**
         * The default of true is always overwritten by the constructor argument.
         */
        public boolean canRetry = true;

        public ReLoginRequest(String gameId, boolean canRetry, MpayLoginCallback callback) {
            super(gameId, callback);
            this.canRetry = canRetry;
        }
    }

    static class BindUserRequest extends TypedRequest {
        final String userId;
        final String token;

        BindUserRequest(String gameId, String userId, String token, MpayLoginCallback callback) {
            // A package-private variant whose scene is fixed to BIND_USER, on top of the callback
            // registration done by TypedRequest.
            super(gameId, CommonRequest.LoginScene.BIND_USER, callback);
            this.userId = userId;
            this.token = token;
        }
    }

    public static class AuthRequest extends BaseRequest {
        final LoginType platform;
        final String userId;
        final String token;
        final ArrayList<LoginType> platformList;

        public AuthRequest(String gameId, String userId, String token, LoginType platform, ArrayList<LoginType> platformList, MpayLoginCallback callback) {
            // super registers the callback first. The platform fields are only assigned after
            // that.
            super(gameId, callback);

            this.userId = userId;
            this.token = token;
            this.platform = platform;
            this.platformList = platformList;
        }
    }
}
