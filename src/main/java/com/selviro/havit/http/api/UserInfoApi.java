package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * The account of a uid; the server answers it only to that account's token header.
 */
public final class UserInfoApi implements IRequestApi {

    private String uuid;

    public UserInfoApi(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getApi() {
        return "api/user/info";
    }
}
