package com.netease.mpay.oversea.scan;

/**
 * A scanned pay's outcome; the ordinal is what the server receives as "status".
 */
public enum PayStatus {
    /**
     * The order matters: UNKNOWN is 0, SUCCESS 1 and FAILURE 2. Reordering changes what the server
     * gets.
     */
    UNKNOWN,
    SUCCESS,
    FAILURE
}
