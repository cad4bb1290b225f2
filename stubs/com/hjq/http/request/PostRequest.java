package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Stand-in for EasyHttp's PostRequest (com.hjq EasyHttp, not served): sends the fields as a form
 * body.
 */
public final class PostRequest extends HttpRequest<PostRequest> {

    public PostRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    @Override
    Request.Builder createRequest(String url, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        params.forEach(body::add);
        return new Request.Builder().url(url).post(body.build());
    }
}
