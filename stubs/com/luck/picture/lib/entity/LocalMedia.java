package com.luck.picture.lib.entity;

/**
 * Stand-in for PictureSelector's LocalMedia: a photo taken, with its compressed copy when one was made.
 */
public class LocalMedia {
    private final String realPath;
    private String compressPath;

    public LocalMedia(String realPath) {
        this.realPath = realPath;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
