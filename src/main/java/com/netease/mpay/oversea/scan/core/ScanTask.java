package com.netease.mpay.oversea.scan.core;

import android.app.Activity;

import com.netease.mpay.oversea.scan.R;
import com.netease.mpay.oversea.scan.api.request.ScanRequest;
import com.netease.mpay.oversea.task.BaseServerApiTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.modules.ApiCallException;
import com.netease.mpay.oversea.task.modules.ServerApi;
import com.netease.mpay.oversea.widget.Progress;

/**
 * One scan API call off the UI thread, its result on the UI thread; a network failure gets the
 * scanner's own text. The progress, when given, shows meanwhile.
 */
public class ScanTask<Data> extends BaseServerApiTask<Data> {
    private final ScanRequest<Data> request;

    public ScanTask(Activity activity, Progress progress, ScanRequest<Data> request, ServerApiCallback<Data> callback) {
        // The progress is set after super, because the base constructor takes none.
        super(activity, null, callback);
        setProgress(progress);
        this.request = request;
    }

    @Override
    protected String getFetchUrlErrorReason(int code) {
        // Turns the id chosen below into text with the activity's resources.
        return mActivity.getString(getFetchUrlErrorReasonId(code));
    }

    /**
     * FetchUrl's codes 6 and 8 are certificate faults; the others are network errors.
     */
    @Override
    protected Integer getFetchUrlErrorReasonId(int code) {
        if (code == 6) {
            return R.string.netease_mpay_oversea__codescanner_network_err_no_perr_certificate;
        } else if (code == 8) {
            return R.string.netease_mpay_oversea__codescanner_network_err_no_perr_certificate_date_error;
        }
        // Every other code, known or not, gets the general network text.
        return R.string.netease_mpay_oversea__codescanner_network_err_others;
    }

    @Override
    protected void initErrorReason() {
    }

    @Override
    protected Data performInBackground() throws ApiCallException {
        // A new ServerApi is made for each call. An ApiCallException goes up to the base task.
        return new ServerApi<Data>(mActivity, mGameId).fetch(request);
    }
}
