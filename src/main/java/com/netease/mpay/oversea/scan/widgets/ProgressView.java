/*
 * A ProgressBar that meets Progress by switching its own visibility.
 */
package com.netease.mpay.oversea.scan.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.netease.mpay.oversea.widget.Progress;

// 用于展示环形进度条
public class ProgressView extends ProgressBar implements Progress {
    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dismissProgress() {
        // GONE also gives up the view's layout space.
        setVisibility(GONE);
    }

    @Override
    public boolean isProgressShowing() {
        // Only VISIBLE counts as showing; INVISIBLE and GONE both report false, and parent
        // visibility is ignored.
        return (getVisibility() == VISIBLE);
    }

    @Override
    public void showProgress() {
        setVisibility(VISIBLE);
    }
}
