package com.ipinyou.sdk.ad.factories;

import android.content.Context;

/** The pinyou conversion SDK as a bundling app has it: keeps the notices it was sent. */
public class AdConversionFactory {
    /**
     * Static and only appended to, never reset. Each notice adds "paramA/conversionType;", so "a1"
     * and "install" add "a1/install;".
     */
    public static String notices = "";

    public static AdConversionFactory createAdConversion(Context ctx, String paramA, String conversionType) {
        AdConversionFactory conversion = new AdConversionFactory();
        conversion.notice = paramA + "/" + conversionType;
        return conversion;
    }

    private String notice;

    public void noticeToPinyou() {
        notices += notice + ";";
    }
}
