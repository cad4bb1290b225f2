/*
 * Maps each key-press action to an integer code and looks an action up by its code, falling back
 * to NONE when no code matches.
 */
package com.selviro.havit.constant;

/**
 * @description: 按键触发动作
 */
public enum JLUiFunction {
    NONE(0x00),
    PREVIOUS(0x03),//上一首
    NEXT(0x04),    //下一首
    PLAY_PAUSE(0x05),
    RECALL(0x08),
    VOLUME_UP(0x09),
    VOLUME_DOWN(0x0a),
    ASSISTANT(0x0c),
    GAME_MODE(0x0d),
    SPACE_MODE(0x20),
    ANC_MODE(0xff);

    private final int value;

    private static final JLUiFunction[] VALUES = values();

    JLUiFunction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the cached VALUES array in declaration order. For example, 0x0a returns VOLUME_DOWN,
     * while 0x07 matches nothing and returns NONE.
     */
    public static JLUiFunction valueOf(int type) {
        for (JLUiFunction temp : VALUES) {
            if (temp.getValue() == type) {
                return temp;
            }
        }
        return NONE;
    }

}
