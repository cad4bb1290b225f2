/*
 * Describes each supported headset model as an enum constant, giving its numeric product id, wear
 * type, chip family, display name, image resources and a set of feature flags. The abstract
 * methods make every constant supply its identity data. The feature flags default to false in the
 * enum body, and each constant overrides only the ones it turns on. getProductById maps an id back
 * to a constant. getUiFunction lists the key actions a model offers and returns null when a model
 * gives none.
 */
package com.selviro.havit.constant;

import com.selviro.havit.R;

import java.util.List;

public enum Product {
    H683BT {
        @Override
        public int getProductId() {
            // Ids must stay unique across constants. getProductById returns the first match in
            // declaration order, so a duplicate id would hide any later constant that carries it.
            return 0x1b;
        }

        // H683BT is the only headset-type constant; every other constant shown reports in-ear.
        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_HEADSET;
        }

        @Override
        public ChipType getChipType() {
            // JL for every constant except TW982, which reports BT.
            return ChipType.JL;
        }

        @Override
        public String getProductName() {
            return "HAVIT LIFE NC03H";
        }

        @Override
        public int getProductImage() {
            return R.mipmap.ic_headset_683_ear;
        }

        @Override
        public int getProductIcon() {
            return R.mipmap.ic_headset_683_ear;
        }

        @Override
        public String getInstructionUrl() {
            return "";
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportOTA() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return true;
        }

        @Override
        public boolean isSupportDualDeviceConnection() {
            return true;
        }

        @Override
        public boolean isSupportPromptSoundSetting() {
            return true;
        }

