/*
 * Shows error messages, confirmation prompts and scrollable messages for one activity, either as
 * an AlertDialog with its own layout or as a MessageBar toast. Each dialog path creates a plain
 * AlertDialog, shows it, and only then installs its own layout and looks up the message, FAQ icon,
 * divider and two buttons. showError picks a dialog, a toast or nothing from the error's alert
 * type, and calls the optional callback in each case, either at once or when the dialog's confirm
 * button is tapped. Button taps pass the dialog and the standard positive or negative code to the
 * caller's listener, then dismiss the dialog.
 */
package com.netease.mpay.oversea.widget;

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

import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.task.handlers.LoginRequest;
import com.netease.mpay.oversea.task.handlers.WebHandler;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.tools.Logging;

public class AlertDialogBuilder {
    public interface DialogCallback {
        void onDismissed();
    }

    /**
     * Every dialog and toast is attached to this activity, and every string and layout is resolved
     * through it.
     */
    private Activity activity;

    public AlertDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shorthand for a dialog that the back key cannot close, with a confirm button, no cancel
     * button and an optional FAQ link.
     */
    private void showAlertDialog(String message, String confirmText, DialogInterface.OnClickListener clickListener, final String faqUrl) {
        showAlertDialog(message, confirmText, clickListener, null, null, faqUrl, false);
    }

    public void showError(ApiError error) {
        showError(error, null);
    }

    /**
     * With a null error or an empty reason nothing is shown, and the callback still runs at once
     * so the caller's flow goes on.
     */
    public void showError(ApiError error, final DialogCallback callback) {
        if (error == null || TextUtils.isEmpty(error.reason)) {
            if (callback != null) {
                callback.onDismissed();
            }
            return;
        }
        switch (error.alertType) {
            case DIALOG:
                // The dialog is not cancelable, so the callback runs only when the user taps
                // confirm.
                showAlertDialog(error.reason, activity.getString(R.string.netease_mpay_oversea__confirm_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onDismissed();
                                }
                            }
                        }, error.faqUrl);
                break;
            // A toast does not wait. The callback fires right after the message is handed to the
            // bar, while the message is still on screen or queued.
            case TOAST:
                showToast(error.reason);
                if (callback != null) {
                    callback.onDismissed();
                }
                break;
            // Any other alert type shows nothing but still calls back.
            default:
                if (callback != null) {
                    callback.onDismissed();
                }
                return;
        }
    }

    public void showToast(String message) {
        // Empty text and a finishing activity are skipped, because MessageBar adds a view to the
        // activity's content root. A message that arrives while another is showing is queued.
        if (message != null && !message.equals("")) {
            if (activity instanceof Activity) {
                if (!activity.isFinishing()) {
                    MessageBar.getInstance(activity).show(message);
                }
            }
        }
    }

    /**
     * The back key or a touch outside can close this dialog, and tapping confirm only closes it.
     */
    public void showConfirmDialog(String message, String confirmText) {
        showAlertDialog(message, confirmText, null, null, null, null, true);
    }

    public void showConfirmDialog(String message, String confirmText, DialogInterface.OnClickListener clickListener) {
        // With no message there is no dialog, so the listener is called directly with a null
        // dialog and BUTTON_POSITIVE, as if the user had confirmed. Listeners must accept a null
        // dialog.
        if (TextUtils.isEmpty(message)) {
            if(clickListener != null) {
                clickListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
            return;
        }
        showAlertDialog(message, confirmText, clickListener, null, null, null, false);
    }

    public void showAlertDialog(String message, String confirmText, DialogInterface.OnClickListener confirmListener, String cancelText, DialogInterface.OnClickListener cancelListener, boolean cancelAble) {
        showAlertDialog(message, confirmText, confirmListener, cancelText, cancelListener, null, cancelAble);
    }

    /**
     * A null confirmText or cancelText hides that button, while an empty string still shows an
     * empty button. An empty message shows nothing and calls no listener.
     */
    public void showAlertDialog(String message, String confirmText, final DialogInterface.OnClickListener confirmListener, String cancelText, final DialogInterface.OnClickListener cancelListener, final String faqUrl, boolean cancelAble) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(cancelAble);
        // The dialog is shown before its content view is set, so the custom layout replaces the
        // default one that the builder installs when the dialog is first created.
        final AlertDialog dialog = builder.create();
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            return;
        } catch (Exception e) {
            Logging.logStackTrace(e);
            return;
        }

        dialog.setContentView(R.layout.netease_mpay_oversea__login_alert_dialog);
        // A transparent window background leaves only what the layout draws itself visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        TextView textView = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__alert_message);
        textView.setText(message);

        View faqIconPlaceHolder = dialog.findViewById(R.id.netease_mpay_oversea__faq_icon_place_holder);
        View faqIcon = dialog.findViewById(R.id.netease_mpay_oversea__faq_icon);

        // Without a FAQ URL the placeholder view is shown instead of the icon.
        if (TextUtils.isEmpty(faqUrl)) {
            faqIconPlaceHolder.setVisibility(View.VISIBLE);
            faqIcon.setVisibility(View.GONE);
        } else {
            faqIconPlaceHolder.setVisibility(View.GONE);
            faqIcon.setVisibility(View.VISIBLE);
            faqIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the FAQ page with the app's id. The dialog stays open behind it.
                    WebHandler.start(activity, new LoginRequest.AccountLoginRequest(LoginManager2.getInstance().getAppId(), faqUrl));
				}
			});
		}

        View buttonDivider = dialog.findViewById(R.id.netease_mpay_oversea__button_divider);

        TextView btnConfirm = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__positive_button);
        // Hiding either button also hides the divider, so the divider shows only when both buttons
        // are present.
        if (confirmText == null) {
            btnConfirm.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        } else {
            btnConfirm.setText(confirmText);
            btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
					// The listener runs before dismiss, so it still gets a live dialog.
					if (confirmListener != null) {
						confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
                    dialog.dismiss();

                }
            });
            btnConfirm.setVisibility(View.VISIBLE);
        }

        TextView btnCancel = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__negative_button);
        if (cancelText == null) {
            btnCancel.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					if (cancelListener != null) {
						cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
                    dialog.dismiss();
                }
            });
            btnCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like showAlertDialog with the same rules for empty messages, null button texts and
     * show failures, but uses the scrolling layout and has no FAQ icon.
     */
    public void showScrollDialog(String message, String confirmText, final DialogInterface.OnClickListener confirmListener, String cancelText, final DialogInterface.OnClickListener cancelListener, boolean cancelAble) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(cancelAble);
        final AlertDialog dialog = builder.create();
        try {
            // Showing before setContentView is needed here too, so the scrolling layout takes the
            // place of the builder's default content.
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            return;
        } catch (Exception e) {
            Logging.logStackTrace(e);
            return;
        }

        dialog.setContentView(R.layout.netease_mpay_oversea__login_alert_scroll_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        TextView textView = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__alert_message);
        textView.setText(message);

        View buttonDivider = dialog.findViewById(R.id.netease_mpay_oversea__button_divider);

        TextView btnConfirm = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__positive_button);
        if (confirmText == null) {
            btnConfirm.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        } else {
            btnConfirm.setText(confirmText);
            btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();

                }
            });
            btnConfirm.setVisibility(View.VISIBLE);
        }

        TextView btnCancel = (TextView) dialog.findViewById(R.id.netease_mpay_oversea__negative_button);
        if (cancelText == null) {
            btnCancel.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancelText);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });
            btnCancel.setVisibility(View.VISIBLE);
        }
    }
}
