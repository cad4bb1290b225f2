package com.hjq.http.listener;

/**
 * Stand-in for EasyHttp's OnHttpListener (com.hjq EasyHttp, not served): what a request reports
 * its outcome to. Screens implement it and hand themselves to HttpCallback.
 */
public interface OnHttpListener<T> {

    void onSucceed(T result);

    /** The request calls this form; {@code changed} tells a reply that differs from a cached one. */
    default void onSucceed(T result, boolean changed) {
        onSucceed(result);
    }

    void onFail(Exception e);
}
