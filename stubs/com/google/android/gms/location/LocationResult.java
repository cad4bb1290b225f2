package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationResult.
 */
public final class LocationResult {
}
