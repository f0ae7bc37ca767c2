/*
 * Builds button visuals from bitmaps and offers a click listener base that drops quick repeat
 * clicks. Bitmaps are wrapped with the context's resources, so they scale to the screen density.
 * The state list shows the pressed bitmap while the view is pressed or focused and the normal
 * bitmap otherwise.
 */
package com.netease.mpay.oversea.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.view.View;

public class DrawableFactory {

    public static Drawable createBitmapDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * StateListDrawable uses the first entry whose states match, so the order matters. Pressed or
     * focused gives the press bitmap, and the empty set at the end catches every other state,
     * disabled included, with the normal bitmap.
     */
    public static StateListDrawable createStateDrawable(Activity activity, Bitmap normalBitmap, Bitmap pressBitmap) {
        StateListDrawable stateDrawable = new StateListDrawable();
        Drawable normalDrawable = createBitmapDrawable(activity, normalBitmap);
        Drawable pressDrawable = createBitmapDrawable(activity, pressBitmap);
        stateDrawable.addState(new int[]{android.R.attr.state_enabled,
                android.R.attr.state_pressed}, pressDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed},
                pressDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_focused},
                pressDrawable);
        stateDrawable.addState(new int[]{android.R.attr.state_enabled},
                normalDrawable);
        stateDrawable.addState(new int[]{}, normalDrawable);
        return stateDrawable;
    }

    // Ignores clicks that arrive within 1.5 seconds of the last accepted one
    public static abstract class OnSingleClickListener implements
            View.OnClickListener {

        /**
         * Starts at 0, so the first click is taken once the device has been up for at least 1500
         * ms.
         */
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            long durationSinceLastClick = now - lastClickTime;
            // Example: a click accepted at 10000 ms makes one at 11000 ms be dropped (1000 <
            // 1500), while one at 11500 ms is accepted. Dropped clicks do not move the window.
            if (durationSinceLastClick >= 1500) {
                lastClickTime = SystemClock.elapsedRealtime();
                onThrottledClick(v);
            }
        }

        protected abstract void onThrottledClick(View view);
    }
}
