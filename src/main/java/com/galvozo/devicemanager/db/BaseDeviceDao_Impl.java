/*
 * Implements BaseDeviceDao on a Room database for the base_device table, whose rows hold an
 * address, a name and a byte-array random column. The constructor builds three statement adapters,
 * for insert, delete and update, and each one binds a BaseDevice's fields to SQL placeholders. The
 * write methods run these adapters on a connection obtained through DBUtil.performBlocking. Reads
 * either block for a single row by address or return LiveData that Room's invalidation tracker
 * re-queries whenever base_device changes, so writes made here refresh observers of
 * getBaseDevices.
 */
package com.galvozo.devicemanager.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BaseDeviceDao_Impl implements BaseDeviceDao {
  // Every adapter call and query below runs against this database, and the LiveData read is also
  // registered with its invalidation tracker.
  private final RoomDatabase __db;

  // The insert uses OR REPLACE, so inserting a device whose row conflicts on a unique constraint
  // replaces the existing row instead of failing.
  private final EntityInsertAdapter<BaseDevice> __insertAdapterOfBaseDevice;

  private final EntityDeleteOrUpdateAdapter<BaseDevice> __deleteAdapterOfBaseDevice;

  private final EntityDeleteOrUpdateAdapter<BaseDevice> __updateAdapterOfBaseDevice;

  public BaseDeviceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfBaseDevice = new EntityInsertAdapter<BaseDevice>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `base_device` (`address`,`name`,`random`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final BaseDevice entity) {
        // A null field is bound as SQL NULL and never passed to bindText or bindBlob. Placeholder
        // positions 1 to 3 follow the column list order: address, name, random.
        if (entity.getAddress() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAddress());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getRandom() == null) {
          statement.bindNull(3);
        } else {
          statement.bindBlob(3, entity.getRandom());
        }
      }
    };
    this.__deleteAdapterOfBaseDevice = new EntityDeleteOrUpdateAdapter<BaseDevice>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Deletion matches only on address, so the name and random of the passed entity play no
        // part.
        return "DELETE FROM `base_device` WHERE `address` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final BaseDevice entity) {
        if (entity.getAddress() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAddress());
        }
      }
    };
    this.__updateAdapterOfBaseDevice = new EntityDeleteOrUpdateAdapter<BaseDevice>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Address appears in both SET and WHERE and gets the same value, so this update can change
        // name and random but cannot move a row to a new address. OR REPLACE removes any other row
        // that would conflict with the new values.
        return "UPDATE OR REPLACE `base_device` SET `address` = ?,`name` = ?,`random` = ? WHERE `address` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final BaseDevice entity) {
        if (entity.getAddress() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getAddress());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getRandom() == null) {
          statement.bindNull(3);
        } else {
          statement.bindBlob(3, entity.getRandom());
        }
        // Placeholder 4 is the WHERE address, bound again from the same getter as placeholder 1.
        if (entity.getAddress() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getAddress());
        }
      }
    };
  }

  @Override
  public void insertBaseDevice(final BaseDevice baseDevice) {
    // The arguments are read-only false and in-transaction true, so each write runs as its own
    // writable transaction and blocks the calling thread until it finishes.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfBaseDevice.insert(_connection, baseDevice);
      return null;
    });
  }

  @Override
  public void deleteBaseDevice(final BaseDevice baseDevice) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfBaseDevice.handle(_connection, baseDevice);
      return null;
    });
  }

  @Override
  public void updateBaseDevice(final BaseDevice baseDevice) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __updateAdapterOfBaseDevice.handle(_connection, baseDevice);
      return null;
    });
  }

  @Override
  @NonNull
  public LiveData<List<BaseDevice>> getBaseDevices() {
    final String _sql = "SELECT * FROM base_device";
    // The LiveData is tied to the base_device table name, so after any write to that table the
    // tracker re-runs this lambda and posts a fresh list. The false argument means the query is
    // not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"base_device"}, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column indices are looked up by name once, before stepping, because SELECT * fixes no
        // column order. A missing column throws instead of reading the wrong field.
        final int _columnIndexOfAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "address");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfRandom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "random");
        final List<BaseDevice> _result = new ArrayList<BaseDevice>();
        // Each step yields one row, so an empty table returns an empty list, not null.
        while (_stmt.step()) {
          final BaseDevice _item;
          final String _tmpAddress;
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null;
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final byte[] _tmpRandom;
          if (_stmt.isNull(_columnIndexOfRandom)) {
            _tmpRandom = null;
          } else {
            _tmpRandom = _stmt.getBlob(_columnIndexOfRandom);
          }
          _item = new BaseDevice(_tmpAddress,_tmpName,_tmpRandom);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally frees the prepared statement even when a column read or the
        // constructor throws.
        _stmt.close();
      }
    });
  }

  @Override
  @Nullable
  public BaseDevice getBaseDevice(@NonNull final String address) {
    final String _sql = "SELECT * FROM base_device WHERE address = ?";
    // This runs read-only and outside a transaction, since only one SELECT is executed.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null address binds NULL, and address = NULL is never true in SQL, so the query then
        // finds no row and the method returns null.
        if (address == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, address);
        }
        final int _columnIndexOfAddress = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "address");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfRandom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "random");
        final BaseDevice _result;
        // Only the first matching row is read; when the query yields no row the result is null.
        if (_stmt.step()) {
          final String _tmpAddress;
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null;
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final byte[] _tmpRandom;
          if (_stmt.isNull(_columnIndexOfRandom)) {
            _tmpRandom = null;
          } else {
            _tmpRandom = _stmt.getBlob(_columnIndexOfRandom);
          }
          _result = new BaseDevice(_tmpAddress,_tmpName,_tmpRandom);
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
  public void deleteBaseDevice(@NonNull final String address) {
    final String _sql = "DELETE FROM base_device WHERE address = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (address == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, address);
        }
        // A single step executes the DELETE; it produces no rows, so the return value of step is
        // not needed.
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  @Override
  public void deleteAll() {
    // With no WHERE clause, every row of base_device is removed in one statement, and
    // getBaseDevices observers are then sent an empty list.
    final String _sql = "DELETE FROM base_device";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
      } finally {
        _stmt.close();
      }
      return null;
    });
  }

  // The list is empty because every column maps to a String or byte[] that is bound directly, so
  // no type converter classes are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
