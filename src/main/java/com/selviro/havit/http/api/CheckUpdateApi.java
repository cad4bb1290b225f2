package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * The latest app version for a platform ("1").
 */
public final class CheckUpdateApi implements IRequestApi {

    private String platform;

    public CheckUpdateApi(String platform) {
        this.platform = platform;
    }

    @Override
    public String getApi() {
        return "api/app/version";
    }

    public static final class Bean {

        /** The version code, as text. */
        private String versionNum;

        public String getVersionNum() {
            return versionNum;
        }
    }
}
