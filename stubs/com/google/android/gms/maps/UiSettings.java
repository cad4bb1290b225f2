package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings; the stand-in map shows no controls.
 */
public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
