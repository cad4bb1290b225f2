/*
 * Authenticator that sends no request: getAuthData yields null and every response is rejected, yet
 * isAuthPassed always reports success.
 */
package com.selviro.havit.other.sdk.abmate.auth;

/**
 * 默认的鉴权管理器，不会发起鉴权，只会直接返回鉴权通过
 */
public final class NullAuthenticator implements Authenticator {

    @Override
    public void reset() {

    }

    @Override
    public byte[] getAuthData() {
        return null;
    }

    @Override
    public boolean handleAuthData(byte[] response) {
        return false;
    }

    @Override
    public boolean isAuthPassed() {
        return true;
    }
}
