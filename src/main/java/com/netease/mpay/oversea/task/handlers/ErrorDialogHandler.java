package com.netease.mpay.oversea.task.handlers;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.MpayLoginCallback;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;

/**
 * Shows an error over any activity, the game's included, and reports when it is dismissed.
 */
public class ErrorDialogHandler {
    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * After the dialog the callback gets onFailure(code, reason).
     */
    public static void show(Activity activity, String gameId, final int code, ApiError error, final MpayLoginCallback callback) {
        // The reason is filled in before the dialog, so the callback receives the text the user
        // saw. The passed error object itself is changed.
        final ApiError shown = withReason(activity, error);
        showWithDialogCallback(activity, gameId, code, shown, new DismissCallback() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    // A null error reaches the callback as a null reason.
                    callback.onFailure(code, shown == null ? null : shown.reason);
                }
            }
        });
    }

    public static void showWithDialogCallback(Activity activity, String gameId, int code, ApiError error, final DismissCallback callback) {
        // withReason runs a second time here. On an error that already has a reason it changes
        // nothing.
        new AlertDialogBuilder(activity).showError(withReason(activity, error), new AlertDialogBuilder.DialogCallback() {
            @Override
            public void onDismissed() {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
    }

    /**
     * An error given by string resource gets that text as its reason.
     */
    private static ApiError withReason(Activity activity, ApiError error) {
        // A resId of -1 marks an error with no string resource, and its reason stays empty.
        if (error != null && TextUtils.isEmpty(error.reason) && error.resId != -1) {
            error.reason = activity.getString(error.resId);
        }
        return error;
    }
}
