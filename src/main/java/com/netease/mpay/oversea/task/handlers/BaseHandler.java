package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One SDK screen or flow, hosted by MpayActivity, which hands it the activity's lifecycle.
 */
public abstract class BaseHandler {
    protected Activity activity;
    protected ResultDispatcher resultDispatcher;

    /**
     * Each handler gets its own ResultDispatcher, bound to the activity it was created with.
     */
    public BaseHandler(Activity activity) {
        this.activity = activity;
        resultDispatcher = new ResultDispatcher(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Every lifecycle hook is empty by default, so a handler overrides only the ones it needs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * True when the handler consumed the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Closes the hosting activity without a result.
     */
    public void finish() {
        resultDispatcher.finish();
    }
}
