/*
 * Stand-in for Google Play services' OptionalPendingResult: a result that is already known; a
 * result callback hears it later on the main thread.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class OptionalPendingResult<R> {
    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    /**
     * Time and unit are ignored; Play services waits up to that long.
     */
    public R await(long time, TimeUnit unit) {
        return result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
