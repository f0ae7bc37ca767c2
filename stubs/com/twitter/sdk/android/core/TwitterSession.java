/*
 * Stand-in for Twitter Kit's TwitterSession: a signed-in Twitter user.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;
    /**
     * Twitter Kit gives these through getUserId and getUserName rather than public fields.
     */
    public final long userId;
    public final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
