package com.luck.picture.lib.basic;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for PictureSelector (not served): takes a photo with the system camera through
 * Android's own ACTION_IMAGE_CAPTURE.
 */
public final class PictureSelector {
    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelectionCameraModel openCamera(int mimeType) {
        return new PictureSelectionCameraModel(fragment);
    }
}
