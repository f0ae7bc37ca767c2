/*
 * Inflates its layout into itself and keeps the title view. setup wires the back button and sets
 * the title in one call.
 */
package com.netease.mpay.oversea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.oversea.R;

/**
 * The SDK screens' title bar: a back button and a title.
 */
public class TitleBarView extends LinearLayout {
    private TextView titleText;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the inflated views become children of this layout, so
        // findViewById works right after inflation.
        LayoutInflater.from(context).inflate(R.layout.netease_mpay_oversea__title_bar, this, true);
        titleText = (TextView) findViewById(R.id.netease_mpay_oversea__title_bar_title);
    }

    public void setup(OnClickListener backListener, String title) {
        // The back view is looked up on each call. A null listener removes any earlier one.
        findViewById(R.id.netease_mpay_oversea__title_bar_back).setOnClickListener(backListener);
        setTitle(title);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
