package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play services' FusedLocationProviderClient: hands on to Android's
 * LocationManager.
 */
public class FusedLocationProviderClient {
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last-known fix of the enabled providers, or null when none has one. Throws
     * SecurityException without a location permission.
     */
    public Task<Location> getLastLocation() {
        Location last = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return new Task<>(last);
    }

    /**
     * This client requests no updates, so there are none to remove.
     */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return new Task<>(null);
    }
}
