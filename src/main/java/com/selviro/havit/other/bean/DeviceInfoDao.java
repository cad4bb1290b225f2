/*
 * Maps DeviceInfo to the DEVICE_INFO table. createTable makes the eight columns. bindValues copies
 * an entity into statement parameters 1 to 8 in column order, and readEntity copies a cursor row
 * back; both follow the ordinal order of Properties. The key is the classic-address string, so an
 * insert keeps that address as the key instead of the SQLite rowid, and an entity with a null
 * address has no key.
 */
package com.selviro.havit.other.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_INFO", keyed by the classic address.
*/
public class DeviceInfoDao extends AbstractDao<DeviceInfo, String> {

    public static final String TABLENAME = "DEVICE_INFO";

    /**
     * Properties of entity DeviceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 match the column order in createTable and the cursor offsets in
         * readEntity; the true flag marks the primary key column.
         */
        public final static Property ClassicsAddress = new Property(0, String.class, "classicsAddress", true, "CLASSICS_ADDRESS");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property BleAddress = new Property(2, String.class, "bleAddress", false, "BLE_ADDRESS");
        public final static Property PID = new Property(3, int.class, "PID", false, "PID");
        public final static Property Location = new Property(4, String.class, "location", false, "LOCATION");
        public final static Property Longitude = new Property(5, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(6, String.class, "latitude", false, "LATITUDE");
        public final static Property LastTime = new Property(7, long.class, "lastTime", false, "LAST_TIME");
    }

    public DeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" + //
                "\"CLASSICS_ADDRESS\" TEXT PRIMARY KEY NOT NULL ," + // 0: classicsAddress
                "\"NAME\" TEXT," + // 1: name
                "\"BLE_ADDRESS\" TEXT," + // 2: bleAddress
                "\"PID\" INTEGER NOT NULL ," + // 3: PID
                "\"LOCATION\" TEXT," + // 4: location
                "\"LONGITUDE\" TEXT," + // 5: longitude
                "\"LATITUDE\" TEXT," + // 6: latitude
                "\"LAST_TIME\" INTEGER NOT NULL );"); // 7: lastTime
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        // Clearing first leaves no value from an earlier entity on a reused statement. This
        // matters because bindText skips null values, and a skipped parameter would otherwise keep
        // the old value.
        stmt.clearBindings();
        // Parameters are 1-based, so the column with ordinal n binds at n + 1. The key is bound
        // directly, with no null check.
        stmt.bindString(1, entity.getClassicsAddress());
        bindText(stmt, 2, entity.getName());
        bindText(stmt, 3, entity.getBleAddress());
        // PID and lastTime are primitives, so they are always bound, as 0 when unset, which suits
        // their NOT NULL columns.
        stmt.bindLong(4, entity.getPID());
        bindText(stmt, 5, entity.getLocation());
        bindText(stmt, 6, entity.getLongitude());
        bindText(stmt, 7, entity.getLatitude());
        stmt.bindLong(8, entity.getLastTime());
    }

    /**
     * Same binding as the DatabaseStatement overload, for a plain SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // Wrapping the statement lets both statement types share the one binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /** A null text leaves its parameter NULL. */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key column sits at offset
        // + 0.
        return cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        // Because the entity is new, its transient fields keep their default values.
        DeviceInfo entity = new DeviceInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        entity.setClassicsAddress(cursor.getString(offset + 0));
        // The nullable text columns are checked with isNull, so a NULL cell gives null. The key,
        // PID and lastTime columns are NOT NULL and are read directly.
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBleAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPID(cursor.getInt(offset + 3));
        entity.setLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatitude(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastTime(cursor.getLong(offset + 7));
    }

    /** The key is the classic address the entity already has, not the rowid. */
    @Override
    protected final String updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        // rowId is not used: with a text primary key, the rowid is a separate number from the key.
        return entity.getClassicsAddress();
    }

    /** @inheritdoc */
    @Override
    public String getKey(DeviceInfo entity) {
        // A null entity gives a null key instead of a call on null.
        return entity != null ? entity.getClassicsAddress() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeviceInfo entity) {
        // False for an entity that has no classic address yet.
        return entity.getClassicsAddress() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
