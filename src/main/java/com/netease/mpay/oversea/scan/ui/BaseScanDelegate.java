package com.netease.mpay.oversea.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * What QrScannerActivity hands its events to. This one leaves every event to the activity; the
 * screens override what they handle.
 */
public class BaseScanDelegate {
    /**
     * The activity whose events arrive here, for subclasses to use.
     */
    protected Activity activity;

    public BaseScanDelegate(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Empty by default, so nothing is saved or restored.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /** False lets the activity go back. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // By default handleTouchEvent returns false, so the activity handles the touch. Subclasses
        // may override either method.
        return handleTouchEvent(event);
    }

    /** True when the touch was used. */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }
}
