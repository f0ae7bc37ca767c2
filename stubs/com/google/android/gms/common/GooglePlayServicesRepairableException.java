/*
 * Stand-in for Google Play services' exception for Play services that need an update or repair
 * (not served outside Google's repository).
 */
package com.google.android.gms.common;

/**
 * Lacks getConnectionStatusCode.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
