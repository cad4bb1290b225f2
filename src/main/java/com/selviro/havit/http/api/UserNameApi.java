package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Updates the profile of the token header's account: its avatar URL.
 */
public final class UserNameApi implements IRequestApi {

    private String headImage;

    public UserNameApi(String headImage) {
        this.headImage = headImage;
    }

    @Override
    public String getApi() {
        return "api/user/update";
    }

    public static final class Bean {
    }
}
