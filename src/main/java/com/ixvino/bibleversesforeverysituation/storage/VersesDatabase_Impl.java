/*
 * Creates and opens the SQLite database behind VersesDatabase through Room, with one Verses table
 * at schema version 1. The RoomOpenHelper delegate builds the table on first creation and drops it
 * on destructive migration. When the schema is validated, it checks the live table against the
 * expected columns. The invalidation tracker watches Verses, clearAllTables empties it, and
 * versesDao hands out one lazily built DAO.
 */
package com.ixvino.bibleversesforeverysituation.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VersesDatabase_Impl extends VersesDatabase {
  // Volatile so the unlocked first check in versesDao sees a DAO fully built by another thread.
  private volatile VersesDao _versesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version; the first hash after the delegate must match the identity hash
    // that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Verses` (`id` TEXT NOT NULL, `category_id` TEXT, `category_title` TEXT, `verse` TEXT, `description` TEXT, `datetime` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f8bc7a889ac431b0c1ad26c94cc61f82')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Verses`");
        // Listeners registered on the database builder are told after the table is gone, so they
        // can react to the lost data.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and the invalidation tracker are set before any listener's onOpen
        // runs, so listeners already see a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Expected shape of Verses: only id is NOT NULL, with primary key position 1 to match
        // PRIMARY KEY(`id`); the other five columns are nullable TEXT with position 0 and no
        // default, and the table has no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsVerses = new HashMap<String, TableInfo.Column>(6);
        _columnsVerses.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsVerses.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0, null, 1));
        _columnsVerses.put("category_title", new TableInfo.Column("category_title", "TEXT", false, 0, null, 1));
        _columnsVerses.put("verse", new TableInfo.Column("verse", "TEXT", false, 0, null, 1));
        _columnsVerses.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsVerses.put("datetime", new TableInfo.Column("datetime", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVerses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVerses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVerses = new TableInfo("Verses", _columnsVerses, _foreignKeysVerses, _indicesVerses);
        final TableInfo _existingVerses = TableInfo.read(_db, "Verses");
        // Any difference from the table on disk, such as a missing column, returns an invalid
        // result listing expected against found, and RoomOpenHelper treats that as a failure and
        // throws.
        if (! _infoVerses.equals(_existingVerses)) {
          return new RoomOpenHelper.ValidationResult(false, "Verses(com.ixvino.bibleversesforeverysituation.verses.Verses).\n"
                  + " Expected:\n" + _infoVerses + "\n"
                  + " Found:\n" + _existingVerses);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f8bc7a889ac431b0c1ad26c94cc61f82", "b632ef4a17e8e74338de7c616756a41f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so only writes to Verses notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Verses");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Verses`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // These run after endTransaction so the deletes are already committed: the checkpoint moves
      // the write-ahead log into the main file, and VACUUM, which SQLite rejects inside a
      // transaction, runs only if no outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VersesDao versesDao() {
    // Double-checked locking: once the DAO exists the fast path skips the lock, and the check
    // inside synchronized stops two threads from each building one.
    if (_versesDao != null) {
      return _versesDao;
    } else {
      synchronized(this) {
        if(_versesDao == null) {
          _versesDao = new VersesDao_Impl(this);
        }
        return _versesDao;
      }
    }
  }
}
