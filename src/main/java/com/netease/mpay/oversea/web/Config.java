package com.netease.mpay.oversea.web;

/**
 * SDK facts handed to web pages through the bridge script's sdk config.
 */
public class Config {
    public final boolean landscape;
    public final String sdkVersion;
    public final boolean testMode;

    public Config(boolean landscape, String sdkVersion, Boolean testMode) {
        this.landscape = landscape;
        this.sdkVersion = sdkVersion;
        // A null flag is stored as false, so the page always gets a real boolean.
        this.testMode = null != testMode && testMode;
    }
}
