/*
 * Stand-in for the Facebook SDK's game request content (the Facebook SDK cannot be had here).
 */
package com.facebook.share.model;

import org.json.JSONObject;

/**
 * A ShareContent here; the SDK's GameRequestContent is not one.
 */
public final class GameRequestContent extends ShareContent {
    private final String title;
    private final String message;

    private GameRequestContent(Builder builder) {
        title = builder.title;
        message = builder.message;
    }

    @Override
    public JSONObject toPost() {
        return post("game_request", "title", title, "message", message);
    }

    @Override
    public String invalid() {
        return message == null || message.isEmpty() ? "GameRequestContent needs a message" : null;
    }

    public static final class Builder {
        private String title;
        private String message;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
