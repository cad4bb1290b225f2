package com.hjq.http.config;

/**
 * Stand-in for EasyHttp's IRequestApi (com.hjq EasyHttp, not served): a request names its path
 * on the server; its fields are the parameters it sends.
 */
public interface IRequestApi {

    /** The path under EasyConfig's server, without a leading slash. */
    String getApi();
}
