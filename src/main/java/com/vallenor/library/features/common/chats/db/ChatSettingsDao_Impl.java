/*
 * Implements ChatSettingsDao over a Room database for the ChatSettings table. Writes go through
 * statements built once in the constructor: inserts use INSERT OR REPLACE, deletes match only
 * chatClient and chatId, and every write runs in its own transaction. Reads take a pooled query,
 * bind its arguments and map each cursor row to a ChatSettings. Along the way mutedUntil is
 * converted through ZonedDateTimeConverter and allowMentions is turned from 0/1 into a boolean;
 * the cursor and query are released in finally. findById instead returns LiveData that reruns the
 * same query whenever the table changes.
 */
package com.vallenor.library.features.common.chats.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vallenor.library.util.room.ZonedDateTimeConverter;

import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatSettingsDao_Impl implements ChatSettingsDao {
  // Database every statement runs against; it also supplies transactions and the invalidation
  // tracker that findById relies on.
  private final RoomDatabase __db;

  // Binds all seven columns of a ChatSettings into the insert; reused for every insertAll call.
  private final EntityInsertionAdapter<ChatSettings> __insertionAdapterOfChatSettings;

  // Deletes by chatClient and chatId only; the other fields of the passed objects are ignored.
  private final EntityDeletionOrUpdateAdapter<ChatSettings> __deletionAdapterOfChatSettings;

  // Statement that empties the table; acquire hands out a reusable compiled statement, which must
  // be released afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // A single converter shared by the insert binding and all four reads, turning mutedUntil into
  // its stored string and back.
  private final ZonedDateTimeConverter __zonedDateTimeConverter = new ZonedDateTimeConverter();

  public ChatSettingsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatSettings = new EntityInsertionAdapter<ChatSettings>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // On a conflict with a primary-key or unique constraint, the old row is replaced instead
        // of failing; placeholders 1 to 7 match the bind indexes below.
        return "INSERT OR REPLACE INTO `ChatSettings` (`chatClient`,`chatId`,`organizationId`,`churchId`,`mutedFor`,`mutedUntil`,`allowMentions`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final ChatSettings value) {
        // bindString does not accept null, so these four string fields must be non-null or the
        // insert throws.
        stmt.bindString(1, value.getChatClient());
        stmt.bindString(2, value.getChatId());
        stmt.bindString(3, value.getOrganizationId());
        stmt.bindString(4, value.getChurchId());
        // Stored as an integer and read back with getInt.
        stmt.bindLong(5, value.getMutedFor());
        final String _tmp;
        _tmp = __zonedDateTimeConverter.toDateString(value.getMutedUntil());
        // A null from the converter is stored as SQL NULL, and reads hand that NULL back to toDate
        // as null.
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final int _tmp_1;
        // Stored as 1 or 0; reads treat any nonzero value as true, so a stored 2 also reads as
        // true.
        _tmp_1 = value.getAllowMentions() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__deletionAdapterOfChatSettings = new EntityDeletionOrUpdateAdapter<ChatSettings>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Deleting an object whose key matches no row changes nothing and raises no error.
        return "DELETE FROM `ChatSettings` WHERE `chatClient` = ? AND `chatId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final ChatSettings value) {
        stmt.bindString(1, value.getChatClient());
        stmt.bindString(2, value.getChatId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause, so every row is removed.
        final String _query = "DELETE FROM ChatSettings";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ChatSettings... objects) {
    // Room throws here if a suspending transaction is active on this thread, before any work
    // starts.
    __db.assertNotSuspendingTransaction();
    // One transaction covers all the objects: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatSettings.insert(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChatSettings... objects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete once per object inside the same transaction.
      __deletionAdapterOfChatSettings.handleMultiple(objects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction so the outer finally returns it even when the transaction
    // throws.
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
  public List<ChatSettings> getAll() {
    // Reads every row; an empty table yields an empty list, never null.
    final String _sql = "SELECT * FROM ChatSettings";
    // Zero arguments; the pooled query is released in finally after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop; getColumnIndexOrThrow throws if a
      // column is missing.
      final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
      final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
      final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
      final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
      // Presized to the row count.
      final List<ChatSettings> _result = new ArrayList<ChatSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatSettings _item;
        final String _tmpChatClient;
        _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final int _tmpMutedFor;
        _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
        final String _tmp;
        // The null check passes SQL NULL to the converter as null instead of reading it as a
        // string.
        if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
        }
        final ZonedDateTime _tmpMutedUntil;
        _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
        final boolean _tmpAllowMentions;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
        _tmpAllowMentions = _tmp_1 != 0;
        _item = new ChatSettings(_tmpChatClient, _tmpChatId, _tmpOrganizationId, _tmpChurchId, _tmpMutedFor, _tmpMutedUntil, _tmpAllowMentions);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChatSettings> loadByClient(final String chatClient) {
    // LIKE rather than =: % and _ in chatClient act as wildcards, and SQLite's LIKE ignores ASCII
    // case by default, so "Abc" matches "abc".
    final String _sql = "SELECT * FROM ChatSettings WHERE chatClient LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindString rejects null, so chatClient must be non-null.
    _statement.bindString(_argIndex, chatClient);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
      final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
      final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
      final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
      final List<ChatSettings> _result = new ArrayList<ChatSettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatSettings _item;
        final String _tmpChatClient;
        _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final int _tmpMutedFor;
        _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
        }
        final ZonedDateTime _tmpMutedUntil;
        _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
        final boolean _tmpAllowMentions;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
        _tmpAllowMentions = _tmp_1 != 0;
        _item = new ChatSettings(_tmpChatClient, _tmpChatId, _tmpOrganizationId, _tmpChurchId, _tmpMutedFor, _tmpMutedUntil, _tmpAllowMentions);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ChatSettings loadById(final String chatClient, final String chatId) {
    // Because of LIKE, several rows can match; moveToFirst keeps only the first in SQLite's return
    // order.
    final String _sql = "SELECT * FROM ChatSettings WHERE chatClient LIKE ? AND chatId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatClient);
    _argIndex = 2;
    _statement.bindString(_argIndex, chatId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
      final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
      final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
      final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
      final ChatSettings _result;
      if(_cursor.moveToFirst()) {
        final String _tmpChatClient;
        _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final int _tmpMutedFor;
        _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
        }
        final ZonedDateTime _tmpMutedUntil;
        _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
        final boolean _tmpAllowMentions;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
        _tmpAllowMentions = _tmp_1 != 0;
        _result = new ChatSettings(_tmpChatClient, _tmpChatId, _tmpOrganizationId, _tmpChurchId, _tmpMutedFor, _tmpMutedUntil, _tmpAllowMentions);
      } else {
        // No matching row gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<ChatSettings> findById(final String chatClient, final String chatId) {
    final String _sql = "SELECT * FROM ChatSettings WHERE chatClient LIKE ? AND chatId LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, chatClient);
    _argIndex = 2;
    _statement.bindString(_argIndex, chatId);
    // The LiveData watches the ChatSettings table and reruns the callable after each change while
    // it is observed; false means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ChatSettings"}, false, new Callable<ChatSettings>() {
      @Override
      @Nullable
      public ChatSettings call() throws Exception {
        // Runs once per invalidation with the same bound statement; each run closes its own cursor
        // but keeps the statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChatClient = CursorUtil.getColumnIndexOrThrow(_cursor, "chatClient");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "churchId");
          final int _cursorIndexOfMutedFor = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedFor");
          final int _cursorIndexOfMutedUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "mutedUntil");
          final int _cursorIndexOfAllowMentions = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMentions");
          final ChatSettings _result;
          if(_cursor.moveToFirst()) {
            final String _tmpChatClient;
            _tmpChatClient = _cursor.getString(_cursorIndexOfChatClient);
            final String _tmpChatId;
            _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
            final String _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
            final String _tmpChurchId;
            _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            final int _tmpMutedFor;
            _tmpMutedFor = _cursor.getInt(_cursorIndexOfMutedFor);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfMutedUntil)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfMutedUntil);
            }
            final ZonedDateTime _tmpMutedUntil;
            _tmpMutedUntil = __zonedDateTimeConverter.toDate(_tmp);
            final boolean _tmpAllowMentions;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAllowMentions);
            _tmpAllowMentions = _tmp_1 != 0;
            _result = new ChatSettings(_tmpChatClient, _tmpChatId, _tmpOrganizationId, _tmpChurchId, _tmpMutedFor, _tmpMutedUntil, _tmpAllowMentions);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when the callable is finalized, because each rerun reuses
        // it.
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns an immutable empty list.
    return Collections.emptyList();
  }
}
