/*
 * Stand-in for the DMM OLG-ID SDK's login screen, which the app checks is packaged; the stand-in
 * DmmOlgId needs no screen.
 */
package com.dmm.android.sdk.olgid.app.auth;

import android.app.Activity;

public class DmmOlgIdAuthFragmentActivity extends Activity {
}
