/*
 * Draws one page of protocol text, held as a StaticLayout, and turns touches on it into paging or
 * link clicks for the owning ProtocolDialog. A horizontal swipe calls prePage or nextPage on the
 * dialog. A short tap is mapped to a character offset within the current page's text and passed to
 * handleLinkClick. onTouch uses the dialog given to setDialog, and tap mapping uses the layout
 * given to setLayout.
 */
package com.netease.ntunisdk.base.protocol.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.ntunisdk.base.UniSdkUtils;

public class ProtocolContentView extends View implements View.OnTouchListener {

    private final static String TAG = "UniSDK-protocol-view";

    private ProtocolDialog mDialog;

    /**
     * Minimum horizontal travel in raw pixels between down and up for the gesture to count as a
     * page swipe; any shorter move is handled as a tap.
     */
    private final static  int MIN_MOVE_SIZE = 50;

    /**
     * Raw screen X of the last ACTION_DOWN, the start point for measuring a swipe.
     */
    private float mTouchX;
    /**
     * Cached height of mPLayout, so taps below the last text line can be ignored.
     */
    private int mPLayoutHeight;

    private StaticLayout mPLayout;

    public ProtocolContentView(Context context) {
        super(context);
        init();
    }

    public ProtocolContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProtocolContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    @SuppressLint("ClickableViewAccessibility")
	private void init() {
        setOnTouchListener(this);
    }

    public void setDialog(ProtocolDialog dialog){
        mDialog = dialog;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (mPLayout != null) {
            mPLayout.draw(canvas, null, null, 0);
        }
        canvas.restore();
    }

    public void setLayout(StaticLayout layout){
        mPLayout = layout;
        mPLayoutHeight = mPLayout.getHeight();
        // postInvalidate lets a new page be installed from any thread; the redraw then happens on
        // the UI thread.
        postInvalidate();
    }


    public StaticLayout getLayout() {
        return mPLayout;
    }


	@SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                float moveSize = event.getRawX() - mTouchX;
                // Example: down at 300 and up at 240 gives -60, so the next page is shown; up at
                // 280 gives -20, which is handled as a tap.
                if (Math.abs(moveSize) >= MIN_MOVE_SIZE){

                    if (moveSize > 0){
                        mDialog.prePage();

                    }else {
                        mDialog.nextPage();
                    }
                    // Breaking here stops a swipe from also being handled as a link tap.
                    break;
                }

                int offset = findTouchCharAt((int) event.getX(), (int) event.getY());
                if(offset >= 0) {
                    mDialog.handleLinkClick(offset);
                }
                break;

            default:
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what makes the matching ACTION_UP reach
        // this listener.
        return true;
    }

    /**
     * Takes view-local coordinates and returns an offset into the current page's own text, or -1;
     * the dialog adds the page's start position.
     */
    private int findTouchCharAt(int tx, int ty) {
        int off = -1;
        UniSdkUtils.i(TAG, String.format("Touch : [%d,%d]", tx, ty));
        if(ty >= mPLayoutHeight) {
            return off;
        }
        int line = mPLayout.getLineForVertical(ty);
        off = mPLayout.getOffsetForHorizontal(line, tx);
        CharSequence cs = mPLayout.getText();
        // getOffsetForHorizontal can return the text length for a tap past the last character, so
        // that value is mapped to -1.
        if(off < cs.length()) {
            UniSdkUtils.i(TAG, "click   :  " + cs.charAt(off));
        } else {
            off = -1;
        }
        return off;
    }

}
