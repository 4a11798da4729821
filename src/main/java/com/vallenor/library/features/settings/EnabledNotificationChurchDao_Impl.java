/*
 * Stores and reads EnabledNotificationChurch rows in SQLite through Room, matching rows on the
 * master_church_id column and keeping the enabled_churches set as a single string column. The
 * constructor builds one insert adapter, one delete adapter, one update adapter and a reusable
 * delete-all statement, all bound to the same RoomDatabase. Each write method runs its statement
 * inside its own transaction, so a statement that throws leaves nothing committed. The two read
 * methods bind their query and walk the cursor, turning each row back into an entity with the same
 * string-set converter the writers used. They close the cursor and release the query in finally.
 */
package com.vallenor.library.features.settings;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vallenor.library.util.room.StringSetTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EnabledNotificationChurchDao_Impl implements EnabledNotificationChurchDao {
  // Database that every adapter and query in this class runs against, and the source of all the
  // transaction calls.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EnabledNotificationChurch> __insertionAdapterOfEnabledNotificationChurch;

  // One instance serves the insert and update binders and both readers, so a set written by one is
  // parsed back by the same converter.
  private final StringSetTypeConverter __stringSetTypeConverter = new StringSetTypeConverter();

  private final EntityDeletionOrUpdateAdapter<EnabledNotificationChurch> __deletionAdapterOfEnabledNotificationChurch;

  private final EntityDeletionOrUpdateAdapter<EnabledNotificationChurch> __updateAdapterOfEnabledNotificationChurch;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EnabledNotificationChurchDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEnabledNotificationChurch = new EntityInsertionAdapter<EnabledNotificationChurch>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With INSERT OR REPLACE, a new row that collides on a unique key makes SQLite delete the
        // old row and write this one, so insertAll also works as an upsert.
        return "INSERT OR REPLACE INTO `EnabledNotificationChurch` (`master_church_id`,`used_counter`,`enabled_churches`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EnabledNotificationChurch entity) {
        // Placeholder order follows the column list: 1 is the id, 2 is the counter and 3 is the
        // set serialized to a string.
        statement.bindString(1, entity.getMasterChurchId());
        statement.bindLong(2, entity.getUsedCounter());
        statement.bindString(3, __stringSetTypeConverter.fromStringSet(entity.getEnabledChurches()));
      }
    };
    this.__deletionAdapterOfEnabledNotificationChurch = new EntityDeletionOrUpdateAdapter<EnabledNotificationChurch>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the key is bound, so the other fields of the entity passed to delete have no effect
        // on which row is removed.
        return "DELETE FROM `EnabledNotificationChurch` WHERE `master_church_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EnabledNotificationChurch entity) {
        statement.bindString(1, entity.getMasterChurchId());
      }
    };
    this.__updateAdapterOfEnabledNotificationChurch = new EntityDeletionOrUpdateAdapter<EnabledNotificationChurch>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a constraint violation stops the statement and throws, which skips
        // setTransactionSuccessful in update and rolls the transaction back.
        return "UPDATE OR ABORT `EnabledNotificationChurch` SET `master_church_id` = ?,`used_counter` = ?,`enabled_churches` = ? WHERE `master_church_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EnabledNotificationChurch entity) {
        statement.bindString(1, entity.getMasterChurchId());
        statement.bindLong(2, entity.getUsedCounter());
        statement.bindString(3, __stringSetTypeConverter.fromStringSet(entity.getEnabledChurches()));
        // The id is bound both as the new value and as the WHERE match, so an update never moves a
        // row to another id, and an entity whose id has no row changes nothing.
        statement.bindString(4, entity.getMasterChurchId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM EnabledNotificationChurch";
        return _query;
      }
    };
  }

  // Returns an empty list because the only converter this class needs is created in place as a
  // field rather than supplied through the database builder.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final EnabledNotificationChurch... enabledNotificationChurches) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in under one transaction, so if any row fails, none of the batch is kept.
      __insertionAdapterOfEnabledNotificationChurch.insert(enabledNotificationChurches);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EnabledNotificationChurch enabledNotificationChurch) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEnabledNotificationChurch.handle(enabledNotificationChurch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EnabledNotificationChurch notificationChurch) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEnabledNotificationChurch.handle(notificationChurch);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The compiled DELETE is borrowed from the shared statement and must be released in the outer
    // finally, after the transaction ends, so that later deleteAll calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public EnabledNotificationChurch findByMasterChurch(final String masterChurchId) {
    // Because the match uses LIKE rather than =, % and _ in masterChurchId act as wildcards and
    // ASCII letters match regardless of case, so more than one row can match.
    final String _sql = "SELECT * FROM EnabledNotificationChurch WHERE master_church_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, masterChurchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name; a missing column throws before any row is
      // read.
      final int _cursorIndexOfMasterChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "master_church_id");
      final int _cursorIndexOfUsedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "used_counter");
      final int _cursorIndexOfEnabledChurches = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_churches");
      final EnabledNotificationChurch _result;
      // Only the first matching row is mapped, and when no row matches the method returns null,
      // which callers must check.
      if (_cursor.moveToFirst()) {
        final String _tmpMasterChurchId;
        _tmpMasterChurchId = _cursor.getString(_cursorIndexOfMasterChurchId);
        final int _tmpUsedCounter;
        _tmpUsedCounter = _cursor.getInt(_cursorIndexOfUsedCounter);
        final Set<String> _tmpEnabledChurches;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEnabledChurches);
        _tmpEnabledChurches = __stringSetTypeConverter.toStringSet(_tmp);
        _result = new EnabledNotificationChurch(_tmpMasterChurchId,_tmpUsedCounter,_tmpEnabledChurches);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EnabledNotificationChurch> getAll() {
    final String _sql = "SELECT * FROM EnabledNotificationChurch";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMasterChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "master_church_id");
      final int _cursorIndexOfUsedCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "used_counter");
      final int _cursorIndexOfEnabledChurches = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_churches");
      // The list is presized from the row count; an empty table gives an empty list, never null.
      final List<EnabledNotificationChurch> _result = new ArrayList<EnabledNotificationChurch>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EnabledNotificationChurch _item;
        final String _tmpMasterChurchId;
        _tmpMasterChurchId = _cursor.getString(_cursorIndexOfMasterChurchId);
        final int _tmpUsedCounter;
        _tmpUsedCounter = _cursor.getInt(_cursorIndexOfUsedCounter);
        final Set<String> _tmpEnabledChurches;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfEnabledChurches);
        _tmpEnabledChurches = __stringSetTypeConverter.toStringSet(_tmp);
        _item = new EnabledNotificationChurch(_tmpMasterChurchId,_tmpUsedCounter,_tmpEnabledChurches);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
