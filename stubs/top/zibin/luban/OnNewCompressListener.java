package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for Luban's OnNewCompressListener.
 */
public interface OnNewCompressListener {
    void onStart();

    void onSuccess(String source, File compressFile);

    void onError(String source, Throwable e);
}
