/*
 * Stand-in for the Facebook SDK's sign-in behaviours (the Facebook SDK cannot be had here): through
 * the Facebook app when it is installed, or always through the web page.
 */
package com.facebook.login;

public enum LoginBehavior {
    /**
     * The SDK has more behaviours than these two.
     */
    NATIVE_WITH_FALLBACK, WEB_VIEW_ONLY
}
