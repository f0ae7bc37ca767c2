/*
 * Wraps a map of string parameters, stored as given and not copied.
 */
package com.netease.mpay.oversea.task.modules.response;

import java.util.HashMap;
import java.util.Map;

public class ParamsResponse extends Response {
    public Map<String, String> params;

    public ParamsResponse(HashMap<String, String> params) {
        this.params = params;
    }
}
