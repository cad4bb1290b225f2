package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationAvailability.
 */
public final class LocationAvailability {
}
