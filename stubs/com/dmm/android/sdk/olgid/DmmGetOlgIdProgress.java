/*
 * Stand-in for the DMM OLG-ID SDK's DmmGetOlgIdProgress: the step at which getOlgId failed.
 */
package com.dmm.android.sdk.olgid;

public enum DmmGetOlgIdProgress {
    CHECK_SESSION,
    GET_OLG_ID
}
