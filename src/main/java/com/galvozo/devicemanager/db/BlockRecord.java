/*
 * Holds one row of block_record: a device address as its key and the time it was last blocked,
 * kept in the block_time column.
 */
package com.galvozo.devicemanager.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * When a device was last blocked.
 */
@Entity(tableName = "block_record")
public class BlockRecord {
    /**
     * One record per address: the DAO's REPLACE insert overwrites a device's earlier time instead
     * of adding a row.
     */
    @PrimaryKey
    @NonNull
    private final String address;
    @ColumnInfo(name = "block_time")
    private final long blockTime;

    public BlockRecord(@NonNull String address, long blockTime) {
        this.address = address;
        this.blockTime = blockTime;
    }

    @NonNull
    public String getAddress() {
        return address;
    }

    public long getBlockTime() {
        return blockTime;
    }
}
