package com.netease.mpay.oversea.scan.core;

import android.app.Activity;

import com.netease.mpay.oversea.scan.api.request.ConfirmRequest;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.modules.response.StringResponse;
import com.netease.mpay.oversea.widget.Progress;

/**
 * Confirms a scanned code (a login or a pay) at its confirm URL with the given data.
 */
public class ConfirmPayRequest extends ScanTask<StringResponse> {

    public ConfirmPayRequest(Activity activity, String uuid, String url, String confirmData, Progress progress, ServerApiCallback<StringResponse> callback) {
        super(activity, progress, new ConfirmRequest(uuid, url, confirmData), callback);
    }

    /**
     * Without a progress, nothing shows while the request runs.
     */
    public ConfirmPayRequest(Activity activity, String uuid, String url, String confirmData, ServerApiCallback<StringResponse> callback) {
        // The uuid and URL come from the scanned code; confirmData is sent with them.
        this(activity, uuid, url, confirmData, null, callback);
    }
}
