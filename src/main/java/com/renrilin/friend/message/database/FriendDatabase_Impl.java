/*
 * Defines the SQLite schema for the image_scan and dialog_record tables and hands out their DAOs.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, drops and checks these tables at
 * schema version 1. When the database opens, onOpen stores it and starts invalidation tracking
 * before the registered callbacks run. The invalidation tracker watches the same two tables,
 * clearAllTables empties them, and each DAO getter lazily creates one instance that later calls
 * share.
 */
package com.renrilin.friend.message.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class FriendDatabase_Impl extends FriendDatabase {
  /**
   * The field is volatile so the unsynchronized first read in the getter sees a fully built
   * instance published by another thread.
   */
  private volatile ImageScanDao _imageScanDao;

  private volatile AddFriendDialogRecordDao _addFriendDialogRecordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed here is the schema version. Changing any table below requires a new version and
    // a migration, or validateMigration will reject the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Declaring `id INTEGER` with PRIMARY KEY(id) makes id the rowid alias, so inserting a
        // NULL id gets the next free rowid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `image_scan` (`id` INTEGER, `image_path` TEXT, `time` INTEGER, `status` INTEGER, `scan_result` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_image_scan_image_path` ON `image_scan` (`image_path`)");
        _db.execSQL("CREATE  INDEX `index_image_scan_status` ON `image_scan` (`status`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dialog_record` (`id` INTEGER, `time` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to RoomOpenHelper below. Both must change
        // together, or opening an existing file will fail the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7dc11ec43b200bc46135621f2821bd00\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `image_scan`");
        _db.execSQL("DROP TABLE IF EXISTS `dialog_record`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is skipped in that
        // case.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned and the tracker initialised before any callback's onOpen runs, so
        // callbacks find the database ready to use.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected schema must mirror createAllTables exactly. Every column is nullable, and
        // id alone has primary-key position 1; the other columns use 0.
        final HashMap<String, TableInfo.Column> _columnsImageScan = new HashMap<String, TableInfo.Column>(5);
        _columnsImageScan.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsImageScan.put("image_path", new TableInfo.Column("image_path", "TEXT", false, 0));
        _columnsImageScan.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        _columnsImageScan.put("status", new TableInfo.Column("status", "INTEGER", false, 0));
        _columnsImageScan.put("scan_result", new TableInfo.Column("scan_result", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageScan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageScan = new HashSet<TableInfo.Index>(2);
        _indicesImageScan.add(new TableInfo.Index("index_image_scan_image_path", false, Arrays.asList("image_path")));
        _indicesImageScan.add(new TableInfo.Index("index_image_scan_status", false, Arrays.asList("status")));
        final TableInfo _infoImageScan = new TableInfo("image_scan", _columnsImageScan, _foreignKeysImageScan, _indicesImageScan);
        final TableInfo _existingImageScan = TableInfo.read(_db, "image_scan");
        // TableInfo equality compares columns, foreign keys and indices. Any difference throws
        // with both the expected and found layouts in the message.
        if (! _infoImageScan.equals(_existingImageScan)) {
          throw new IllegalStateException("Migration didn't properly handle image_scan(com.renrilin.friend.message.database.ImageScanEntity).\n"
                  + " Expected:\n" + _infoImageScan + "\n"
                  + " Found:\n" + _existingImageScan);
        }
        final HashMap<String, TableInfo.Column> _columnsDialogRecord = new HashMap<String, TableInfo.Column>(2);
        _columnsDialogRecord.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsDialogRecord.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDialogRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDialogRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDialogRecord = new TableInfo("dialog_record", _columnsDialogRecord, _foreignKeysDialogRecord, _indicesDialogRecord);
        final TableInfo _existingDialogRecord = TableInfo.read(_db, "dialog_record");
        if (! _infoDialogRecord.equals(_existingDialogRecord)) {
          throw new IllegalStateException("Migration didn't properly handle dialog_record(com.renrilin.friend.friend.database.AddFriendDialogRecord).\n"
                  + " Expected:\n" + _infoDialogRecord + "\n"
                  + " Found:\n" + _existingDialogRecord);
        }
      }
    }, "7dc11ec43b200bc46135621f2821bd00", "ca1286995b3906fc1a74bc9e79500bd3");
    // The helper comes from the factory in the configuration, using its database name and the
    // callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only writes to these two tables reach invalidation observers.
    return new InvalidationTracker(this, "image_scan","dialog_record");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because deleting every row and vacuuming can block
    // for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `image_scan`");
      _db.execSQL("DELETE FROM `dialog_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the rows are deleted, the checkpoint runs first. VACUUM follows only when no outer
      // transaction is still open, because SQLite refuses to VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ImageScanDao getImageScanDao() {
    // Fast path without a lock. The synchronized re-check ensures two racing callers still get the
    // same single instance.
    if (_imageScanDao != null) {
      return _imageScanDao;
    } else {
      synchronized(this) {
        if(_imageScanDao == null) {
          _imageScanDao = new ImageScanDao_Impl(this);
        }
        return _imageScanDao;
      }
    }
  }

  @Override
  public AddFriendDialogRecordDao getFriendDialogRecordDao() {
    // Uses the same double-checked lazy initialisation as getImageScanDao, under the same lock on
    // this database.
    if (_addFriendDialogRecordDao != null) {
      return _addFriendDialogRecordDao;
    } else {
      synchronized(this) {
        if(_addFriendDialogRecordDao == null) {
          _addFriendDialogRecordDao = new AddFriendDialogRecordDao_Impl(this);
        }
        return _addFriendDialogRecordDao;
      }
    }
  }
}
