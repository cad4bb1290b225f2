/*
 * Reads and writes the base_device table through Room, finding each row by its address key; an
 * insert with an address already stored replaces that row, so one device never has two rows.
 */
package com.galvozo.devicemanager.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface BaseDeviceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBaseDevice(BaseDevice baseDevice);

    @Delete
    void deleteBaseDevice(BaseDevice baseDevice);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateBaseDevice(BaseDevice baseDevice);

    /**
     * The LiveData gets a fresh list each time the table changes.
     */
    @Query("SELECT * FROM base_device")
    LiveData<List<BaseDevice>> getBaseDevices();

    @Nullable
    @Query("SELECT * FROM base_device WHERE address = :address")
    BaseDevice getBaseDevice(@NonNull String address);

    /**
     * Deletes by address alone, without a BaseDevice in hand; an unknown address deletes nothing.
     */
    @Query("DELETE FROM base_device WHERE address = :address")
    void deleteBaseDevice(@NonNull String address);

    @Query("DELETE FROM base_device")
    void deleteAll();
}
