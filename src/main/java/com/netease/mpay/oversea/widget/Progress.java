package com.netease.mpay.oversea.widget;

/**
 * A progress indicator a task shows while it runs.
 */
public interface Progress {
    void showProgress();

    void dismissProgress();

    /**
     * BaseServerApiTask dismisses the indicator only while this returns true.
     */
    boolean isProgressShowing();
}
