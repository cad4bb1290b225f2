package com.selviro.havit.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Binds a shop order to the account of the token; the reply's message tells the result.
 */
public final class OrderBindApi implements IRequestApi {

    private String orderNo;
    private String contactInformation;
    private String token;

    public OrderBindApi(String orderNo, String contactInformation, String token) {
        this.orderNo = orderNo;
        this.contactInformation = contactInformation;
        this.token = token;
    }

    @Override
    public String getApi() {
        return "api/order/bind";
    }
}
