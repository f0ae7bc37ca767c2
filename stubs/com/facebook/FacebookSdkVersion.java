/*
 * Stand-in for the Facebook SDK's version class (the Facebook SDK cannot be had here); its
 * presence tells that the SDK is packaged.
 */
package com.facebook;

public final class FacebookSdkVersion {
    public static final String BUILD = "4.18.0";
}
