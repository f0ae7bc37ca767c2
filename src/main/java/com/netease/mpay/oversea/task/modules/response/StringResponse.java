/*
 * Wraps a single raw text result as a Response.
 */
package com.netease.mpay.oversea.task.modules.response;

public class StringResponse extends Response {
    public String result;

    public StringResponse(String result) {
        this.result = result;
    }
}
