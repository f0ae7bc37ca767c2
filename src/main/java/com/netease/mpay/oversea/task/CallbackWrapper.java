/*
 * Sits between a task's outcome and its DataCallback. Successes and ordinary failures pass
 * straight through. A login-conflict failure instead shows an error dialog, and dismissing it
 * starts a guest login in the switch-account scene. That login's result returns through
 * SwitchAccountCallback to the same DataCallback, as onAccountSwitched or onFailure.
 */
package com.netease.mpay.oversea.task;

import com.netease.mpay.oversea.task.handlers.MpayActivity;
import com.netease.mpay.oversea.task.handlers.MpayInterimActivity;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.task.modules.request.CommonRequest.LoginScene;
import com.netease.mpay.oversea.widget.AlertDialogBuilder;

class CallbackWrapper implements ServerApiCallback {

    final CallbackServerTask task;
    final CallbackServerTask.DataCallback callback;

    CallbackWrapper(CallbackServerTask task, CallbackServerTask.DataCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    final void switchAccount(final CallbackServerTask.DataCallback callback) {
        new GuestTask(task.mActivity, task.mGameId, null, LoginScene.SWITCH_ACCOUNT, true, new SwitchAccountCallback(this, callback)).execute();
    }

    @Override
    public void onFailure(ErrCode errCode, ApiError errorObj) {
        if (ErrCode.ERR_LOGIN_CONFLICT == errCode) {
            // Inside MpayActivity or MpayInterimActivity the dialog is built directly; in any
            // other activity it goes through TaskDispatcher with code 1001. Either way, the
            // dismissal starts switchAccount.
            if(task.mActivity instanceof MpayActivity || task.mActivity instanceof MpayInterimActivity){
                new AlertDialogBuilder(task.mActivity).showError(errorObj, new ConflictRetryCallback(this));
            }else {
                TaskDispatcher.showErrorWithCallback(task.mActivity, task.mGameId, 1001, errorObj, new LoginRetryCallback(this));
            }
        } else {
            // With a null callback, a failure other than a conflict is dropped.
            if (callback != null) {
                callback.onFailure(errCode, errorObj);
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

}
