package com.netease.mpay.oversea.common;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.storage.AccountLoader;
import com.netease.mpay.oversea.session.model.AuthPayload;

/**
 * Holds an error reason made from a resource prefix plus an optional account suffix; an empty
 * prefix gives an empty reason.
 */
public class CacheKey {
    private String reason;

    public CacheKey(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public static class Builder {
        private String gameId;
        private String prefix;
        private String suffix;

        public Builder(String gameId) {
            this.gameId = gameId;
            prefix = "";
            suffix = "";
        }

        public Builder setPrefixFromResource(Activity activity, int resId) {
            // A null or finishing activity leaves the prefix empty.
            if (activity != null && !activity.isFinishing()) {
                prefix = activity.getString(resId);
            }
            return this;
        }

        public Builder setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        // Appends "(#uid-code)" with whichever of the two parts is present.
        public Builder appendSuffix(Activity activity, Integer code) {
            if (activity != null && !activity.isFinishing()) {
                AuthPayload payload = null;
                // The account is loaded only when the game id is not empty; otherwise only the
                // code can fill the suffix.
                if (!TextUtils.isEmpty(gameId)) {
                    payload = new AccountLoader(activity, gameId).getAuthPayload();
                }
                String userId = "";
                if (payload != null && !TextUtils.isEmpty(payload.uid)) {
                    userId = payload.uid;
                }
                // Example: uid "42" with code 7 gives "(#42-7)", code only gives "(#7)", uid
                // only gives "(#42)"; with neither the suffix stays empty.
                if (code != null || !TextUtils.isEmpty(userId)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("(#");
                    if (!TextUtils.isEmpty(userId)) {
                        builder.append(userId);
                    }
                    if (code != null) {
                        if (!TextUtils.isEmpty(userId)) {
                            builder.append("-");
                        }
                        builder.append(code);
                    }
                    builder.append(")");
                    suffix = builder.toString();
                }
            }
            return this;
        }

        private String buildReason() {
            // With no prefix the suffix is dropped too, so the reason is empty.
            return TextUtils.isEmpty(prefix) ? "" : (prefix + suffix);
        }

        public CacheKey build() {
            return new CacheKey(buildReason());
        }
    }
}
