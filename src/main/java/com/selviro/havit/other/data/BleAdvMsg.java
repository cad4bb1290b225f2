package com.selviro.havit.other.data;

import androidx.annotation.NonNull;

import com.selviro.havit.other.ByteUtil;

/**
 * Manufacturer data that an earbud advertises under company id 0xCF22: a two-byte brand id (BID),
 * a two-byte product id (PID), then the six bytes of its classic (EDR) address. Shorter data
 * leaves BID and PID at 0 and the address null.
 */
public class BleAdvMsg {
    private int bid;
    private int productId;
    private String edrMac;

    public BleAdvMsg(byte[] data) {
        if (data == null || data.length < 10) {
            return;
        }
        bid = (int) ByteUtil.anyBinaryByteArrayToLong(new byte[]{data[0], data[1]});
        productId = (int) ByteUtil.anyBinaryByteArrayToLong(new byte[]{data[2], data[3]});
        StringBuilder mac = new StringBuilder();
        for (int i = 4; i < 10; i++) {
            mac.append(i > 4 ? ":" : "").append(String.format("%02X", data[i]));
        }
        edrMac = mac.toString();
    }

    public int getBid() {
        return bid;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * The classic address as "AA:BB:CC:DD:EE:FF".
     */
    public String getEdrMac() {
        return edrMac;
    }

    @NonNull
    @Override
    public String toString() {
        return "BleAdvMsg{bid=" + bid + ", productId=" + productId + ", edrMac=" + edrMac + "}";
    }
}
