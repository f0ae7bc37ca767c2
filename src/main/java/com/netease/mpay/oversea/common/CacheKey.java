package com.netease.mpay.oversea.common;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.oversea.storage.AccountLoader;
import com.netease.mpay.oversea.session.model.AuthPayload;

/**
 * Holds a key made from a resource prefix plus an optional account suffix; an empty prefix gives
 * an empty key.
 */
public class CacheKey {
    private String key;

    public CacheKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public static class Builder {
        private String baseKey;
        private String prefix;
        private String suffix;

        public Builder(String baseKey) {
            this.baseKey = baseKey;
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
        public Builder appendSuffix(Activity activity, Integer nonce) {
            if (activity != null && !activity.isFinishing()) {
                AuthPayload payload = null;
                // The account is loaded only when the base key is not empty; otherwise only the
                // nonce can fill the suffix.
                if (!TextUtils.isEmpty(baseKey)) {
                    payload = new AccountLoader(activity, baseKey).getAuthPayload();
                }
                String userId = "";
                if (payload != null && !TextUtils.isEmpty(payload.uid)) {
                    userId = payload.uid;
                }
                // Example: uid "42" with nonce 7 gives "(#42-7)", nonce only gives "(#7)", uid
                // only gives "(#42)"; with neither the suffix stays empty.
                if (nonce != null || !TextUtils.isEmpty(userId)) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("(#");
                    if (!TextUtils.isEmpty(userId)) {
                        builder.append(userId);
                    }
                    if (nonce != null) {
                        if (!TextUtils.isEmpty(userId)) {
                            builder.append("-");
                        }
                        builder.append(nonce);
                    }
                    builder.append(")");
                    suffix = builder.toString();
                }
            }
            return this;
        }

        private String buildSuffix() {
            // With no prefix the suffix is dropped too, so the key is empty.
            return TextUtils.isEmpty(prefix) ? "" : (prefix + suffix);
        }

        public CacheKey build() {
            return new CacheKey(buildSuffix());
        }
    }
}