        @Override
        public boolean isSupportChannelBalance() {
            return true;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }
    },

    /**
     * Overrides no feature flag, so every isSupport check falls back to false and getUiFunction
     * returns null.
     */
    OWS929 {
        @Override
        public int getProductId() {
            return 0x23;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.JL;
        }

        @Override
        public String getProductName() {
            return "HAVIT OWS929";
        }

        @Override
        public int getProductImage() {
            return R.mipmap.ic_headset_open_ear;
        }

        @Override
        public int getProductIcon() {
            return R.mipmap.ic_headset_open_ear;
        }

        @Override
        public String getInstructionUrl() {
            return "";
        }

        @Override
        public boolean isSupport() {
            return false;
        }

    },

    TW889 {
        @Override
        public int getProductId() {
            return 0x1f;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.JL;
        }

        @Override
        public String getProductName() {
            return "HAVIT SPACE T2 889";
        }

        @Override
        public int getProductImage() {
            return R.mipmap.ic_headset_983_ear;
        }

        @Override
        public int getProductIcon() {
            return R.mipmap.ic_headset_983_ear;
        }

        @Override
        public String getInstructionUrl() {
            return "";
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportOTA() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return true;
        }

        @Override
        public boolean isSupportDualDeviceConnection() {
            return true;
        }

        @Override
        public boolean isSupportPromptSoundSetting() {
            return true;
        }

        @Override
        public boolean isSupportChannelBalance() {
            return true;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }

        // TW889 turns on every flag except isSupportAncLevel, isSupportBox and isSupportSpaceTips,
        // which makes it the broadest feature set here.
        @Override
        public boolean isSupportAdaptiveAnc() {
            return true;
        }

        @Override
        public boolean isSupportFitTest() {
            return true;
        }

        @Override
        public boolean isSupportHighQuality() {
            return true;
        }

        @Override
        public boolean isSupportSpace() {
            return true;
        }

        @Override
        public boolean isSupportCloseTouch() {
            return true;
        }
    },

    /**
     * Shares its wear type and chip family with TW889. It reports box support but not OTA, and it
     * is the only constant that supplies a key-action list.
     */
    TW991_ULTRA {
        @Override
        public int getProductId() {
            return 0x22;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.JL;
        }

        @Override
        public String getProductName() {
            return "HAVIT SPACE T3";
        }

        @Override
        public int getProductImage() {
            return R.mipmap.ic_headset_983_ear;
        }

        @Override
        public int getProductIcon() {
            return R.mipmap.ic_headset_983_ear;
        }

        @Override
        public String getInstructionUrl() {
            return "";
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportBox() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return true;
        }

        @Override
        public boolean isSupportDualDeviceConnection() {
            return true;
        }

        @Override
        public boolean isSupportPromptSoundSetting() {
            return true;
        }

        @Override
        public boolean isSupportChannelBalance() {
            return true;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }

        @Override
        public boolean isSupportAdaptiveAnc() {
            return true;
        }

        @Override
        public boolean isSupportFitTest() {
            return true;
        }

        @Override
        public boolean isSupportHighQuality() {
            return true;
        }

        @Override
        public boolean isSupportSpace() {
            return true;
        }

        @Override
        public boolean isSupportCloseTouch() {
            return true;
        }

        @Override
        public List<JLUiFunction> getUiFunction() {
            // List.of returns an immutable list, so callers cannot add or remove actions. The list
            // keeps the order written here, with NONE first.
            return List.of(
                    JLUiFunction.NONE,
                    JLUiFunction.PREVIOUS,
                    JLUiFunction.NEXT,
                    JLUiFunction.VOLUME_UP,
                    JLUiFunction.VOLUME_DOWN,
                    JLUiFunction.PLAY_PAUSE,
                    JLUiFunction.ASSISTANT,
                    JLUiFunction.GAME_MODE,
                    JLUiFunction.ANC_MODE,
                    JLUiFunction.SPACE_MODE
            );
        }
    },

    /**
     * This is the only constant on the BT chip family. It turns on just game mode, so OTA, ANC and
     * every other flag stay false.
     */
    TW982 {
        @Override
        public int getProductId() {
            return 0x21;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @Override
        public ChipType getChipType() {
            return ChipType.BT;
        }

        @Override
        public String getProductName() {
            return "HAVIT LIFE T1";
        }

        @Override
        public int getProductImage() {
            return R.mipmap.ic_headset_982_pro_ear;
        }

        @Override
        public int getProductIcon() {
            return R.mipmap.ic_headset_982_pro_ear;
        }

        @Override
        public String getInstructionUrl() {
            return "";
        }

        @Override
        public boolean isSupport() {
            return false;
        }


        @Override
        public boolean isSupportGameMode() {
            return true;
        }
    };

    /**
     * getProductById matches against this value. The ids shown are 0x1b, 0x23, 0x1f, 0x22 and
     * 0x21, and all of them are distinct.
     */
    public abstract int getProductId();

    public abstract DeviceType getType();

    public abstract ChipType getChipType();

    public abstract String getProductName();

    /**
     * Returns Android resource ids from the generated R class. Every constant shown returns the
     * same resource for the image and the icon.
     */
    public abstract int getProductImage();

    public abstract int getProductIcon();

    public abstract String getInstructionUrl();

    public abstract boolean isSupport();

    /**
     * Feature flags from here down default to false, and a constant turns one on by overriding it.
     * No constant overrides isSupportAncLevel or isSupportSpaceTips, so both are false for every
     * model.
     */
    public boolean isSupportOTA() {
        return false;
    }

    public boolean isSupportAnc() {
        return false;
    }

    public boolean isSupportAncLevel() {
        return false;
    }

    public boolean isSupportPromptSoundSetting() {
        return false;
    }

    public boolean isSupportChannelBalance() {
        return false;
    }

    public boolean isSupportGameMode() {
        return false;
    }

    public boolean isSupportAdaptiveAnc() {
        return false;
    }

    public boolean isSupportDualDeviceConnection() {
        return false;
    }

    public boolean isSupportBox() {
        return false;
    }

    public boolean isSupportFitTest() {
        return false;
    }

    public boolean isSupportHighQuality() {
        return false;
    }

    public boolean isSupportSpace() {
        return false;
    }

    public boolean isSupportCloseTouch() {
        return false;
    }

    public boolean isSupportSpaceTips() {
        return false;
    }

    /**
     * Returns null rather than an empty list for every constant except TW991_ULTRA, so callers
     * must null-check the result before iterating.
     */
    public List<JLUiFunction> getUiFunction() {
        return null;
    }

    /**
     * Linear scan in declaration order that returns the first constant whose id equals productId.
     * For example, 0x21 returns TW982, while an id no constant carries, such as 0x20, returns
     * null. values() allocates a fresh array on each call.
     */
    public static Product getProductById(int productId) {
        Product[] productArray = Product.values();
        for (Product product : productArray) {
            if (product.getProductId() == productId) {
                return product;
            }
        }
        return null;
    }
}
