/*
 * Every output method has an empty body, so logWithArgs still builds its banner string and walks
 * its arguments, but nothing is written anywhere.
 */
package com.netease.mpay.oversea.web;

// Logging is disabled; these methods intentionally do nothing.
public class WebLog {

    private static void logObject(Object object) {
    }

    public static final void log(String message) {
    }

    public static void logWithArgs(String tag, Object... objects) {
        log("\n\n\n=========== " + tag + " ===========\n");
        for (Object object : objects) {
            logObject(object);
        }
    }

    public static void logError(Throwable e) {
    }

}
