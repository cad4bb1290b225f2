package com.hjq.http;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Stand-in for EasyHttp's EasyConfig (com.hjq EasyHttp, not served): the client, the server URL
 * and the headers that every request uses. Set up once with
 * {@code EasyConfig.with(client).setServer(url).into()}.
 */
public final class EasyConfig {

    private static EasyConfig sConfig;

    private final OkHttpClient mClient;
    private final Map<String, String> mHeaders = new HashMap<>();
    private String mServer;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig has not been set up");
        }
        return sConfig;
    }

    /** The base URL that request paths are added to, ending in a slash. */
    public EasyConfig setServer(String url) {
        mServer = url;
        return this;
    }

    /** Sends the header with every request from now on; a null key or value is ignored. */
    public EasyConfig addHeader(String key, String value) {
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
        return this;
    }

    /** Makes this the configuration that getInstance returns. */
    public void into() {
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public String getServer() {
        return mServer;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
