/*
 * Stand-in for the share SDK's share arguments (the share SDK cannot be had here): named values
 * (text, title, url, img_data, thumb_data, to_blog) and the reason a share failed.
 */
package com.netease.ntsharesdk;

import java.util.HashMap;
import java.util.Map;

public class ShareArgs {
    private final Map<String, Object> values = new HashMap<>();
    private String failMsg;

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public String getFailMsg() {
        return failMsg;
    }

    void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
