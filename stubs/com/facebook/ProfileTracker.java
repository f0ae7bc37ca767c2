/*
 * Stand-in for the Facebook SDK's profile tracker (the Facebook SDK cannot be had here): hears each
 * change of the current profile from its creation until stopTracking().
 */
package com.facebook;

public abstract class ProfileTracker {
    /**
     * Unlike the Facebook SDK, no check that sdkInitialize ran.
     */
    public ProfileTracker() {
        Profile.track(this, true);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        Profile.track(this, false);
    }
}
