/*
 * Keeps the login channel configuration: a map from LoginType to ProviderState, plus global flags,
 * text fields and cache validity data. Each ProviderState holds a provider's enabled flag,
 * permissions, URL, icon set and API type. The constructor fills the map with seven default
 * states, and setProvider replaces entries one type at a time. Icons are drawn in two steps:
 * preloadIcons fetches the icon URLs on a background thread and then sets iconsLoaded. Until that
 * flag is true, buildIcon and buildIconPair return null.
 */
package com.netease.mpay.oversea.task.modules.response;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.PlatformChecker;
import com.netease.mpay.oversea.session.model.LoginType;
import com.netease.mpay.oversea.session.storage.image.ImageLoader;
import com.netease.mpay.oversea.widget.DrawableFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Login channel configuration: per-provider state, icon URLs and the JS API whitelist. Defaults come from
 * the constructor until providers are replaced via setProvider.
 */
public class LoginChannelsResponse extends Response {
    public boolean enabled;
    public boolean visible;

    /**
     * Set only by the preload thread, after it has gone over every provider; it gates both icon
     * builders.
     */
    public boolean iconsLoaded;
    public IconUrls texts;
    public ValidityInfo cache;

    /**
     * Keyed by LoginType; setProvider replaces a whole entry rather than merging fields into it.
     */
    private HashMap<LoginType, ProviderState> providers;

    public ArrayList<String> jsApiWhitelist;

    public boolean debugMode;

    public boolean unbindEnabled;

    /**
     * Plain holder of three strings, stored exactly as passed, nulls included.
     */
    public static class IconUrls {
        public String bindUserDescription;
        public String switchAccountDescription;
        public String loadUserConfirm;

        public IconUrls(String bindUser, String switchAccount, String loadUser) {
            bindUserDescription = bindUser;
            switchAccountDescription = switchAccount;
            loadUserConfirm = loadUser;

        }
    }

    /**
     * A fresh instance has expire 0, no version and an empty domain list, so it carries no cache
     * data.
     */
    public static class ValidityInfo {
        public long expire;
        public String version;
        public ArrayList<String> domains;

        public ValidityInfo() {
            expire = 0;
            version = null;
            domains = new ArrayList<String>();
        }
    }


    /**
     * Describes a provider's icons: an optional single default icon and an optional pair used for
     * two drawable states. The two flags record which of these are present.
     */
    public static class IconSet {
        private boolean hasDefault;
        private boolean hasPair;

        private String primary;
        private String secondary;
        private String defaultUrl;

        public boolean isDefault() {
            return hasDefault;
        }

        public boolean isPaired() {
            return hasPair;
        }

        public String getPrimary() {
            return primary;
        }

        public String getSecondary() {
            return secondary;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }

        /**
         * Example: primary "a", secondary empty and default null give hasPair true and hasDefault
         * false, with both pair slots set to "a". When both pair inputs are empty, hasPair stays
         * false and both slots take the secondary value.
         */
        public IconSet(String primary, String secondary, String defaultIcon) {

            hasDefault = false;
            hasPair = false;

            if (TextUtils.isEmpty(defaultIcon)) {
                hasDefault = false;
            } else {
                hasDefault = true;
            }
            defaultUrl = defaultIcon;


            if (!TextUtils.isEmpty(primary) || !TextUtils.isEmpty(secondary)) {
                hasPair = true;
            }

            if (!TextUtils.isEmpty(primary) && !TextUtils.isEmpty(secondary)) {
                this.primary = primary;
                this.secondary = secondary;
            } else {
                // only one icon of the pair given: use it for both states
                this.primary = this.secondary = (!TextUtils.isEmpty(primary) ? primary : secondary);
            }
        }
    }


    /**
     * Mutable per-provider settings. A new state has only its enabled flag set; permissions, url,
     * icons and apiType stay null until their setters fill them.
     */
    public static class ProviderState {
        private boolean enabled;
        private ArrayList<String> permissions;
        private String url;
        private IconSet icons;
        private String apiType;

        public ProviderState(boolean enable) {
            enabled = enable;
            permissions = null;
            url = null;
            icons = null;
            apiType = null;
        }

        public void setIcons(IconSet paired) {
            icons = paired;
        }

        public void setApiType(String apiType) {
            this.apiType = apiType;
        }

        public void setEnabled(boolean enable) {
            enabled = enable;
        }

