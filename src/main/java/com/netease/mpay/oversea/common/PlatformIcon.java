/*
 * Maps a login type to the small icon and label string resources shown for that platform; the
 * Google icon depends on whether the cached login-channel response enables Google Games.
 */
package com.netease.mpay.oversea.common;

import com.netease.mpay.oversea.LoginManager2;
import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.session.model.LoginType;

public class PlatformIcon {
    public int iconRes;
    public int labelRes;

    PlatformIcon(int iconRes, int labelRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    /**
     * Both Google variants share the Google Play label. A type without a case returns null, so
     * callers must handle that, and a null loginType throws NullPointerException at the switch.
     */
    public static PlatformIcon forLoginType(LoginType loginType) {
        switch (loginType) {
            case GOOGLE: {
                if (LoginManager2.getInstance().getResponse().isGoogleGamesEnabled()) {
                    return new PlatformIcon(R.drawable.netease_mpay_oversea__ic_google_games_small, R.string.netease_mpay_oversea__google_play);
                } else {
                    return new PlatformIcon(R.drawable.netease_mpay_oversea__ic_google_small, R.string.netease_mpay_oversea__google_play);
                }
            }
            case FACEBOOK: {
                return new PlatformIcon(R.drawable.netease_mpay_oversea__ic_facebook_small, R.string.netease_mpay_oversea__facebook);
            }
            case TWITTER: {
                return new PlatformIcon(R.drawable.netease_mpay_oversea__ic_twitter_small, R.string.netease_mpay_oversea__twitter);
            }
            case STEAM: {
                return new PlatformIcon(R.drawable.netease_mpay_oversea__ic_steam_small, R.string.netease_mpay_oversea__steam);
            }
            case DMM: {
                return new PlatformIcon(R.drawable.netease_mpay_oversea__ic_dmm_small, R.string.netease_mpay_oversea__dmm);
            }
        }
        return null;
    }
}
