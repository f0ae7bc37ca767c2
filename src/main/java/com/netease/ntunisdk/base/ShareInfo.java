/*
 * Mutable description of one share request, built by the game and passed through SdkBase.ntShare
 * to a channel's share method. obj2JsonStr and toString turn the request into a JSON string, where
 * the bitmap shows only as a present-or-absent flag.
 */
package com.netease.ntunisdk.base;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game shares: the share channel (ConstProp NT_SHARE_TYPE_*), the type ("TYPE_LINK",
 * "TYPE_IMAGE", ...) and its content.
 */
public class ShareInfo {
    /**
     * Stays 0 until setShareChannel is called.
     */
    private int shareChannel;
    private String type;
    private String title;
    private String text;
    private String desc;
    private String link;
    private String image;
    private String videoUrl;
    private String toUser;
    /**
     * Kept in memory only; the JSON form records just whether one is set.
     */
    private Bitmap shareBitmap;
    private boolean showShareDialog;

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    public void setShowShareDialog(boolean showShareDialog) {
        this.showShareDialog = showShareDialog;
    }

    public static String obj2JsonStr(ShareInfo info) {
        // Null strings are left out, since JSONObject.put with null removes the key; the int and
        // both booleans always appear.
        JSONObject json = new JSONObject();
        try {
            json.put("shareChannel", info.shareChannel);
            json.put("type", info.type);
            json.put("title", info.title);
            json.put("text", info.text);
            json.put("desc", info.desc);
            json.put("link", info.link);
            json.put("image", info.image);
            json.put("videoUrl", info.videoUrl);
            json.put("toUser", info.toUser);
            json.put("hasBitmap", info.shareBitmap != null);
            json.put("showShareDialog", info.showShareDialog);
        } catch (JSONException e) {
            // keys are never null
        }
        return json.toString();
    }

    @Override
    public String toString() {
        // Logging a ShareInfo prints this JSON.
        return obj2JsonStr(this);
    }
}