        /**
         * Empty or null permissions are ignored, and the list is created on the first accepted
         * one. The list therefore stays null when none was accepted, while duplicates are kept.
         */
        public void addPermission(String permission) {
            if (!TextUtils.isEmpty(permission)) {
                if (permissions == null) {
                    permissions = new ArrayList<String>();
                }
                permissions.add(permission);
            }
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Defaults: enabled and visible true, debug and unbind off, and icons not loaded. The text
     * fields start null, and initProviders supplies the seven provider entries.
     */
    public LoginChannelsResponse() {
        providers = new HashMap<LoginType, ProviderState>();

        enabled = true;
        iconsLoaded = false;
        texts = new IconUrls(null, null, null);
        cache = new ValidityInfo();

        debugMode = false;

        jsApiWhitelist = new ArrayList<String>();

        unbindEnabled = false;

        initProviders();

        visible = true;
    }

    /**
     * Returns null until preloading has finished, for a null context, empty game or null type, and
     * when the provider has no icon set or no default URL. Otherwise it loads the default icon as
     * a bitmap sized by the icon_30 dimension on both sides and wraps it as a drawable.
     */
    public Drawable buildIcon(Context ctx, String game, LoginType pType) {
        if (!iconsLoaded || ctx == null || TextUtils.isEmpty(game) || pType == null) {
            return null;
        }


        IconSet pair = providers.get(pType).icons;

        if (pair == null || !pair.isDefault()) {
            return null;
        } else {
            return DrawableFactory.createBitmapDrawable(ctx, ImageLoader.loadBitmap(ctx, game, pair.getDefaultUrl(), ctx.getResources().getDimensionPixelOffset(R.dimen.netease_mpay_oversea__icon_30), ctx.getResources().getDimensionPixelOffset(R.dimen.netease_mpay_oversea__icon_30)));
        }

    }

    /**
     * Uses the same gates as buildIcon, but needs the pair instead of the default. It loads
     * primary and secondary at the icon_80 dimension and combines them into a state drawable. If
     * either bitmap fails to load, null is returned rather than a drawable missing one state.
     */
    public Drawable buildIconPair(Activity ctx, String game, LoginType pType) {
        if (!iconsLoaded || ctx.isFinishing() || TextUtils.isEmpty(game) || pType == null) {
            return null;
        }


        IconSet pair = providers.get(pType).icons;

        if (pair == null || !pair.isPaired()) {
            return null;
        }
        Bitmap bigPic = ImageLoader.loadBitmap(ctx, game, pair.getPrimary(), ctx.getResources().getDimensionPixelOffset(R.dimen.netease_mpay_oversea__icon_80), ctx.getResources().getDimensionPixelOffset(R.dimen.netease_mpay_oversea__icon_80));
        Bitmap smallPic = ImageLoader.loadBitmap(ctx, game, pair.getSecondary(), ctx.getResources().getDimensionPixelOffset(R.dimen.netease_mpay_oversea__icon_80), ctx.getResources().getDimensionPixelOffset(R.dimen.netease_mpay_oversea__icon_80));

        if (bigPic == null || smallPic == null) {
            return null;
        } else {
            return DrawableFactory.createStateDrawable(ctx, bigPic, smallPic);
        }

    }

    /**
     * Only GOOGLE and GUEST start enabled. Because put overwrites, calling this again resets these
     * seven types to fresh states with no URL, icons or permissions.
     */
    public void initProviders() {
        providers.put(LoginType.GOOGLE, new ProviderState(true));
        providers.put(LoginType.FACEBOOK, new ProviderState(false));
        providers.put(LoginType.TWITTER, new ProviderState(false));
        providers.put(LoginType.GUEST, new ProviderState(true));
        providers.put(LoginType.STEAM, new ProviderState(false));
        providers.put(LoginType.INHERIT, new ProviderState(false));
        providers.put(LoginType.DMM, new ProviderState(false));

    }

    /**
     * Returns at once, and the thread does the work. While holding the providers lock, it preloads
     * the primary, secondary and default URL of each provider that has an icon set, passing empty
     * or null URLs through as they are. It then sets iconsLoaded, which happens even when no
     * provider has icons.
     */
    public void preloadIcons(final Activity ctx, final String game) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (providers) {
                    for (ProviderState state : providers.values()) {
                        if (state != null && state.icons != null) {
                            ImageLoader.preload(ctx, game, state.icons.primary);
                            ImageLoader.preload(ctx, game, state.icons.secondary);
                            ImageLoader.preload(ctx, game, state.icons.defaultUrl);
                        }
                    }
                    iconsLoaded = true;
                }

            }
        }).start();
    }


    /**
     * A null type or state is ignored, so an entry cannot be removed this way; otherwise the
     * stored state for the type is replaced.
     */
    public void setProvider(@NonNull LoginType type, ProviderState state) {
        if (type == null || state == null) {
            return;
        }
        providers.remove(type);
        providers.put(type, state);
    }

    public boolean isGoogleGamesEnabled(){
        ProviderState state=providers.get(LoginType.GOOGLE);
        // True only when the Google api type is exactly "games" and the games SDK is present; an
        // empty or null api type yields false.
        return TextUtils.isEmpty(state.apiType)?false:state.apiType.equals("games")? PlatformChecker.hasGamesSdk():false;
    }

    public boolean isProviderEnabled(LoginType type) {
        // Throws NullPointerException for a type missing from providers, unlike getUrl.
        return providers.get(type).enabled;
    }

    public String getInheritUrl() {
        return getUrl(LoginType.INHERIT);
    }

    /**
     * Returns null both for a type with no entry and for a state whose URL was never set.
     */
    public String getUrl(LoginType type) {
        ProviderState state=providers.get(type);
        return state==null?null:state.url;
    }

    public String getSteamUrl() {
        return getUrl(LoginType.STEAM);
    }

    public ArrayList<String> getPermissions(LoginType type) {
        // May return null when no non-empty permission was added.
        return providers.get(type).permissions;
    }

    public String getDmmUrl() {
        return getUrl(LoginType.DMM);
    }

    public ProviderState getProvider(LoginType type) {
        return providers.get(type);
    }

}
