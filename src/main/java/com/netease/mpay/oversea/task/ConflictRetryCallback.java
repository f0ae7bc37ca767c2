/*
 * Dialog callback for login conflicts inside the SDK activities: dismissing the error dialog
 * starts the account switch with the wrapper's own callback.
 */
package com.netease.mpay.oversea.task;

import com.netease.mpay.oversea.widget.AlertDialogBuilder;

class ConflictRetryCallback implements AlertDialogBuilder.DialogCallback {

    final CallbackWrapper wrapper;

    ConflictRetryCallback(CallbackWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onDismissed() {
        wrapper.switchAccount(wrapper.callback);
    }
}
