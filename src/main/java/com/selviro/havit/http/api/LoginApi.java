package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Logs in with an e-mail address and the code sent to it (type "2").
 */
public final class LoginApi implements IRequestApi {

    private String type;
    private String email;
    private String code;

    public LoginApi(String type, String email, String code) {
        this.type = type;
        this.email = email;
        this.code = code;
    }

    @Override
    public String getApi() {
        return "api/user/login";
    }

    /** A login's reply, also GoogleLoginApi's: the account and its new token. */
    public static final class Bean {

        private UserInfo userInfo;
        private String token;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public String getToken() {
            return token;
        }

        public static final class UserInfo {

            private String uid;

            public String getUid() {
                return uid;
            }
        }
    }
}
