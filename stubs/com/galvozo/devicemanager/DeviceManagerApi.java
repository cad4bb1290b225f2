package com.galvozo.devicemanager;

import android.content.Context;

import androidx.room.Room;

import com.galvozo.devicemanager.db.BaseDevice;
import com.galvozo.devicemanager.db.DeviceDatabase;
import com.galvozo.devicemanager.models.ABDevice;
import com.galvozo.utils.ThreadUtils;

/**
 * Stands in for the galvozo SDK's device registry: it keeps each authenticated device in the
 * SDK's own database, written on the background thread.
 */
public class DeviceManagerApi {
    private final Context context;
    private DeviceDatabase database;

    public DeviceManagerApi(Context context) {
        this.context = context;
    }

    public void insertBtDevice(ABDevice device) {
        String address = device.getAddress();
        String name = device.getName();
        ThreadUtils.postOnBackgroundThread(() -> database().baseDeviceDao().insertBaseDevice(new BaseDevice(address, name, null)));
    }

    private synchronized DeviceDatabase database() {
        if (database == null) {
            database = Room.databaseBuilder(context, DeviceDatabase.class, "device_manager.db").build();
        }
        return database;
    }
}
