/*
 * Stores and reads ChurchInfo rows in SQLite through Room, matching rows on church_id and keeping
 * two dates as nullable millisecond-style Long columns and the enabled groups as one string
 * column. The constructor prepares insert, delete and update adapters and a shared delete-all
 * statement on one RoomDatabase. The write methods wrap each adapter call in its own transaction.
 * The readers map rows back through DateTypeConverter and a single StringSetTypeConverter
 * instance, the same conversions the binders apply in reverse. Each method frees its cursor, query
 * or borrowed statement in finally.
 */
package com.vallenor.library.features.settings.db;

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

import com.vallenor.library.util.room.DateTypeConverter;
import com.vallenor.library.util.room.StringSetTypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChurchInfoDao_Impl implements ChurchInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChurchInfo> __insertionAdapterOfChurchInfo;

  // One instance serves both binders and both readers, so the string form of enabled_groups is
  // always produced and parsed by the same object.
  private final StringSetTypeConverter __stringSetTypeConverter = new StringSetTypeConverter();

  private final EntityDeletionOrUpdateAdapter<ChurchInfo> __deletionAdapterOfChurchInfo;

  private final EntityDeletionOrUpdateAdapter<ChurchInfo> __updateAdapterOfChurchInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ChurchInfoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChurchInfo = new EntityInsertionAdapter<ChurchInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With INSERT OR REPLACE, a row that collides on a unique key is deleted and replaced by
        // this one, so insertAll acts as an upsert.
        return "INSERT OR REPLACE INTO `ChurchInfo` (`church_id`,`last_notification`,`enabled_groups`,`last_photo_update`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChurchInfo entity) {
        statement.bindString(1, entity.churchId);
        final Long _tmp;
        // Each Date becomes a Long through DateTypeConverter. A null result is bound as SQL NULL,
        // so the column stays empty instead of holding zero. The photo timestamp in slot 4 follows
        // the same path.
        _tmp = DateTypeConverter.dateToTimestamp(entity.getLastNotification());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        statement.bindString(3, __stringSetTypeConverter.fromStringSet(entity.getEnabledGroups()));
        final Long _tmp_1;
        _tmp_1 = DateTypeConverter.dateToTimestamp(entity.getLastPhotoUpdate());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfChurchInfo = new EntityDeletionOrUpdateAdapter<ChurchInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `ChurchInfo` WHERE `church_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChurchInfo entity) {
        // Only the id is bound, so the entity's other fields do not affect which row is deleted.
        statement.bindString(1, entity.churchId);
      }
    };
    this.__updateAdapterOfChurchInfo = new EntityDeletionOrUpdateAdapter<ChurchInfo>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a constraint violation throws out of update before
        // setTransactionSuccessful, so the transaction is rolled back.
        return "UPDATE OR ABORT `ChurchInfo` SET `church_id` = ?,`last_notification` = ?,`enabled_groups` = ?,`last_photo_update` = ? WHERE `church_id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ChurchInfo entity) {
        statement.bindString(1, entity.churchId);
        final Long _tmp;
        _tmp = DateTypeConverter.dateToTimestamp(entity.getLastNotification());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        statement.bindString(3, __stringSetTypeConverter.fromStringSet(entity.getEnabledGroups()));
        final Long _tmp_1;
        _tmp_1 = DateTypeConverter.dateToTimestamp(entity.getLastPhotoUpdate());
        if (_tmp_1 == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp_1);
        }
        // The id fills both the SET value and the WHERE match, so the key column never changes
        // through update, and an id with no row leaves the table untouched.
        statement.bindString(5, entity.churchId);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ChurchInfo";
        return _query;
      }
    };
  }

  // Returns an empty list because both converters are used in place, the string-set one as a field
  // and the date one through static calls, so neither must be supplied from the builder.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final ChurchInfo... churchInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole array is written in one transaction, so a failure on any element discards every
      // row of the call.
      __insertionAdapterOfChurchInfo.insert(churchInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChurchInfo churchInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChurchInfo.handle(churchInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChurchInfo churchInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChurchInfo.handle(churchInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared DELETE statement is acquired before the transaction and released only after it
    // ends. Releasing it in the outer finally returns it for reuse even when the delete throws.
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
  public ChurchInfo findByChurch(final String churchId) {
    // Because the match uses LIKE, % and _ in churchId act as wildcards and ASCII case is ignored,
    // so several rows may match and only the first is used.
    final String _sql = "SELECT * FROM ChurchInfo WHERE church_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfLastNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "last_notification");
      final int _cursorIndexOfEnabledGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_groups");
      final int _cursorIndexOfLastPhotoUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_photo_update");
      final ChurchInfo _result;
      // If no row matches, the method returns null rather than an empty entity.
      if (_cursor.moveToFirst()) {
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final Date _tmpLastNotification;
        final Long _tmp;
        // A cursor's getLong has no way to return null, so the NULL check keeps an unset timestamp
        // as a null Long before it reaches dateFromTimestamp.
        if (_cursor.isNull(_cursorIndexOfLastNotification)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastNotification);
        }
        _tmpLastNotification = DateTypeConverter.dateFromTimestamp(_tmp);
        final Set<String> _tmpEnabledGroups;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEnabledGroups);
        // The stored string is turned back into a set by the same converter instance that
        // serialized it on insert.
        _tmpEnabledGroups = __stringSetTypeConverter.toStringSet(_tmp_1);
        final Date _tmpLastPhotoUpdate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastPhotoUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastPhotoUpdate);
        }
        _tmpLastPhotoUpdate = DateTypeConverter.dateFromTimestamp(_tmp_2);
        // Constructor arguments follow the column order used by the insert: id, last notification,
        // groups, last photo update.
        _result = new ChurchInfo(_tmpChurchId,_tmpLastNotification,_tmpEnabledGroups,_tmpLastPhotoUpdate);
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
  public List<ChurchInfo> getAll() {
    final String _sql = "SELECT * FROM ChurchInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfLastNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "last_notification");
      final int _cursorIndexOfEnabledGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled_groups");
      final int _cursorIndexOfLastPhotoUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_photo_update");
      // The list is presized to the cursor's row count; an empty table yields an empty list, not
      // null.
      final List<ChurchInfo> _result = new ArrayList<ChurchInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ChurchInfo _item;
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final Date _tmpLastNotification;
        final Long _tmp;
        // Same NULL-before-getLong check as in findByChurch, repeated for each row.
        if (_cursor.isNull(_cursorIndexOfLastNotification)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastNotification);
        }
        _tmpLastNotification = DateTypeConverter.dateFromTimestamp(_tmp);
        final Set<String> _tmpEnabledGroups;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEnabledGroups);
        _tmpEnabledGroups = __stringSetTypeConverter.toStringSet(_tmp_1);
        final Date _tmpLastPhotoUpdate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastPhotoUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastPhotoUpdate);
        }
        _tmpLastPhotoUpdate = DateTypeConverter.dateFromTimestamp(_tmp_2);
        _item = new ChurchInfo(_tmpChurchId,_tmpLastNotification,_tmpEnabledGroups,_tmpLastPhotoUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws, so the
      // query object can be reused by later calls.
      _cursor.close();
      _statement.release();
    }
  }
}
