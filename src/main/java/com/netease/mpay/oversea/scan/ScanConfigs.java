package com.netease.mpay.oversea.scan;

import android.app.Activity;

import com.netease.mpay.oversea.scan.api.request.ScanConfigRequest;
import com.netease.mpay.oversea.scan.api.response.ScanConfig;
import com.netease.mpay.oversea.scan.core.ScanTask;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.modules.ApiError;

/**
 * The scan server's settings, fetched once for the process before the scanner first opens.
 */
public class ScanConfigs {
    private static final ScanConfigs instance = new ScanConfigs();
    /**
     * Null until a fetch succeeds. A failed fetch leaves it null, so the next call fetches again.
     */
    private ScanConfig config;

    public static ScanConfigs getInstance() {
        return instance;
    }

    public ScanConfig getConfig() {
        return config;
    }

    /**
     * Runs the task once the settings are there; when they cannot be fetched the scan is
     * cancelled.
     */
    @SuppressWarnings("unchecked")
    public void checkAndRun(Activity activity, final ScannerCallback callback, final Runnable task) {
        if (config != null) {
            task.run();
            return;
        }
        // Calls made before the first result each start their own fetch.
        new ScanTask<ScanConfig>(activity, null, new ScanConfigRequest(ScannerConfig.appId), new ServerApiCallback<ScanConfig>() {
            @Override
            public void onSuccess(ScanConfig data) {
                config = data;
                task.run();
            }

            @Override
            public void onFailure(ServerApiCallback.ErrCode code, ApiError error) {
                // On failure the task is never run.
                callback.onScannerCancel();
            }
        }).execute();
    }
}
