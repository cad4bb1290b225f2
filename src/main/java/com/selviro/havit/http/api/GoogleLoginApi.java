package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Logs in with a Google account (type "3"); the reply is a LoginApi.Bean.
 */
public final class GoogleLoginApi implements IRequestApi {

    private String account;
    private String type;

    public GoogleLoginApi(String account, String type) {
        this.account = account;
        this.type = type;
    }

    @Override
    public String getApi() {
        return "api/user/google";
    }
}
