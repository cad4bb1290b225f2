package com.galvozo.devicemanager.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Stands in for the galvozo SDK's own database of authenticated and blocked devices.
 */
@Database(entities = {BaseDevice.class, BlockRecord.class}, version = 1, exportSchema = false)
public abstract class DeviceDatabase extends RoomDatabase {

    public abstract BaseDeviceDao baseDeviceDao();

    public abstract BlockRecordDao blockRecordDao();
}
