package com.luck.picture.lib.interfaces;

/**
 * Stand-in for PictureSelector's OnKeyValueResultCallbackListener: a compressed file for its source.
 */
public interface OnKeyValueResultCallbackListener {
    void onCallback(String srcPath, String resultPath);
}
