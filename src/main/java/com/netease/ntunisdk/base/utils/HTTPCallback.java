package com.netease.ntunisdk.base.utils;

/**
 * Receives the reply of an HTTP request: the body and the extra the caller attached.
 */
public interface HTTPCallback {
    /**
     * The extra comes back as attached, so one callback can tell several requests apart.
     */
    boolean processResult(String data, String extra);
}
