/*
 * Implements VersesDao on a RoomDatabase. Each write binds the six string fields of a Verses
 * object into a prepared SQL statement and runs it inside its own transaction. An insertion
 * adapter or a deletion/update adapter holds each of these statements. Each read runs "select *
 * from verses", looks up the six columns by name and copies every cursor row into a new Verses.
 * The LiveData read does the same inside a Callable that the invalidation tracker runs again
 * whenever the verses table changes.
 */
package com.ixvino.bibleversesforeverysituation.storage;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixvino.bibleversesforeverysituation.verses.Verses;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VersesDao_Impl implements VersesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Verses> __insertionAdapterOfVerses;

  private final EntityDeletionOrUpdateAdapter<Verses> __deletionAdapterOfVerses;

  private final EntityDeletionOrUpdateAdapter<Verses> __updateAdapterOfVerses;

  public VersesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Prepared insert for one Verses. The six placeholders follow the column order in createQuery,
    // and INSERT OR IGNORE matches the IGNORE conflict strategy declared on insertVerse.
    this.__insertionAdapterOfVerses = new EntityInsertionAdapter<Verses>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `Verses` (`id`,`category_id`,`category_title`,`verse`,`description`,`datetime`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Verses value) {
        // Null fields are bound with bindNull, because Android's bindString rejects null. The same
        // pattern repeats for every field below.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.category_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.category_id);
        }
        if (value.category_title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.category_title);
        }
        if (value.verse == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.verse);
        }
        if (value.description == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.description);
        }
        if (value.datetime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.datetime);
        }
      }
    };
    // Deletes by id alone, so only the id of the passed object matters. If no row has that id,
    // nothing is removed.
    this.__deletionAdapterOfVerses = new EntityDeletionOrUpdateAdapter<Verses>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Verses` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Verses value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    // Binds seven parameters: the six new values, then the id again for the WHERE clause, so the
    // row whose stored id equals the object's id is rewritten. With UPDATE OR ABORT, a constraint
    // violation fails the statement and throws.
    this.__updateAdapterOfVerses = new EntityDeletionOrUpdateAdapter<Verses>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Verses` SET `id` = ?,`category_id` = ?,`category_title` = ?,`verse` = ?,`description` = ?,`datetime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Verses value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.category_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.category_id);
        }
        if (value.category_title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.category_title);
        }
        if (value.verse == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.verse);
        }
        if (value.description == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.description);
        }
        if (value.datetime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.datetime);
        }
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.id);
        }
      }
    };
  }

  @Override
  public void insertVerse(final Verses verses) {
    // Refuses to run inside a suspending Room transaction before it opens a blocking one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back before the exception propagates.
    try {
      __insertionAdapterOfVerses.insert(verses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVerse(final Verses verses) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object's id and runs the delete, with the same transaction handling as
      // insertVerse.
      __deletionAdapterOfVerses.handle(verses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateVerse(final Verses verses) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfVerses.handle(verses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Verses> getVersesList() {
    final String _sql = "select * from verses";
    // Takes a pooled statement with zero bound arguments. It must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly rather than copied first, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop. A missing column throws
      // instead of quietly reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "category_title");
      final int _cursorIndexOfVerse = CursorUtil.getColumnIndexOrThrow(_cursor, "verse");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
      // Sized to the row count up front. An empty table gives an empty list, never null.
      final List<Verses> _result = new ArrayList<Verses>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Verses _item;
        _item = new Verses();
        // getString returns null for NULL columns, so stored nulls come back as null fields.
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.category_id = _cursor.getString(_cursorIndexOfCategoryId);
        _item.category_title = _cursor.getString(_cursorIndexOfCategoryTitle);
        _item.verse = _cursor.getString(_cursorIndexOfVerse);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.datetime = _cursor.getString(_cursorIndexOfDatetime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the statement to the pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Verses>> getVersesListLive() {
    final String _sql = "select * from verses";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches the table named here, so any write to verses runs call() again and posts
    // the new list to active observers. The false means the query does not run inside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"verses"}, false, new Callable<List<Verses>>() {
      @Override
      public List<Verses> call() throws Exception {
        // Runs on Room's query executor each time the LiveData is invalidated while observed, and
        // reuses the same acquired statement every time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "category_title");
          final int _cursorIndexOfVerse = CursorUtil.getColumnIndexOrThrow(_cursor, "verse");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
          final List<Verses> _result = new ArrayList<Verses>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Verses _item;
            _item = new Verses();
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.category_id = _cursor.getString(_cursorIndexOfCategoryId);
            _item.category_title = _cursor.getString(_cursorIndexOfCategoryTitle);
            _item.verse = _cursor.getString(_cursorIndexOfVerse);
            _item.description = _cursor.getString(_cursorIndexOfDescription);
            _item.datetime = _cursor.getString(_cursorIndexOfDatetime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because the statement is reused on every run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when this Callable is garbage-collected, because
        // the LiveData may run the query again at any point before that.
        _statement.release();
      }
    });
  }

  @Override
  public List<Verses> isAlreadySaved() {
    final String _sql = "select * from verses";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "category_title");
      final int _cursorIndexOfVerse = CursorUtil.getColumnIndexOrThrow(_cursor, "verse");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
      final List<Verses> _result = new ArrayList<Verses>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Verses _item;
        _item = new Verses();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.category_id = _cursor.getString(_cursorIndexOfCategoryId);
        _item.category_title = _cursor.getString(_cursorIndexOfCategoryTitle);
        _item.verse = _cursor.getString(_cursorIndexOfVerse);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.datetime = _cursor.getString(_cursorIndexOfDatetime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
