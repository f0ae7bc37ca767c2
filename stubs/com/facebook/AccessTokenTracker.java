/*
 * Stand-in for the Facebook SDK's token tracker (the Facebook SDK cannot be had here): hears each
 * change of the current access token from its creation until stopTracking().
 */
package com.facebook;

public abstract class AccessTokenTracker {
    /**
     * Unlike the Facebook SDK, no check that sdkInitialize ran.
     */
    public AccessTokenTracker() {
        AccessToken.track(this, true);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        AccessToken.track(this, false);
    }
}
