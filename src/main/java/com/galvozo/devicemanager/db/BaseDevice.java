package com.galvozo.devicemanager.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A device the manager has authenticated: its address, its name and the random data of its
 * authentication.
 */
@Entity(tableName = "base_device")
public class BaseDevice {
    @PrimaryKey
    @NonNull
    private final String address;
    private final String name;
    private final byte[] random;

    public BaseDevice(@NonNull String address, String name, byte[] random) {
        this.address = address;
        this.name = name;
        this.random = random;
    }

    @NonNull
    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public byte[] getRandom() {
        return random;
    }
}
