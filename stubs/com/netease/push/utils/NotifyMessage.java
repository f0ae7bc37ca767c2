/*
 * Stand-in for the push client's message type (the push service cannot be had here): a title,
 * a text and the icon the notification is shown with.
 */
package com.netease.push.utils;

public class NotifyMessage {
    private final String title;
    private final String msg;
    private int icon;

    public NotifyMessage(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
