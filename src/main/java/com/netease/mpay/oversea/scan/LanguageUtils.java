package com.netease.mpay.oversea.scan;

public class LanguageUtils {

    /** The scanner's language as the scan requests send it, e.g. "zh-tw". */
    public static String getLanguage() {
        // EN gives "en-us" and JA gives "ja-jp".
        return (ScannerConfig.language.getLanguage() + "-" + ScannerConfig.language.getRegion()).toLowerCase();
    }
}
