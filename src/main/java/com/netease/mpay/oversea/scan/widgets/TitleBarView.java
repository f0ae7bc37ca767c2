/*
 * A title bar that inflates its own layout into itself and lets callers set the background, back
 * button and title. Every constructor runs initViews, so the child views exist before any setter
 * is called.
 */
package com.netease.mpay.oversea.scan.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.oversea.scan.R;

public class TitleBarView extends LinearLayout {
    public TitleBarView(Context context) {
        super(context);
        initViews(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(11)
    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private View root;

    private View backContainer;
    private ImageView backIcon;
    private TextView titleText;

    private void initViews(Context context) {
    	// Inflating with this view as parent but not attaching it gives the root layout params
    	// from this LinearLayout before addView. The lookups below then search inside it.
    	root = LayoutInflater.from(context).inflate(R.layout.netease_mpay_oversea_codescanner__title_bar, this, false);
        this.addView(root);

        backIcon = (ImageView) findViewById(R.id.netease_mpay_oversea__codescanner_title_bar_back_ic);
        backContainer = findViewById(R.id.netease_mpay_oversea__codescanner_title_bar_back);
        titleText = (TextView) findViewById(R.id.netease_mpay_oversea__codescanner_title_bar_title);
    }
    
    public void setTitleBackground(Drawable background) {
    	// Sets the background on the inflated root, not on this view.
    	root.setBackgroundDrawable(background);
    }

    public void setBackButton(OnClickListener listener,int backIconRes, Drawable backgroundDrawable) {
    	// A zero icon resource or a null drawable keeps what the layout set. The listener is
    	// always applied, so passing null clears it.
    	if (backIconRes != 0)
    		backIcon.setImageResource(backIconRes);
    	if (backgroundDrawable != null) {
    		backContainer.setBackgroundDrawable(backgroundDrawable);
    	}
    	backContainer.setOnClickListener(listener);
    }

    public void setTitle(String titleTextStr,int titleColor) {
        titleText.setText(titleTextStr);
        // Color 0 keeps the current text color, so fully transparent text cannot be set this way.
        if (titleColor != 0)
        	titleText.setTextColor(titleColor);
    }
}
