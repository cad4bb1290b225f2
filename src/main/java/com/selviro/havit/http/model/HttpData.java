package com.selviro.havit.http.model;

/**
 * The server's reply: a message and the payload of the request.
 */
public class HttpData<T> {

    private String message;
    private T data;

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
