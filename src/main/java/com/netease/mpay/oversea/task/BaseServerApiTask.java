package com.netease.mpay.oversea.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.netease.mpay.oversea.common.CacheKey;
import com.netease.mpay.oversea.task.modules.AlertType;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.widget.Progress;

/**
 * Root of the server tasks: runs the request off the UI thread (execute) or on the caller's thread
 * (executeWithoutThread) and hands the result to the callback on the UI thread, with an optional
 * progress indicator meanwhile.
 */
public abstract class BaseServerApiTask<Data> {
    protected Activity mActivity;
    protected String mGameId;
    protected boolean mKeepToken = false;
    protected boolean mKeepDevice = false;
    private boolean mQuiet = false;
    private Progress mProgress;
    private final ServerApiCallback<Data> mCallback;

    protected BaseServerApiTask(Activity activity, String gameId, ServerApiCallback<Data> callback) {
        mActivity = activity;
        mGameId = gameId;
        mCallback = callback;
    }

    /**
     * No progress is shown.
     */
    public void setQuiet() {
        mQuiet = true;
    }

    /**
     * An expired login does not log the user out.
     */
    public void setKeepToken() {
        mKeepToken = true;
    }

    /**
     * An expired device id does not drop the device.
     */
    public void setKeepDevice() {
        mKeepDevice = true;
    }

    public void setProgress(Progress progress) {
        mProgress = progress;
    }

    protected abstract String getFetchUrlErrorReason(int code);

    protected abstract Integer getFetchUrlErrorReasonId(int code);

    protected abstract void initErrorReason();

    protected abstract Data performInBackground() throws ApiCallException;

    /**
     * Failures never escape from here. An ApiCallException becomes a failed StInfo that carries
     * the converted code and the error, with its local text filled in.
     */
    protected DataStructure.StInfo<Data> runInBackground() {
        try {
            return new DataStructure.StInfo<Data>().success(performInBackground());
        } catch (ApiCallException e) {
            return new DataStructure.StInfo<Data>().fail(DataStructure.convert2StErrCode(e), addLocalErrorMessage(e.getError()));
        }
    }

    /**
     * An error without a reason (a network failure carries only its FetchUrl code) gets the local
     * text for its code, with the device and code appended, shown as a dialog.
     */
    protected ApiError addLocalErrorMessage(ApiError error) {
        // A null error, or one that already has a reason, is returned unchanged. initErrorReason
        // is called every time, before the code is looked up.
        if (error != null && TextUtils.isEmpty(error.reason)) {
            initErrorReason();
            error.reason = new CacheKey.Builder(mGameId).setPrefix(getFetchUrlErrorReason(error.code))
                    .appendSuffix(mActivity, error.code).build().getReason();
            error.alertType = AlertType.DIALOG;
        }
        return error;
    }

    /**
     * On the UI thread: success goes to onSuccess, failure to onFailure.
     */
    protected void onPostPerform(DataStructure.StInfo<Data> result, ServerApiCallback<Data> callback) {
        // With no callback the result is dropped. By this point the progress has already been
        // dismissed.
        if (callback == null) {
            return;
        }
        if (result.success) {
            callback.onSuccess(result.data);
        } else {
            callback.onFailure(result.errCode, result.errData);
        }
    }

    public void execute() {
        // setQuiet wins over setProgress: a quiet task never shows the indicator, even when one is
        // set.
        if (!mQuiet && mProgress != null) {
            mProgress.showProgress();
        }
        // The thread pool lets several tasks run at once, instead of queueing behind one another
        // on the default serial executor.
        new AsyncTask<Void, Void, DataStructure.StInfo<Data>>() {
            @Override
            protected DataStructure.StInfo<Data> doInBackground(Void... params) {
                return runInBackground();
            }

            @Override
            protected void onPostExecute(DataStructure.StInfo<Data> result) {
                // The indicator is dismissed whenever it is showing, whether or not this task
                // showed it.
                if (mProgress != null && mProgress.isProgressShowing()) {
                    mProgress.dismissProgress();
                }
                onPostPerform(result, mCallback);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs the request on the calling thread, without progress or callback.
     */
    public DataStructure.StInfo<Data> executeWithoutThread() {
        // Blocks the calling thread for the whole request. mQuiet and mProgress are ignored on
        // this path.
        return runInBackground();
    }
}
