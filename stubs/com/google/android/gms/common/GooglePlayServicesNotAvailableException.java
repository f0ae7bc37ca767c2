/*
 * Stand-in for Google Play services' exception for a device without Play services (not served
 * outside Google's repository).
 */
package com.google.android.gms.common;

/**
 * Lacks real errorCode.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
