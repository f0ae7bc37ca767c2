/*
 * Shows a one-message dialog with up to two buttons inside the given activity, using the scanner's
 * own layout instead of the platform dialog content. Each button runs its optional listener and
 * then dismisses the dialog. A null button label hides that button.
 */
package com.netease.mpay.oversea.scan.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.mpay.oversea.scan.R;
import com.netease.mpay.oversea.tools.Logging;

public class AlertDialogHelper {
    private Activity activity;

    public AlertDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void showAlertDialog(String message, String btnPositiveText, String btnNegativeText, final DialogInterface.OnClickListener positiveListener, final DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setCancelable(cancelable);
        final AlertDialog dialog = alertBuilder.create();
        // The dialog is shown before setContentView because AlertDialog installs its own content
        // when first shown and would replace a layout set earlier. BadTokenException, raised when
        // the activity's window is no longer valid, is dropped silently; other failures are
        // logged. In both cases the rest of the setup is skipped.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            return;
        } catch (Exception e) {
        	Logging.logStackTrace(e);
            return;
        }

        dialog.setContentView(R.layout.netease_mpay_oversea_codescanner__alert_dialog);

        // A transparent window background lets the layout's own background and shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        TextView messageView = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__codescanner_alert_message);
        messageView.setText(message);

        View separator = dialog.findViewById(R.id.netease_mpay_oversea__codescanner_alert_sep);
        final TextView btnPositive = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__codescanner_alert_btn_positive);
        // Only a null label hides a button; an empty string still shows it. Hiding either button
        // also hides the separator.
        if (btnPositiveText == null) {
            separator.setVisibility(View.GONE);
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setText(btnPositiveText);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the dialog and BUTTON_POSITIVE, like a standard
                    // DialogInterface callback, and runs before dismiss.
                    if (null != positiveListener)
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }
            });
            btnPositive.setVisibility(View.VISIBLE);
        }

        final TextView btnNegative = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__codescanner_alert_btn_negative);
        if (btnNegativeText == null) {
            separator.setVisibility(View.GONE);
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setText(btnNegativeText);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != negativeListener)
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                    btnNegative.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
