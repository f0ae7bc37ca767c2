package com.netease.mpay.oversea.scan.core;

import android.app.Activity;

import com.netease.mpay.oversea.scan.api.request.QrCodeStatusRequest;
import com.netease.mpay.oversea.scan.api.response.QrCodeStatus;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.widget.Progress;

/**
 * Asks the server for the status of the code the scanned text names.
 */
public class QrCodeQueryRequest extends ScanTask<QrCodeStatus> {

    @SuppressWarnings("unchecked")
    public QrCodeQueryRequest(Activity activity, String qrContent, Progress progress, ServerApiCallback<QrCodeStatus> callback) {
        // The scanned text is passed on as read, with no check here.
        super(activity, progress, new QrCodeStatusRequest(qrContent), callback);
    }
}
