/*
 * Stand-in for the DMM OLG-ID SDK's DmmOlgIdAccessTokenCallback: the answer of publishInternalSession.
 */
package com.dmm.android.sdk.olgid;

public interface DmmOlgIdAccessTokenCallback {
    enum Kind {
        INTERNAL_SESSION
    }

    enum ErrorKind {
        REQUIRE_LOGIN,
        ACCESS_TOKEN_EXPIRED
    }

    void onApiFailure(DmmOlgId olgId, Kind kind, String code, String message);

    void onFailure(DmmOlgId olgId, Kind kind, ErrorKind errorKind);

    void onSuccess(DmmOlgId olgId, Kind kind);
}
