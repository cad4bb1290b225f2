package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Asks for a verification code sent to an e-mail address.
 */
public final class GetRegisterCodeApi implements IRequestApi {

    private String email;
    private String type;
    private String platform;

    public GetRegisterCodeApi(String email, String type, String platform) {
        this.email = email;
        this.type = type;
        this.platform = platform;
    }

    @Override
    public String getApi() {
        return "api/code/send";
    }
}
