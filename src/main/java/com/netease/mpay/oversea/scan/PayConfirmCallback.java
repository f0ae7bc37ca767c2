/*
 * Callback with no arguments telling whether a pay confirmation succeeded or failed.
 */
package com.netease.mpay.oversea.scan;

public interface PayConfirmCallback {
    void onSuccess();

    void onFailure();
}
