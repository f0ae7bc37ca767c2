/*
 * Dialog callback for login conflicts shown through TaskDispatcher: dismissing the error dialog
 * starts the account switch with the wrapper's own callback.
 */
package com.netease.mpay.oversea.task;

import com.netease.mpay.oversea.task.handlers.ErrorDialogHandler;

class LoginRetryCallback implements ErrorDialogHandler.DismissCallback {

    final CallbackWrapper wrapper;

    LoginRetryCallback(CallbackWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onDismiss() {
        wrapper.switchAccount(wrapper.callback);
    }
}
