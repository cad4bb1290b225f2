/*
 * Reads and changes block_record rows through Room, each found by its address key.
 */
package com.galvozo.devicemanager.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface BlockRecordDao {

    /**
     * A second insert for the same address replaces the row, so inserting also refreshes a blocked
     * device's time.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBlockRecord(BlockRecord blockRecord);

    @Delete
    void deleteBlockRecord(BlockRecord blockRecord);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateBlockRecord(BlockRecord blockRecord);

    /**
     * Null when the address was never recorded or its record was deleted.
     */
    @Nullable
    @Query("SELECT * FROM block_record WHERE address = :address")
    BlockRecord getBlockRecord(@NonNull String address);

    /**
     * Removes one address's record; an address with no record leaves the table as it was.
     */
    @Query("DELETE FROM block_record WHERE address = :address")
    void deleteBlockRecord(@NonNull String address);

    /**
     * Clears every block record at once.
     */
    @Query("DELETE FROM block_record")
    void deleteAll();

    /**
     * @return the number of records changed
     */
    @Query("UPDATE block_record SET block_time = :newTime WHERE address = :address")
    int updateBlockTime(@NonNull String address, long newTime);
}
