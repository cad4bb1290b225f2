package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' OnFailureListener.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
