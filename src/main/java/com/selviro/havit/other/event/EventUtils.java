/*
 * Defines integer event codes and posts them on the default EventBus, each wrapped with an
 * optional payload in a MessageEvent, for subscribers such as activities to switch on.
 */
package com.selviro.havit.other.event;

import org.greenrobot.eventbus.EventBus;

public class EventUtils {

    /**
     * Codes run in sequence from 1001, and subscribers match on the exact value, so each code must
     * stay unique among these constants.
     */
    public static final int DEVICE_NAME_UPDATE = 1001;
    public static final int NOISE_MODE_UPDATE = 1002;
    public static final int EQ_UPDATE = 1003;

    public static final int DEVICE_DISCONNECT = 1004;
    public static final int DEVICE_CONNECT = 1005;
    public static final int DEVICE_INFO_UPDATE = 1006;

    public static final int GAME_MODE_CHANGE = 1007;
    public static final int PLAYSTATUS_UPDATE = 1008;
    public static final int LAMPMODE_UPDATE = 1009;
    public static final int SPACE_MODE_UPDATE = 1010;
    public static final int ADAPTIVE_NOISE_MODE_UPDATE = 1011;

    public static final int MICROPHONE_STATUS_UPDATE = 1012;
    public static final int MICROPHONE_VOLUME_UPDATE = 1013;
    public static final int MICROPHONE_REVERB_UPDATE = 1014;
    public static final int BGMONLY_STATUS_UPDATE = 1015;
    public static final int TWS_STATUS_UPDATE = 1016;
    public static final int PROMPT_VOLUME_UPDATE = 1017;
    public static final int CUSTOM_KEY_SETTING = 1018;

    public static final int ANC_CUSTOM = 1019;
    public static final int LHDC_STATUS = 1020;
    public static final int AAC_STATUS = 1021;
    public static final int CLOSE_TOUCH_STATUS = 1022;
    public static final int CHANNEL_BALANCE = 1023;
    public static final int EARPHONE_FIT_RESULT = 1024;
    public static final int DUAL_DEVICE_CONNECTION = 1025;

    /**
     * Posts the code with a null payload, for events that carry no data.
     */
    public static void post(int type) {
        post(type,null);
    }

    /**
     * The payload type is not checked here, so the subscriber's cast of data must match what the
     * sender passes. The delivery thread is chosen by each subscriber's annotation.
     */
    public static void post(int type, Object data) {
        EventBus.getDefault().post(new MessageEvent(type,data));
    }
}
