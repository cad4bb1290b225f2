package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Deletes the account of the token header.
 */
public final class LogOffApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/user/logoff";
    }

    public static final class Bean {
    }
}
