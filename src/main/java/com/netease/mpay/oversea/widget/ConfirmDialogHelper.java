/*
 * Shows a dialog that the back key cannot close and that asks the user to type the confirm word,
 * the same string resource that AlertDialogBuilder uses as its confirm label, before the confirm
 * action can run. A text watcher on the input swaps an enabled positive button with a disabled one
 * and gives the field an error background while it holds other text. Cancel works at any time.
 * Confirm checks the typed text again before calling its listener and dismissing.
 */
package com.netease.mpay.oversea.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.tools.Logging;

public class ConfirmDialogHelper {
    private Activity activity;

    public ConfirmDialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void showSecondConfirm(String dialogMessage, final DialogInterface.OnClickListener confirmListener, final DialogInterface.OnClickListener cancelListener) {
        // An empty message shows nothing and calls neither listener.
        if (TextUtils.isEmpty(dialogMessage)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The back key cannot close the dialog, so its own two buttons are the only way out.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        
        try {
            // The dialog is shown before its layout is set so that the custom content replaces the
            // builder's default, and the views below are looked up only afterwards.
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // The activity's window can no longer host a dialog, so the method gives up without
            // calling any listener.
            return;
        } catch (Exception e) {
            Logging.logStackTrace(e);
            return;
        }

        
        dialog.setContentView(R.layout.netease_mpay_oversea__login_second_confirm_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Allow the input field to receive focus and show the soft keyboard
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the soft keyboard to be visible when the dialog gets focus, so the user can
        // type at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView textView = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__alert_message);
        textView.setText(dialogMessage);

        // The enabled and disabled positive buttons sit in the same place, and only one is visible
        // at a time. The disabled one gets no click listener, so tapping it does nothing.
        final View buttonPositive = dialog.findViewById(R.id.netease_mpay_oversea__positive_button);
        final View buttonPositiveDisabled = dialog.findViewById(R.id.netease_mpay_oversea__positive_disabled_button);
        View buttonNegative = dialog.findViewById(R.id.netease_mpay_oversea__negative_button);

        final EditText input = (EditText) dialog.findViewById(R.id.netease_mpay_oversea__alert_input);
        input.setSingleLine(true);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included, so the buttons follow the current
                // text.
                String value = (s != null) ? s.toString() : null;
				updateState(value);
            }

            // The positive button is enabled only once the user types the confirm word
            private void updateState(String value) {
                // The match is exact and case-sensitive against the localized string, so a
                // trailing space or a different case counts as wrong.
                boolean correct = TextUtils.equals(value, activity.getString(R.string.netease_mpay_oversea__confirm_sure));

                buttonPositive.setVisibility(correct ? View.VISIBLE : View.GONE);
                buttonPositiveDisabled.setVisibility(!correct ? View.VISIBLE : View.GONE);

				// A cleared field gets the normal background. Only non-empty wrong text is marked
				// as an error.
				if (TextUtils.isEmpty(value)) {
					input.setBackgroundResource(R.drawable.netease_mpay_oversea__edit_background);
				} else if (!correct) {
					input.setBackgroundResource(R.drawable.netease_mpay_oversea__edit_error_background);
				} else {
					input.setBackgroundResource(R.drawable.netease_mpay_oversea__edit_background);
				}
			}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
        });

        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            }
        });

        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is checked again when the button is tapped rather than relying on which
                // button is visible.
                String value = (input != null) ? input.getText().toString() : null;

                if (value == null || !TextUtils.equals(value, activity.getString(R.string.netease_mpay_oversea__confirm_sure))) {
                    return;
                }

                if (confirmListener != null) {
                    confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                // Dismissed after the listener so the listener receives a live dialog.
                dialog.dismiss();
            }
        });
    }
}
