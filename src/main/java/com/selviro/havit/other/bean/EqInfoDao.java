/*
 * Maps EqInfo objects to rows of the SQLite table EQ_INFO for greenDAO, so the AbstractDao base
 * class can insert, load, update and delete them by a Long key. createTable and dropTable manage
 * the schema. The two bindValues overloads write an entity into a prepared statement, and the
 * readEntity methods rebuild it from a cursor. Both sides follow the column order set in
 * Properties. The float-list and int-list fields are stored as text through the two converter
 * fields, and booleans are stored as 0 or 1 integers.
 */
package com.selviro.havit.other.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selviro.havit.other.db.EqFreqConverter;
import com.selviro.havit.other.db.EqValueConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EQ_INFO".
*/
public class EqInfoDao extends AbstractDao<EqInfo, Long> {

    /**
     * Must match the quoted table name written into createTable and dropTable.
     */
    public static final String TABLENAME = "EQ_INFO";

    /**
     * Properties of entity EqInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each property is its column position in the cursor, and ordinal+1 is its
         * bind position. For example, Values has ordinal 11, so it is read at offset+11 and bound
         * at index 12.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ShowName = new Property(3, String.class, "showName", false, "SHOW_NAME");
        public final static Property ImgId = new Property(4, int.class, "imgId", false, "IMG_ID");
        public final static Property DeviceAddress = new Property(5, String.class, "deviceAddress", false, "DEVICE_ADDRESS");
        public final static Property CustomIndex = new Property(6, int.class, "customIndex", false, "CUSTOM_INDEX");
        public final static Property IsSelect = new Property(7, boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property IsCustom = new Property(8, boolean.class, "isCustom", false, "IS_CUSTOM");
        public final static Property IsPreference = new Property(9, boolean.class, "isPreference", false, "IS_PREFERENCE");
        public final static Property Time = new Property(10, long.class, "time", false, "TIME");
        public final static Property Values = new Property(11, String.class, "values", false, "VALUES");
        public final static Property Freq = new Property(12, String.class, "freq", false, "FREQ");
    }

    /**
     * These converters are used in both directions, to text in bindValues and back to lists in
     * readEntity, so a change to one direction must be mirrored in the other.
     */
    private final EqValueConverter valuesConverter = new EqValueConverter();
    private final EqFreqConverter freqConverter = new EqFreqConverter();

