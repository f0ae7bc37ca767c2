/*
 * Stand-in for Twitter Kit's TwitterCore: the initialised app config and the signed-in session.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    TwitterAuthConfig authConfig;
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    /**
     * Works before Twitter.initialize here; Twitter Kit throws IllegalStateException then.
     */
    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
