package com.selviro.havit.constant;

/**
 * Chip family of a model, chosen per constant through Product.getChipType.
 */
public enum ChipType {
    JL, //杰理
    BT  //蓝讯
}
