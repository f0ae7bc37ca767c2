/*
 * One name and value for a query string or form body.
 */
package com.netease.mpay.oversea.task.net;

public interface NameValuePair {
    String getName();

    String getValue();
}
