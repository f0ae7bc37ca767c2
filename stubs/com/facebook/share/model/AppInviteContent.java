/*
 * Stand-in for the Facebook SDK's app invite content (the Facebook SDK cannot be had here).
 */
package com.facebook.share.model;

import org.json.JSONObject;

/**
 * No check is made on applinkUrl here; a missing app link is not rejected by this stub.
 */
public final class AppInviteContent extends ShareContent {
    private final String applinkUrl;
    private final String previewImageUrl;

    private AppInviteContent(Builder builder) {
        applinkUrl = builder.applinkUrl;
        previewImageUrl = builder.previewImageUrl;
    }

    @Override
    public JSONObject toPost() {
        return post("app_invite", "app_link", applinkUrl, "preview_image", previewImageUrl);
    }

    public static final class Builder {
        private String applinkUrl;
        private String previewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
