package com.hjq.http.listener;

/**
 * Stand-in for EasyHttp's HttpCallback (com.hjq EasyHttp, not served): hands a reply on to the
 * listener it wraps, usually the screen that made the request. Its type argument names the type
 * the JSON reply is read into.
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    private final OnHttpListener mListener;

    public HttpCallback(OnHttpListener listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSucceed(T result) {
        if (mListener != null) {
            mListener.onSucceed(result);
        }
    }

    @Override
    public void onFail(Exception e) {
        if (mListener != null) {
            mListener.onFail(e);
        }
    }
}
