package com.selviro.havit.other.sdk.abmate.auth;

public interface Authenticator {

    /**
     * 重置状态
     */
    void reset();

    /**
     * 获取鉴权数据
     *
     * @return 新发起的鉴权请求的数据
     */
    byte[] getAuthData();

    /**
     * Processes the device's reply to the request built by getAuthData.
     */
    boolean handleAuthData(byte[] response);

    /**
     * 查询鉴权是否通过
     *
     * @return 通过返回true，未通过返回false
     */
    boolean isAuthPassed();
}
