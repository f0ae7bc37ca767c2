/*
 * Stand-in for the DMM OLG-ID SDK's DmmOlgIdInitializeException: initialisation without the app's
 * credentials.
 */
package com.dmm.android.sdk.olgid.error;

public class DmmOlgIdInitializeException extends Exception {
    public DmmOlgIdInitializeException(String message) {
        super(message);
    }
}
