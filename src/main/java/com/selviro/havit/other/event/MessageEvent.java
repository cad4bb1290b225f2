/*
 * Carries an event code and an untyped payload posted through EventUtils.
 */
package com.selviro.havit.other.event;

public class MessageEvent {

    public int type;
    public Object data;

    public MessageEvent(int type,Object data) {
        this.type = type;
        this.data = data;

    }
}