    public EqInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant hands the owning DaoSession to the base class. The single-argument form
     * does not.
     */
    public EqInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and its index, so a repeated call with true leaves
        // both untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by Java primitives are NOT NULL, and the text and list columns may be
        // NULL. VALUES is quoted because it is an SQL keyword. _id is INTEGER PRIMARY KEY, so
        // SQLite uses it as the rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"EQ_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TAG\" TEXT," + // 1: tag
                "\"NAME\" TEXT," + // 2: name
                "\"SHOW_NAME\" TEXT," + // 3: showName
                "\"IMG_ID\" INTEGER NOT NULL ," + // 4: imgId
                "\"DEVICE_ADDRESS\" TEXT," + // 5: deviceAddress
                "\"CUSTOM_INDEX\" INTEGER NOT NULL ," + // 6: customIndex
                "\"IS_SELECT\" INTEGER NOT NULL ," + // 7: isSelect
                "\"IS_CUSTOM\" INTEGER NOT NULL ," + // 8: isCustom
                "\"IS_PREFERENCE\" INTEGER NOT NULL ," + // 9: isPreference
                "\"TIME\" INTEGER NOT NULL ," + // 10: time
                "\"VALUES\" TEXT," + // 11: values
                "\"FREQ\" TEXT);"); // 12: freq
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_EQ_INFO_TAG ON \"EQ_INFO\"" +
                " (\"TAG\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The index on TAG is dropped along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EQ_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EqInfo entity) {
        // The statement is reused between entities, so old bindings are cleared first. Any
        // nullable field that is skipped below is then bound as NULL rather than keeping a
        // previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(4, showName);
        }
        // Primitive fields are always bound because they can never be null, which satisfies their
        // NOT NULL columns.
        stmt.bindLong(5, entity.getImgId());
 
        String deviceAddress = entity.getDeviceAddress();
        if (deviceAddress != null) {
            stmt.bindString(6, deviceAddress);
        }
        stmt.bindLong(7, entity.getCustomIndex());
        // true is written as 1 and false as 0. readEntity turns any non-zero value back into true.
        stmt.bindLong(8, entity.getIsSelect() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsCustom() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsPreference() ? 1L: 0L);
        stmt.bindLong(11, entity.getTime());
 
        List<Float> values = entity.getValues();
        if (values != null) {
            // A null list leaves the column NULL, which readEntity reads back as a null list, not
            // an empty one.
            stmt.bindString(12, valuesConverter.convertToDatabaseValue(values));
        }
 
        List<Integer> freq = entity.getFreq();
        if (freq != null) {
            stmt.bindString(13, freqConverter.convertToDatabaseValue(freq));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EqInfo entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement.
        // The two must stay identical in positions and conversions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(4, showName);
        }
        stmt.bindLong(5, entity.getImgId());
 
        String deviceAddress = entity.getDeviceAddress();
        if (deviceAddress != null) {
            stmt.bindString(6, deviceAddress);
        }
        stmt.bindLong(7, entity.getCustomIndex());
        stmt.bindLong(8, entity.getIsSelect() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsCustom() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsPreference() ? 1L: 0L);
        stmt.bindLong(11, entity.getTime());
 
        List<Float> values = entity.getValues();
        if (values != null) {
            stmt.bindString(12, valuesConverter.convertToDatabaseValue(values));
        }
 
        List<Integer> freq = entity.getFreq();
        if (freq != null) {
            stmt.bindString(13, freqConverter.convertToDatabaseValue(freq));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor. A NULL _id gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EqInfo readEntity(Cursor cursor, int offset) {
        // offset lets this entity's 13 columns start anywhere in a wider cursor, such as a join.
        // Arguments follow the Properties ordinals 0 to 12. Nullable columns are checked with
        // isNull first. Primitive columns are read directly.
        EqInfo entity = new EqInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // showName
            cursor.getInt(offset + 4), // imgId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceAddress
            cursor.getInt(offset + 6), // customIndex
            cursor.getShort(offset + 7) != 0, // isSelect
            cursor.getShort(offset + 8) != 0, // isCustom
            cursor.getShort(offset + 9) != 0, // isPreference
            cursor.getLong(offset + 10), // time
            cursor.isNull(offset + 11) ? null : valuesConverter.convertToEntityProperty(cursor.getString(offset + 11)), // values
            cursor.isNull(offset + 12) ? null : freqConverter.convertToEntityProperty(cursor.getString(offset + 12)) // freq
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EqInfo entity, int offset) {
        // Fills an existing instance in place instead of allocating one, with the same column
        // mapping and null rules as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShowName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgId(cursor.getInt(offset + 4));
        entity.setDeviceAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCustomIndex(cursor.getInt(offset + 6));
        entity.setIsSelect(cursor.getShort(offset + 7) != 0);
        entity.setIsCustom(cursor.getShort(offset + 8) != 0);
        entity.setIsPreference(cursor.getShort(offset + 9) != 0);
        entity.setTime(cursor.getLong(offset + 10));
        // The converters run only on non-NULL text, so they never receive null from this method.
        entity.setValues(cursor.isNull(offset + 11) ? null : valuesConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setFreq(cursor.isNull(offset + 12) ? null : freqConverter.convertToEntityProperty(cursor.getString(offset + 12)));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EqInfo entity, long rowId) {
        // After an insert, the rowid SQLite assigned becomes the entity's id, because _id is the
        // rowid alias. An entity inserted with a null id therefore ends up holding its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EqInfo entity) {
        // Null-tolerant: a null entity yields a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EqInfo entity) {
        // Unlike getKey, this dereferences entity directly, so it must be given a non-null entity.
        // A null id counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to run UPDATE statements on EqInfo rows.
        return true;
    }
    
}
