/*
 * Models a stored login session: user id, tokens, account, current and default login type, a
 * remember-me flag, the list of linked providers and a bit mask of which ones are active, plus
 * provider extras. It converts to and from a Codec string map whose nested provider list is
 * hex-encoded. New instances come from fromBytes or from Builder. build merges state from a
 * previous session for the same user, can re-pick the login type from the providers, and then
 * applies a provider extra. The declaration order of LoginType decides which provider wins when
 * the type is re-picked.
 */
package com.netease.mpay.oversea.session.model;

import android.text.TextUtils;

import com.netease.mpay.oversea.data.Codec;
import com.netease.mpay.oversea.task.modules.request.CommonRequest;
import com.netease.mpay.oversea.security.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginInfo {
    /**
     * Provider-specific entries kept next to the fixed fields. They are serialized into the same
     * map, and fromBytes refills them from whatever keys it does not consume.
     */
    private HashMap<String, String> extras;

    public String loginToken;

    public String userId;
    public String token;
    public LoginType loginType;
    public LoginType defaultType;
    public boolean rememberMe = true;
    public ArrayList<LoginType> providers;
    public String account;

    // bit flags: GOOGLE 1, FACEBOOK 2, TWITTER 4, DMM 8, STEAM 16
    public int providerMask = 0;

    /**
     * Replaces the whole mask with the single bit for the type, so a new instance starts with only
     * its own provider active. Types without a bit, such as GUEST, give 0.
     */
    protected void setProvider(LoginType type) {
        if (type == LoginType.GOOGLE) {
            providerMask = 1;
        } else if (type == LoginType.FACEBOOK) {
            providerMask = 2;
        } else if (type == LoginType.TWITTER) {
            providerMask = 4;
        } else if (type == LoginType.DMM) {
            providerMask = 8;
        } else if (type == LoginType.STEAM) {
            providerMask = 16;
        } else {
            providerMask = 0;
        }
    }

    /**
     * Sets or clears one bit and keeps the others. For example, mask 3 with FACEBOOK cleared is 3
     * & 0xFFFFFFFD = 1. Types without a bit leave the mask unchanged.
     */
    private void setProviderBit(LoginType type, boolean value) {
        if (type == LoginType.GOOGLE) {
            providerMask = value ? (providerMask | 1) : (providerMask & 0xFFFFFFFE);
        } else if (type == LoginType.FACEBOOK) {
            providerMask = value ? (providerMask | 2) : (providerMask & 0xFFFFFFFD);
        } else if (type == LoginType.TWITTER) {
            providerMask = value ? (providerMask | 4) : (providerMask & 0xFFFFFFFB);
        } else if (type == LoginType.DMM) {
            providerMask = value ? (providerMask | 8) : (providerMask & 0xFFFFFFF7);
        } else if (type == LoginType.STEAM) {
            providerMask = value ? (providerMask | 16) : (providerMask & 0xFFFFFFEF);
        } else {
            providerMask |= 0;
        }
    }

    private LoginInfo(String userId, String token, String loginToken, String account, LoginType targetType, ArrayList<LoginType> providers) {
        this.userId = userId;
        this.token = token;
        this.loginToken = loginToken;
        this.loginType = targetType;
        this.defaultType = targetType;
        this.providers = providers;
        this.account = account;
        this.extras = new HashMap<>();
        setProvider(loginType);
    }

    /**
     * Chooses the provider with the highest enum ordinal among the active ones, and falls back to
     * the full providers list when none is active. For providers [TWITTER, FACEBOOK], mask 4 picks
     * TWITTER, and mask 0 picks FACEBOOK. An empty list leaves UNKNOWN. Both loginType and
     * defaultType are set to the result.
     */
    private LoginInfo resolveLoginType() {
        LoginType type = LoginType.UNKNOWN;
        ArrayList<LoginType> activeProviders = activeProviders();
        for (LoginType e : activeProviders) {
            if (e.ordinal() > type.ordinal()) {
                type = e;
            }
        }
        if (type == LoginType.UNKNOWN) {
            for (LoginType e : providers) {
                if (e.ordinal() > type.ordinal()) {
                    type = e;
                }
            }
        }
        loginType = type;
        defaultType = type;
        return this;
    }

    /**
     * Keeps the entries of providers whose bit is set in the mask, in list order. GUEST, INHERIT
     * and UNKNOWN never appear because they have no bit.
     */
    private ArrayList<LoginType> activeProviders() {
        ArrayList<LoginType> activeProviders = new ArrayList<LoginType>();
        for (LoginType e : providers) {
            if (e == LoginType.GOOGLE) {
                if ((providerMask & 1) == 1) {
                    activeProviders.add(LoginType.GOOGLE);
                }
            } else if (e == LoginType.FACEBOOK) {
                if ((providerMask & 2) == 2) {
                    activeProviders.add(LoginType.FACEBOOK);
                }
            } else if (e == LoginType.TWITTER) {
                if ((providerMask & 4) == 4) {
                    activeProviders.add(LoginType.TWITTER);
                }
            } else if (e == LoginType.DMM) {
                if ((providerMask & 8) == 8) {
                    activeProviders.add(LoginType.DMM);
                }
            } else if (e == LoginType.STEAM) {
                if ((providerMask & 16) == 16) {
                    activeProviders.add(LoginType.STEAM);
                }
            }
        }
        return activeProviders;
    }

    private void applyExtra(ProviderExtra extra) {
        if (extra != null) {
            // Entries from the extra overwrite existing extras with the same key.
            extras.putAll(extra.toMap());
        }
    }

    /**
     * Only FACEBOOK produces an extra, read from the same keys FacebookExtra writes. Every other
     * type returns null.
     */
    public ProviderExtra buildExtra() {
        ProviderExtra ret = null;
        switch (loginType) {
            case FACEBOOK:
                if (extras != null)
                    ret = new FacebookExtra(extras.get("fb_uid"), extras.get("fb_access_token"));
                else
                    ret = new FacebookExtra(null, null);
                break;
        }
        return ret;
    }

    public boolean hasCredentials() {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
    }

    /**
     * userId is kept, so hasCredentials returns false afterwards because the token is gone.
     */
    public void clearCredentials() {
        token = null;
        switch (loginType) {
            case FACEBOOK:
                if (extras != null) {
                    extras.remove("fb_uid");
                    extras.remove("fb_access_token");
                }
                break;
        }
    }

    public byte[] toBytes() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (extras != null) {
            map.putAll(extras);
        }
        // The fixed keys are put after the extras, so they win over any extra with the same key.
        map.put("1", userId);
        map.put("2", token);
        map.put("3", loginToken);
        map.put("2", token);
        map.put("5", account);
        map.put("7", String.valueOf(defaultType.getCode()));
        map.put("8", rememberMe ? "1" : "0");
        map.put("10", providerMask + "");

        ArrayList<byte[]> providerArray = new ArrayList<byte[]>();
        if (providers != null) {
            for (LoginType e : providers) {
                // Each provider is stored as the bytes of its decimal code string, for example
                // FACEBOOK as "4".
                providerArray.add(String.valueOf(e.getCode()).getBytes());
            }
        }

        // Key "4" only ever holds FACEBOOK, GOOGLE or GUEST. For loginType TWITTER with providers
        // [TWITTER, GOOGLE], the first FACEBOOK or GOOGLE in the list wins, giving GOOGLE's code
        // 3. With neither in the list, it stays GUEST.
        if (loginType == LoginType.FACEBOOK || loginType == LoginType.GOOGLE || loginType == LoginType.GUEST) {
            map.put("4", String.valueOf(loginType.getCode()));
        } else {
            map.put("4", String.valueOf(LoginType.GUEST.getCode()));
            if (providers != null) {
                for (LoginType e : providers) {
                    if (e == LoginType.FACEBOOK || e == LoginType.GOOGLE) {
                        map.put("4", String.valueOf(e.getCode()));
                        break;
                    }
                }
            }
        }

        map.put("6", ByteUtils.bytesToHex(Codec.encodeList(providerArray)));
        return Codec.encodeMap(map);
    }

    /**
     * Returns null when the payload is not a string map, when both "7" and "4" are empty, or when
     * the type code or mask is not a number. The remaining bad fields are tolerated.
     */
    public static LoginInfo fromBytes(byte[] data) {
        HashMap<String, String> map = null;
        LoginInfo ret = null;
        try {
            map = Codec.castMap((HashMap<String, String>) Codec.decode(data), String.class, String.class);
        } catch (ClassCastException e) {
            return ret;
        }
        if (map == null) {
            return ret;
        }
        String providersHex = null;
        ArrayList<byte[]> providerArray = null;
        try {
            // A missing or wrongly shaped provider list leaves providerArray null, which gives an
            // empty providers list.
            providersHex = map.remove("6");
            if (providersHex != null) {
                providerArray = Codec.castList((ArrayList<Object>) Codec.decode(ByteUtils.hexToBytes(providersHex)), byte[].class);
            }
        } catch (ClassCastException e) {
        }
        ArrayList<LoginType> providers = new ArrayList<LoginType>();
        if (providerArray != null) {
            for (byte[] element : providerArray) {
                try {
                    // Elements that are not numeric are skipped. A numeric code with no matching
                    // constant is added as UNKNOWN.
                    providers.add(LoginType.fromCode(Integer.valueOf(new String(element))));
                } catch (Exception ex) {
                }
            }
        }

        String rememberMe = map.remove("8");
        String defaultTypeCode = map.remove("7");

        String loginTypeCode = map.remove("4");
        String providerMask = map.remove("10");

        // Records without "7" fall back to the login type stored under "4".
        if (TextUtils.isEmpty(defaultTypeCode)) {
            defaultTypeCode = loginTypeCode;
        }
        if (!TextUtils.isEmpty(defaultTypeCode)) {
            try {
                String userId = map.remove("1");
                String token = map.remove("2");
                String loginToken = map.remove("3");
                String account = map.remove("5");
                // This one code sets both loginType and defaultType, and the constructor's
                // single-bit mask is replaced below when "10" is present.
                LoginType type = LoginType.fromCode(Integer.valueOf(defaultTypeCode));
                LoginInfo info = new LoginInfo(userId, token, loginToken, account, type, providers);
                // Every key not removed above, "6" included, has already been taken out, so only
                // extras remain.
                info.extras = map;

                // "1" means true, any other non-empty value means false, and a missing value
                // defaults to true.
                if (!TextUtils.isEmpty(rememberMe)) {
                    if (rememberMe.equals("1")) {
                        info.rememberMe = true;
                    } else {
                        info.rememberMe = false;
                    }
                } else {
                    info.rememberMe = true;
                }

                if (!TextUtils.isEmpty(providerMask)) {
                    info.providerMask = Integer.valueOf(providerMask);
                }
                ret = info;
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    /**
     * Collects the fields for a new LoginInfo. build creates the object, merges it with a previous
     * session for the same user, re-picks the login type when needed, and applies the extra last.
     */
    public static class Builder {
        private LoginInfo previous;
        /**
         * Set by the constructor and by withRequestType, and decides whether build calls
         * resolveLoginType.
         */
        private boolean needsResolve = false;
        private ArrayList<LoginType> providers;

        private String userId;
        private String token;
        private String loginToken;
        private String account;
        private ProviderExtra extra;
        private LoginType targetType;
        private LoginType loginType;


        /**
         * Runs only when the previous session has the same userId. It copies previous extras and,
         * if the account is empty, the previous account. With a targetType, that type's bit is
         * cleared in the previous mask, and FACEBOOK also empties the copied extras. Without one,
         * the new login type's bit is set. Either way, the new info takes the previous mask. For
         * example, previous mask 2 plus a GOOGLE login gives 3, and targetType FACEBOOK on mask 3
         * gives 1.
         */
        private void mergeInto(LoginInfo other) {
            if (other != null && previous != null && previous.userId.equals(other.userId)) {
                other.extras.putAll(previous.extras);
                other.account = TextUtils.isEmpty(other.account) ? previous.account : other.account;
                if (targetType != null) {
                    if (LoginType.FACEBOOK == targetType) {
                        if (other.extras != null) {
                            other.extras.clear();
                        }

                    }

                    if (previous.loginType != targetType) {
                        // rememberMe carries over only when switching away from the previous type.
                        // Otherwise it stays at the default true.
                        other.rememberMe = previous.rememberMe;
                    }
                    // This changes the previous LoginInfo object itself, not a copy.
                    previous.setProviderBit(targetType, false);
                } else {
                    previous.setProviderBit(other.loginType, true);
                }
                other.providerMask = previous.providerMask;
            }
        }


        public Builder(String userId, String token, String loginToken, String account, LoginType type, ArrayList<LoginType> providers) {
            this.userId = userId;
            this.token = token;
            this.loginToken = loginToken;
            this.account = account;
            this.loginType = type;
            this.providers = providers;
            // For providers [GOOGLE], type GUEST needs resolving and type GOOGLE does not. A null
            // or empty list never does.
            needsResolve = (providers != null && !providers.isEmpty() && !providers.contains(type));
        }


        public Builder withExtra(ProviderExtra extra) {
            this.extra = extra;
            return this;
        }

        public Builder withPrevious(LoginInfo previous) {
            this.previous = previous;
            return this;
        }

        public Builder withTargetType(LoginType targetType) {
            this.targetType = targetType;
            return this;
        }

        public Builder withRequestType(CommonRequest.LoginScene requestType) {
            if (requestType != null) {
                if (requestType == CommonRequest.LoginScene.BIND_USER) {
                    // Binding a user forces resolution whenever there is a providers list,
                    // whatever it holds.
                    needsResolve = providers != null;
                }
            }
            return this;
        }

        /**
         * The merge must run before resolving because activeProviders reads the merged mask. The
         * extra is applied last so its keys override the extras copied from the previous session.
         */
        public LoginInfo build() {
            LoginInfo info = new LoginInfo(userId, token, loginToken, account, loginType, providers);
            mergeInto(info);
            if (needsResolve) {
                info.resolveLoginType();
            }
            info.applyExtra(extra);
            return info;
        }
    }

    /**
     * Writes uid and token under fb_uid and fb_access_token, the same keys that buildExtra reads
     * and clearCredentials removes.
     */
    public static class FacebookExtra extends ProviderExtra {
        public String uid;
        public String accessToken;

        public FacebookExtra(String uid, String accessToken) {
            this.uid = uid;
            this.accessToken = accessToken;
        }

        @Override
        HashMap<String, String> toMap() {
            HashMap<String, String> ret = new HashMap<String, String>();
            ret.put("fb_uid", uid);
            ret.put("fb_access_token", accessToken);
            return ret;
        }
    }

    /**
     * The map from toMap is merged into LoginInfo extras by applyExtra.
     */
    public static abstract class ProviderExtra {

        abstract HashMap<String, String> toMap();
    }
}
