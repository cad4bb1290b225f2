package com.galvozo.devicemanager.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.util.UUID;

import sim.Earbud;

/**
 * Stands in for the galvozo SDK's serial port (SPP) link to a device, whose other end is the
 * simulated earbud. It reports to the handler: what 1 a state change (arg1 0 none, 1
 * connecting, 2 connected), what 2 bytes read, what 3 bytes written (obj the bytes). The link
 * drops when the earbud restarts.
 */
public class BluetoothSppService {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    private final Handler handler;
    private volatile int state = STATE_NONE;

    public BluetoothSppService(Handler handler) {
        this.handler = handler;
    }

    /**
     * Connects when the simulated earbud answers at the device's address.
     */
    public void connect(BluetoothDevice device, UUID uuid) {
        setState(STATE_CONNECTING);
        handler.post(() -> setState(Earbud.isAt(device.getAddress()) ? STATE_CONNECTED : STATE_NONE));
    }

    public void stop() {
        setState(STATE_NONE);
    }

    public int getState() {
        return state;
    }

    public void write(byte[] data) {
        if (state != STATE_CONNECTED) {
            return;
        }
        handler.obtainMessage(3, data).sendToTarget();
        for (byte[] answer : Earbud.spp(data)) {
            handler.obtainMessage(2, answer).sendToTarget();
        }
        if (Earbud.restarts()) {
            stop();
        }
    }

    private void setState(int newState) {
        state = newState;
        handler.obtainMessage(1, newState, -1).sendToTarget();
    }
}
