package com.netease.mpay.oversea.scan;

public class ScannerErrors {

    // Server error code that confirmPay treats as an already confirmed payment.
    public static boolean isAlreadyConfirmed(int code) {
        return code == 10002;
    }
}
