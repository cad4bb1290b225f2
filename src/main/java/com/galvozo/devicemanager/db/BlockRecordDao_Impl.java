/*
 * Implements BlockRecordDao on a Room database for the block_record table, which pairs an address
 * with a numeric block_time. The constructor prepares insert, delete and update adapters that bind
 * a BlockRecord's fields to placeholders. The write methods run these adapters through
 * DBUtil.performBlocking as blocking writable transactions. Lookups and address-based deletes
 * prepare their SQL directly and bind the address argument. updateBlockTime changes only the time
 * of an existing row and reports how many rows it touched. No LiveData is offered, so callers see
 * changes only by querying again.
 */
package com.galvozo.devicemanager.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BlockRecordDao_Impl implements BlockRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<BlockRecord> __insertAdapterOfBlockRecord;

  private final EntityDeleteOrUpdateAdapter<BlockRecord> __deleteAdapterOfBlockRecord;

  private final EntityDeleteOrUpdateAdapter<BlockRecord> __updateAdapterOfBlockRecord;

  public BlockRecordDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfBlockRecord = new EntityInsertAdapter<BlockRecord>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes inserting a record for a conflicting key overwrite the old row,
        // including its block_time, instead of failing.
        return "INSERT OR REPLACE INTO `block_record` (`address`,`block_time`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final BlockRecord entity) {
        if (entity.getAddress() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAddress());
        }
        // block_time comes from a primitive long, so it is always bound as a number with no null
        // branch.
        statement.bindLong(2, entity.getBlockTime());
      }
    };
    this.__deleteAdapterOfBlockRecord = new EntityDeleteOrUpdateAdapter<BlockRecord>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on address alone, so the entity's block_time is ignored when deleting.
        return "DELETE FROM `block_record` WHERE `address` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final BlockRecord entity) {
        if (entity.getAddress() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAddress());
        }
      }
    };
    this.__updateAdapterOfBlockRecord = new EntityDeleteOrUpdateAdapter<BlockRecord>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Address is set to the same value it is matched on, so only block_time effectively
        // changes. OR REPLACE drops any row that would conflict with the new values.
        return "UPDATE OR REPLACE `block_record` SET `address` = ?,`block_time` = ? WHERE `address` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final BlockRecord entity) {
        if (entity.getAddress() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAddress());
        }
        statement.bindLong(2, entity.getBlockTime());
        // Placeholder 3 is the WHERE address and repeats the value bound at placeholder 1.
        if (entity.getAddress() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getAddress());
        }
      }
    };
  }

  @Override
  public void insertBlockRecord(final BlockRecord blockRecord) {
    // Blocks the caller and runs the insert as a writable transaction (read-only false,
    // in-transaction true).
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfBlockRecord.insert(_connection, blockRecord);
      return null;
    });
  }

  @Override
  public void deleteBlockRecord(final BlockRecord blockRecord) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfBlockRecord.handle(_connection, blockRecord);
      return null;
    });
  }

  @Override
  public void updateBlockRecord(final BlockRecord blockRecord) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfBlockRecord.handle(_connection, blockRecord);
      return null;
    });
  }

  @Override
  @Nullable
  public BlockRecord getBlockRecord(@NonNull final String address) {
    final String _sql = "SELECT * FROM block_record WHERE address = ?";
    // This read runs read-only and without a transaction, and blocks until the row is mapped.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null address binds NULL, and since address = NULL never matches in SQL, the lookup
        // then returns null.
        if (address == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, address);
        }
        // Indices are resolved by column name because SELECT * gives no fixed order; a missing
        // column throws.
        final int _columnIndexOfAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "address");
        final int _columnIndexOfBlockTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "block_time");
        final BlockRecord _result;
        if (_stmt.step()) {
          final String _tmpAddress;
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null;
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress);
          }
          final long _tmpBlockTime;
          // The value is read without a null check because the constructor takes a primitive long.
          _tmpBlockTime = _stmt.getLong(_columnIndexOfBlockTime);
          _result = new BlockRecord(_tmpAddress,_tmpBlockTime);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteBlockRecord(@NonNull final String address) {
    final String _sql = "DELETE FROM block_record WHERE address = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (address == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, address);
        }
        // One step executes the DELETE. A missing address simply removes nothing.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteAll() {
    final String _sql = "DELETE FROM block_record";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Without a WHERE clause this clears every block record in one statement.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public int updateBlockTime(@NonNull final String address, final long newTime) {
    final String _sql = "UPDATE block_record SET block_time = ? WHERE address = ?";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Placeholders follow the SQL text: 1 is the new time and 2 is the address in the WHERE
        // clause.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, newTime);
        _argIndex = 2;
        if (address == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, address);
        }
        _stmt.step();
        // Returns the rows changed by the UPDATE just run on this connection. For example, it
        // gives 1 when a record for the address exists and 0 when none does, so a caller can see
        // whether anything was updated.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  // The list is empty: address is text and block_time a long, both bound directly, so no type
  // converter classes are required.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
