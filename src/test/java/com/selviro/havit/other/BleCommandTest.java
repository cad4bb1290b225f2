package com.selviro.havit.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The frames BleManager writes, read back as SDKUtils reads a speaker's notification. */
public class BleCommandTest {

    @Test
    public void framesCarryTheirPayloadUnderACrcThatCommonMsgChecks() {
        for (BleEqPreset preset : BleEqPreset.values()) {
            assertArrayEquals(BleCommand.setEq(preset, null), BleCommand.setEq(preset));
        }
        byte[] bass = BleCommand.setEq(BleEqPreset.PARTYCAST_BASS);
        CommonMsg msg = new CommonMsg(bass);
        assertEquals(BleCommand.COMMAND_ID_EQ, msg.getCommandId());
        assertArrayEquals(new byte[]{1}, msg.getData());

        int[] gains = {12, 11, 9, 7, 6, 6, 6, 6, 6, 6};
        byte[] custom = new CommonMsg(BleCommand.setEq(BleEqPreset.CUSTOM, gains)).getData();
        assertEquals(11, custom.length);
        assertEquals(0x65, custom[0]);
        assertEquals(12, custom[1]);

        // SDKUtils reads data[0] as the reverb and data[1] as the volume
        assertArrayEquals(new byte[]{3, 9}, new CommonMsg(BleCommand.setMicrophoneVolume((byte) 3, (byte) 9)).getData());
        assertArrayEquals("Ab你".getBytes(StandardCharsets.UTF_8), new CommonMsg(BleCommand.setDeviceName("Ab你")).getData());

        bass[5] = 2; // a corrupted frame has no payload, which SDKUtils skips
        assertEquals(0, new CommonMsg(bass).getData().length);
    }

    @Test
    public void crcIsCrc16CcittHighByteFirst() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(new byte[]{0x29, (byte) 0xB1}, BleCommand.crc16(check, check.length));
    }
}
