package com.selviro.havit.constant;

/**
 * Wearing style of a model, returned by Product.getType.
 */
public enum DeviceType {

    //头戴式
    DEVICE_TYPE_HEADSET,

    //入耳式
    DEVICE_TYPE_IN_EAR,

    //半入耳式
    DEVICE_TYPE_HALF_IN_EAR,

    //开放式耳机
    DEVICE_TYPE_OPEN,
}
