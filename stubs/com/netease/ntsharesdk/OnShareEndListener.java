/*
 * Stand-in for the share SDK's listener (the share SDK cannot be had here).
 */
package com.netease.ntsharesdk;

public interface OnShareEndListener {
    void onShareEnd(String platform, int result, ShareArgs args);
}
