package com.netease.mpay.oversea.task.modules.response;

import android.support.annotation.Nullable;

import com.netease.mpay.oversea.session.model.LoginType;

import java.util.HashMap;

/**
 * Bound nicknames by login type. The map is recreated on demand because the public field can be set
 * to null.
 */
public class TokenResponse extends Response {
    public HashMap<LoginType, TokenValue> tokens;

    public static class TokenValue {
        public String nickname;

        public TokenValue(String nickname) {
            super();
            this.nickname = nickname;
        }
    }

    public TokenResponse() {
        tokens = new HashMap<LoginType, TokenValue>();
    }

    public void putToken(LoginType type, TokenValue token) {
        if (this.tokens == null) {
            this.tokens = new HashMap<LoginType, TokenValue>();
        }

        this.tokens.put(type, token);
    }

    /**
     * A type mapped to a null TokenValue counts as having no token. A TokenValue whose nickname is
     * null still counts as present.
     */
    public boolean hasToken(LoginType type) {
        return this.tokens != null && this.tokens.get(type) != null;
    }

    @Nullable
    public String getNickname(LoginType type) {
        TokenValue value = null;
        if (this.tokens != null) {
            value = this.tokens.get(type);
        }
        return value != null ? value.nickname : null;
    }

}
