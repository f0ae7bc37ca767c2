package com.netease.mpay.oversea.scan;

import com.netease.mpay.oversea.MpayConfig;

/**
 * Settings shared by the scanner's screens and requests: the game's ids and language from
 * CodeScannerApi, and the pay code waiting for its confirmation.
 */
public class ScannerConfig {
    /** The scan API's address; a run points it at its own server. */
    public static String baseUrl = "https://qrcode-api.example";
    public static String appChannel;
    /**
     * ScanConfigs sends this when it fetches the settings, so it is set before the scanner opens.
     */
    public static String appId;
    public static String ci;
    public static String deviceId;
    /**
     * EN unless the host sets another language.
     */
    public static MpayConfig.GameLanguage language = MpayConfig.GameLanguage.EN;
    /** The scanned pay code's uuid and confirm URL; cleared once the pay is confirmed. */
    public static String orderId;
    public static String orderToken;
}
