package com.jieli.jl_bt_ota.model.base;

/**
 * Stands in for the JieLi OTA library's error: a code and a message.
 */
public class BaseError {
    private final int code;
    private final String message;

    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "BaseError{code=" + code + ", message=" + message + "}";
    }
}
