package com.hjq.http.model;

/**
 * Stand-in for EasyHttp's HttpMethod (com.hjq EasyHttp, not served): the method of a download.
 */
public enum HttpMethod {
    GET
}
