/*
 * Immutable holder for an optional callback that receives scanned QR content, built through
 * Builder.
 */
package com.netease.mpay.oversea.scan;

public class ScannerOptions {

    public final ScannerExtQrCodeCallback scannerExtQrCodeCallback;

    private ScannerOptions(ScannerExtQrCodeCallback scannerExtQrCodeCallback) {
        this.scannerExtQrCodeCallback = scannerExtQrCodeCallback;
    }

    public static final class Builder {

        private ScannerExtQrCodeCallback callback;

        /**
         * Calling add again replaces the earlier callback; build without add yields a null
         * callback.
         */
        public Builder add(ScannerExtQrCodeCallback callback) {
            this.callback = callback;
            return this;
        }

        public ScannerOptions build() {
            return new ScannerOptions(callback);
        }
    }

    public interface ScannerExtQrCodeCallback {

        void onFetchQrCode(String qrCodeContent);
    }
}
