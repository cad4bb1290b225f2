package com.hjq.http.listener;

import java.io.File;

/**
 * Stand-in for EasyHttp's OnDownloadListener (com.hjq EasyHttp, not served): what a download
 * reports, on the main thread.
 */
public interface OnDownloadListener {

    void onStart(File file);

    /** {@code progress} is the share written so far, in percent. */
    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    /** Called last, after onComplete or onError. */
    void onEnd(File file);
}
