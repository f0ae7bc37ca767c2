/*
 * Stand-in for the Facebook SDK's video content (the Facebook SDK cannot be had here).
 */
package com.facebook.share.model;

import org.json.JSONObject;

public final class ShareVideoContent extends ShareContent {
    private final ShareVideo video;
    private final String contentDescription;
    private final String contentTitle;

    private ShareVideoContent(Builder builder) {
        video = builder.video;
        contentDescription = builder.contentDescription;
        contentTitle = builder.contentTitle;
    }

    @Override
    public JSONObject toPost() {
        return post("video", "file_url", video == null ? null : video.localUrl, "title", contentTitle,
                "description", contentDescription);
    }

    @Override
    public String invalid() {
        // Only a missing video or Uri fails here; the Facebook SDK also rejects a local Uri that
        // is neither a content nor a file Uri.
        return video == null || video.localUrl == null ? "ShareVideo has no LocalUrl" : null;
    }

    public static final class Builder {
        private ShareVideo video;
        private String contentDescription;
        private String contentTitle;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
