/*
 * A themed progress dialog that shows a loading layout centered on screen. Through Progress,
 * callers show it, dismiss it and ask whether it is showing. create() sets the content, gravity
 * and cancel behaviour. Nothing appears until showProgress is called.
 */
package com.netease.mpay.oversea.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.netease.mpay.oversea.R;

public class LoadingDialog extends Dialog implements Progress {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LoadingDialog create(Context context, boolean cancelAble) {
        return create(context, cancelAble, null);
    }

    public static LoadingDialog create(Context context, boolean cancelAble,
                                       DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.NeteaseMpay_Login_ProgressDialog);
        dialog.setContentView(R.layout.netease_mpay_oversea__loading_layout);

        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        lay.gravity = Gravity.CENTER;

        dialog.setCancelable(cancelAble);
        // The cancel listener is installed only for a cancelable dialog. When cancelAble is false,
        // a listener passed in is dropped.
        if (cancelListener != null && cancelAble) {
            dialog.setOnCancelListener(cancelListener);
        }

        return dialog;
    }

    @Override
    public void dismissProgress() {
        dismiss();
    }

    @Override
    public boolean isProgressShowing() {
        return isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showProgress() {
        show();
    }
}
