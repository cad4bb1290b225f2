/*
 * Room instantiates this class to open the SDK's device database; it creates the base_device and
 * block_record tables and builds one DAO of each kind on first use.
 */
package com.galvozo.devicemanager.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Stands in for the galvozo SDK's Room implementation of its database, which Room builds by
 * this name: it creates the two tables and hands out the DAOs.
 */
public final class DeviceDatabase_Impl extends DeviceDatabase {
    private static final String IDENTITY_HASH = "galvozo-device-manager-1";
    private volatile BaseDeviceDao baseDeviceDao;
    private volatile BlockRecordDao blockRecordDao;

    @NonNull
    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        return new RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
            @Override
            public void createAllTables(@NonNull SQLiteConnection connection) {
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `base_device` (`address` TEXT NOT NULL, `name` TEXT, `random` BLOB, PRIMARY KEY(`address`))");
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `block_record` (`address` TEXT NOT NULL, `block_time` INTEGER NOT NULL, PRIMARY KEY(`address`))");
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(@NonNull SQLiteConnection connection) {
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `base_device`");
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `block_record`");
            }

            @Override
            public void onCreate(@NonNull SQLiteConnection connection) {
            }

            @Override
            public void onOpen(@NonNull SQLiteConnection connection) {
                internalInitInvalidationTracker(connection);
            }

            @Override
            public void onPreMigrate(@NonNull SQLiteConnection connection) {
            }

            @Override
            public void onPostMigrate(@NonNull SQLiteConnection connection) {
            }

            @NonNull
            @Override
            public ValidationResult onValidateSchema(@NonNull SQLiteConnection connection) {
                // Schema validation always passes in this stub, unlike Room-generated code, which
                // compares each table with its expected columns and reports any mismatch.
                return new ValidationResult(true, null);
            }
        };
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "base_device", "block_record");
    }

    @Override
    public void clearAllTables() {
        performClear(false, "base_device", "block_record");
    }

    @Override
    public BaseDeviceDao baseDeviceDao() {
        if (baseDeviceDao == null) {
            baseDeviceDao = new BaseDeviceDao_Impl(this);
        }
        return baseDeviceDao;
    }

    @Override
    public BlockRecordDao blockRecordDao() {
        if (blockRecordDao == null) {
            blockRecordDao = new BlockRecordDao_Impl(this);
        }
        return blockRecordDao;
    }
}
