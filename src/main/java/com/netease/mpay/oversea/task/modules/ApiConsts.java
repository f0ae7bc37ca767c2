package com.netease.mpay.oversea.task.modules;

public class ApiConsts {
    /**
     * The debug_mode value sent for the game config: "1" in test mode, else "0".
     */
    public static class AppMode {
        /**
         * A null flag counts as off, so only TRUE gives "1".
         */
        public static String get(Boolean testMode) {
            return testMode != null && testMode ? "1" : "0";
        }
    }
}
