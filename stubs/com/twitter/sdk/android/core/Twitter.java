/*
 * Stand-in for Twitter Kit's Twitter (the Twitter sign-in service cannot be had here): initialising
 * hands the app's consumer key and secret to TwitterCore.
 */
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
        TwitterCore.getInstance().authConfig = config.authConfig;
    }
}
