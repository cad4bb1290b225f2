package com.selviro.havit.other.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.UUID;

import sim.Earbud;

/**
 * Robolectric's GATT client as the host of the simulated earbud's common service (0xFF77: write
 * 0xFF88, notify 0xFF99). Like a real stack it answers later, on the main looper, answers no MTU
 * request once the link is down, and refuses a write while one is outstanding; each frame
 * written reaches the earbud, whose answers come back as notifications; the link drops
 * when it restarts.
 */
@Implements(BluetoothGatt.class)
public class EarbudGatt extends ShadowBluetoothGatt {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private volatile boolean busy;

    /**
     * Lets the earbud's BLE device take GATT connections.
     */
    public static void host(BluetoothDevice device) {
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(uuid("ff77"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid("ff88"),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("ff99"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            EarbudGatt shadow = Shadow.extract(gatt);
            shadow.gatt = gatt;
            shadow.addDiscoverableService(service);
            main.post(() -> shadow.notifyConnection(device.getAddress()));
        });
    }

    private static UUID uuid(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    @Implementation
    @Override
    protected boolean requestMtu(int mtu) {
        main.post(() -> {
            if (isConnected()) {
                super.requestMtu(mtu);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (busy) {
            return false;
        }
        busy = true;
        main.post(() -> {
            busy = false;
            super.writeDescriptor(descriptor);
        });
        return true;
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (busy) {
            return false;
        }
        busy = true;
        byte[] frame = characteristic.getValue();
        main.post(() -> {
            busy = false;
            characteristic.setValue(frame);
            super.writeCharacteristic(characteristic);
            BluetoothGattCharacteristic notify = getService(uuid("ff77")).getCharacteristic(uuid("ff99"));
            for (byte[] answer : Earbud.gatt(frame)) {
                notify.setValue(answer);
                getGattCallback().onCharacteristicChanged(gatt, notify);
            }
            if (Earbud.restarts()) {
                notifyDisconnection(gatt.getDevice().getAddress());
            }
        });
        return true;
    }
}
