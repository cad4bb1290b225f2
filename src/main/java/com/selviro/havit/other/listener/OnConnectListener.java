/*
 * Callbacks for a connection attempt, where only onStart has a default, empty body.
 */
package com.selviro.havit.other.listener;

public interface OnConnectListener {

    default void onStart(){}

    void onSuccess();

    void onFailure();
}
