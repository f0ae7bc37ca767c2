package com.netease.mpay.oversea.scan;

/**
 * What a scan led to: nothing, a login confirmed for another device, or a pay code whose data the
 * host must pay.
 */
public interface ScannerCallback {
    /**
     * ScanConfigs also calls this when the settings cannot be fetched.
     */
    void onScannerCancel();

    void onScannerLoginSuccess(String data);

    void onScannerNeedPay(String data);
}
