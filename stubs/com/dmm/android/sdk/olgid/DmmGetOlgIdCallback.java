/*
 * Stand-in for the DMM OLG-ID SDK's DmmGetOlgIdCallback: the answer of getOlgId.
 */
package com.dmm.android.sdk.olgid;

public interface DmmGetOlgIdCallback {
    void onCancel(DmmOlgId olgId);

    void onFailure(DmmOlgId olgId, DmmGetOlgIdProgress progress, DmmOlgIdResult result);

    void onSuccess(DmmOlgId olgId, DmmOlgIdResult result);
}
