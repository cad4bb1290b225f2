/*
 * Maps equalizer presets to the byte value the device uses and to a string resource for their
 * label, with each constant overriding getEqName. valueOf(int) turns a received value back into a
 * preset, and BleCommand.setEq sends getValue as its preset byte. Several constants share a value;
 * PURE and PARTYCAST_VOCAL_BOOST are both 0x03, so a value read back resolves to only one of them.
 */
package com.selviro.havit.other;

import androidx.annotation.StringRes;

import com.selviro.havit.R;

public enum BleEqPreset {
    NONE(0x00) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_default;
        }
    },
    GENTLE(0x01) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_dance;
        }
    },

    CLASSICAL(0x04) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_classical;
        }
    },
    PURE(0x03) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_rock;
        }
    },


    /** 聚音*/

    PARTYCAST_POP(0x02) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_pop;
        }
    },

    PARTYCAST_VOCAL_BOOST(0x03) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_vocal_boost;
        }
    },
    PARTYCAST_VOCAL_CUT(0x08) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_vocal_cut;
        }
    },
    PARTYCAST_ROCK(0x04) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_rock;
        }
    },
    PARTYCAST_CLASSIC(0x05) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_classical;
        }
    },
    PARTYCAST_FLAT(0x06) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_flat;
        }
    },
    PARTYCAST_JAZZ(0x07) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_jazz;
        }
    },


    /** 锁声*/

    BASS(0x02) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_jazz;
        }
    },

    PARTYCAST_BASS(0x01) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_bass;
        }
    },


    IMMERSION(0x05) {
        @Override
        public int getEqName() {
            return R.string.eq_pre_blue;
        }
    },

    /**
     * 0x65 is 101, above the 0x00 to 0x08 used by the other presets.
     */
    CUSTOM(0x65) {
        @Override
        public int getEqName() {
            return R.string.eq_custom;
        }
    },
    ;

    private final int value;

    BleEqPreset(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in declaration order and returns the first match, so a shared value resolves
     * to the earlier constant: 0x03 gives PURE and 0x01 gives GENTLE. Any unknown value, such as
     * 0x09, gives NONE. This overloads the generated valueOf(String) by parameter type.
     */
    public static BleEqPreset valueOf(int value) {
        for (BleEqPreset p : BleEqPreset.values()) {
            if (p.value == value) {
                return p;
            }
        }
        return NONE;
    }

    /**
     * The label comes from the resource each constant returns, not from its name; GENTLE, for
     * example, returns the dance string.
     */
    @StringRes
    public abstract int getEqName();
}
