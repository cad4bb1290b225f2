package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions; the stand-in map draws no marker.
 */
public final class MarkerOptions {

    public MarkerOptions position(LatLng latLng) {
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
