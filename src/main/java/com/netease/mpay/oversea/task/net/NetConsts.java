package com.netease.mpay.oversea.task.net;

/**
 * Network settings; LoginManager2.init sets them.
 */
public class NetConsts {
    /** Answers with the server's time in its Date header; the clock check reads it. */
    public static String GET_NETWORK_TIME_URL;
    /**
     * Both timeouts are in milliseconds, 15 seconds each.
     */
    public static int NETWORK_CONNECTION_TIMEOUT = 15 * 1000;
    public static int NETWORK_SOCKET_TIMEOUT = 15 * 1000;
}
