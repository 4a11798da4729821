/*
 * Stores, changes, deletes and reads DownloadItem rows in the DownloadItem table through Room.
 * Each of the sixteen columns is mapped to and from the entity's constructor, getters, setters and
 * public fields. Writes go through insertion, deletion and update adapters, or through shared
 * single-statement queries, all built once in the constructor, and every write runs in its own
 * transaction on the shared RoomDatabase. Blocking reads query, map rows, close the cursor and
 * release their pooled query before returning. LiveData reads keep their bound query and rerun it
 * whenever the invalidation tracker reports a change to DownloadItem. Dates cross as longs through
 * DateTypeConverter, and the playing flag is stored as 0 or 1.
 */
package com.vallenor.library.downloadManager.db;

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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vallenor.library.util.room.DateTypeConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete DownloadItemDao whose overridden methods all work on the one DownloadItem table through
 * the RoomDatabase passed to the constructor. The instance holds compiled statements, so reusing
 * one instance lets those statements be shared between calls instead of recompiled.
 */
@SuppressWarnings("unchecked")
public final class DownloadItemDao_Impl extends DownloadItemDao {
  /**
   * Database that every method queries and opens transactions on. The adapters and shared
   * statements below are bound to it too, so all reads and writes here go through this one
   * database.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole rows with INSERT OR REPLACE. Inserting an item whose url already matches a stored
   * row replaces that row instead of failing. Only insertAll uses it.
   */
  private final EntityInsertionAdapter<DownloadItem> __insertionAdapterOfDownloadItem;

  /**
   * Deletes by url alone and ignores every other field of the passed item. An item holding stale
   * play or download data still removes the row with the same url.
   */
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __deletionAdapterOfDownloadItem;

  /**
   * Rewrites all sixteen columns of the row whose url matches the item. The url is bound twice,
   * once as a new value and once in the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __updateAdapterOfDownloadItem;

  /**
   * Compiled on first acquire and reused by deleteAllByChurch. Each acquire must be paired with a
   * release, or later calls cannot reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByChurch;

  /**
   * Shared statement for resetPlayingItems. It has no placeholders, so nothing is bound between
   * acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetPlayingItems;

  /**
   * Shared statement for deleteAll. Like the other shared statements, it is handed out by acquire
   * and must come back through release in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds every adapter and shared statement up front, each bound to the same database. Room
   * compiles a statement's SQL when it is first acquired, so this constructor does no SQLite work
   * itself.
   */
  public DownloadItemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadItem = new EntityInsertionAdapter<DownloadItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column order in this list fixes the bind indices below: index 1 is url and index 16
        // is last_play_update. Adding, removing or reordering a column means changing this string,
        // both bind methods and every reader together.
        return "INSERT OR REPLACE INTO `DownloadItem` (`url`,`church_id`,`area_id`,`item_id`,`title`,`added_date`,`download_manager_id`,`download_status`,`size`,`downloaded_bytes`,`last_update`,`errorCode`,`is_playing`,`play_duration`,`play_progress`,`last_play_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per item by the adapter before each execution. It fills all sixteen
      // placeholders from the item's getters and two public fields, itemId and lastPlayUpdate.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final DownloadItem value) {
        stmt.bindString(1, value.getUrl());
        stmt.bindString(2, value.getChurchId());
        stmt.bindString(3, value.getAreaId());
        stmt.bindString(4, value.itemId);
        stmt.bindString(5, value.getTitle());
        // added_date and last_update go straight into bindLong with no null branch, so the
        // converter's result for them is treated as always present. Only last_play_update at index
        // 16 may be stored as NULL.
        stmt.bindLong(6, DateTypeConverter.dateToTimestamp(value.getAddedDate()));
        stmt.bindLong(7, value.getDownloadManagerId());
        stmt.bindLong(8, value.getDownloadStatus());
        stmt.bindLong(9, value.getSize());
        stmt.bindLong(10, value.getDownloadedBytes());
        stmt.bindLong(11, DateTypeConverter.dateToTimestamp(value.getLastUpdate()));
        stmt.bindLong(12, value.getErrorCode());
        // Stores the flag as exactly 1 or 0. The readers treat any nonzero value as playing, and
        // resetPlayingItems matches only the value 1, which is the only true value this class
        // writes.
        final int _tmp_2 = value.isPlaying() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        stmt.bindLong(14, value.getPlayDuration());
        stmt.bindLong(15, value.getPlayProgress());
        // last_play_update is the one nullable column written here: a null timestamp from the
        // converter becomes SQL NULL. The played-items queries rely on this, since they exclude
        // rows whose last_play_update IS NULL.
        final Long _tmp_3 = DateTypeConverter.dateToTimestamp(value.lastPlayUpdate);
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches one row by url. Any other row with the same church, area or item id is left in
        // place.
        return "DELETE FROM `DownloadItem` WHERE `url` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final DownloadItem value) {
        stmt.bindString(1, value.getUrl());
      }
    };
    // Shares its sixteen column bindings with the insertion adapter above and adds a seventeenth
    // for the WHERE clause.
    this.__updateAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // UPDATE OR REPLACE means that if a written value collides with another row's uniqueness
        // constraint, SQLite removes that other row instead of aborting. Because url is set and
        // matched to the same value, an item whose url has no row changes nothing.
        return "UPDATE OR REPLACE `DownloadItem` SET `url` = ?,`church_id` = ?,`area_id` = ?,`item_id` = ?,`title` = ?,`added_date` = ?,`download_manager_id` = ?,`download_status` = ?,`size` = ?,`downloaded_bytes` = ?,`last_update` = ?,`errorCode` = ?,`is_playing` = ?,`play_duration` = ?,`play_progress` = ?,`last_play_update` = ? WHERE `url` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final DownloadItem value) {
        // Indices 1 to 16 mirror the insert binding exactly, so a column change in one bind method
        // must be made in the other as well.
        stmt.bindString(1, value.getUrl());
        stmt.bindString(2, value.getChurchId());
        stmt.bindString(3, value.getAreaId());
        stmt.bindString(4, value.itemId);
        stmt.bindString(5, value.getTitle());
        stmt.bindLong(6, DateTypeConverter.dateToTimestamp(value.getAddedDate()));
        stmt.bindLong(7, value.getDownloadManagerId());
        stmt.bindLong(8, value.getDownloadStatus());
        stmt.bindLong(9, value.getSize());
        stmt.bindLong(10, value.getDownloadedBytes());
        stmt.bindLong(11, DateTypeConverter.dateToTimestamp(value.getLastUpdate()));
        stmt.bindLong(12, value.getErrorCode());
        final int _tmp_2 = value.isPlaying() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        stmt.bindLong(14, value.getPlayDuration());
        stmt.bindLong(15, value.getPlayProgress());
        final Long _tmp_3 = DateTypeConverter.dateToTimestamp(value.lastPlayUpdate);
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_3);
        }
        // The WHERE url comes from the same getter as index 1. This adapter therefore always
        // updates a row in place and can never move it to a different url.
        stmt.bindString(17, value.getUrl());
      }
    };
    this.__preparedStmtOfDeleteAllByChurch = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every row of one church, whatever its area, status or play state.
        final String _query = "DELETE FROM DownloadItem WHERE church_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetPlayingItems = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Clears the playing flag on every row in the table, across all churches, in a single
        // statement.
        final String _query = "UPDATE DownloadItem SET is_playing = 0 WHERE is_playing = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Empties the whole table. Any LiveData from this DAO recomputes to an empty list or null
        // once the change is tracked.
        final String _query = "DELETE FROM DownloadItem";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because this class calls DateTypeConverter through static methods. The
   * database does not have to supply a converter instance for this DAO.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts the whole batch in one transaction. If any row throws, setTransactionSuccessful is
   * skipped and endTransaction rolls back the rows already written, so the batch is all or
   * nothing. An empty array commits an empty transaction.
   */
  @Override
  public void insertAll(final DownloadItem... items) {
    // Blocking write: it asserts the caller is not inside a suspending transaction before starting
    // a normal one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs its INSERT OR REPLACE once per element, in array order. If two items
      // share a url, the later one in the array is the row left stored.
      __insertionAdapterOfDownloadItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each item's row by url in one transaction. handleMultiple runs the statement once per
   * item and returns the summed affected-row count, which this method discards. Items with no
   * matching row are skipped silently because the UPDATE matches nothing.
   */
  @Override
  public void updateAll(final DownloadItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDownloadItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each item's row by url in one transaction, all or nothing. Deleting an item twice, or
   * one that was never inserted, affects zero rows and raises no error.
   */
  @Override
  public void delete(final DownloadItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDownloadItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row for one church in its own transaction. A church with no rows commits a
   * transaction that changes nothing.
   */
  @Override
  public void deleteAllByChurch(final String churchId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a fresh one if another caller holds it.
    // The outer finally returns it even when the delete throws, so later calls can still reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByChurch.acquire();
    int _argIndex = 1;
    // The query has a single placeholder, so the church id is always bound at index 1.
    _stmt.bindString(_argIndex, churchId);
    try {
      // The transaction sits inside the try that releases the statement. endTransaction, which
      // commits or rolls back, therefore always runs before the statement goes back for reuse.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllByChurch.release(_stmt);
    }
  }

  /**
   * Removes every row of every church in one transaction, using the shared statement with nothing
   * bound.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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

  /**
   * Returns a LiveData over the whole table. Its zero-argument query is acquired here once and
   * reused on every recompute for as long as the LiveData lives.
   */
  @Override
  public LiveData<List<DownloadItem>> getAll() {
    final String _sql = "SELECT * FROM DownloadItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only the DownloadItem table. Any tracked write to it reruns the callable while the
    // LiveData has active observers. The false flag means the callable's query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      @Nullable
      public List<DownloadItem> call() throws Exception {
        // Passing false asks DBUtil for the cursor as-is rather than a copy. The finally below
        // closes it even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query rather than assumed from SELECT
          // * order. A column missing from the result throws here, before any row is read.
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          // The cursor's row count sizes the list, so an empty table yields an empty list, never
          // null.
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpChurchId;
            _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            final String _tmpAreaId;
            _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            final String _tmpItemId;
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            // The five text columns go through the constructor. The other eleven are applied
            // afterwards with setters, or for lastPlayUpdate by a direct field write, so the
            // DownloadItem constructor must keep exactly this five-string order.
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Calendar _tmpAddedDate;
            _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
            _item.setAddedDate(_tmpAddedDate);
            final int _tmpDownloadManagerId;
            _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
            _item.setDownloadManagerId(_tmpDownloadManagerId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item.setDownloadStatus(_tmpDownloadStatus);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _item.setDownloadedBytes(_tmpDownloadedBytes);
            final Calendar _tmpLastUpdate;
            _tmpLastUpdate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate));
            _item.setLastUpdate(_tmpLastUpdate);
            final int _tmpErrorCode;
            _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            _item.setErrorCode(_tmpErrorCode);
            final boolean _tmpIsPlaying;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlaying);
            // Any nonzero stored value reads as playing. Only 0 means not playing.
            _tmpIsPlaying = _tmp_2 != 0;
            _item.setPlaying(_tmpIsPlaying);
            final long _tmpPlayDuration;
            _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
            _item.setPlayDuration(_tmpPlayDuration);
            final long _tmpPlayProgress;
            _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
            _item.setPlayProgress(_tmpPlayProgress);
            final Calendar _tmpLastPlayUpdate;
            final Long _tmp_3;
            // NULL is tested before getLong so that rows never played hand the converter a null
            // Long, not a number. Whatever Calendar the converter builds from null is stored as-is
            // in lastPlayUpdate.
            if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
            }
            _tmpLastPlayUpdate = DateTypeConverter.fromTimestamp(_tmp_3);
            _item.lastPlayUpdate = _tmpLastPlayUpdate;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every recompute reuses the query bound outside the callable, so it cannot be released
      // after one run. It goes back to Room's pool only when this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Builds the SQL at call time because the length of the IN list depends on statuses. Example:
   * church "c", area "a" and statuses {1, 3} give "IN (?,?)" with four arguments: "c" at 1, "a" at
   * 2, 1 at 3 and 3 at 4.
   */
  @Override
  public List<DownloadItem> fetchItemsByAreaWithStatus(final String churchId, final String areaId,
      final int[] statuses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DownloadItem WHERE church_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND area_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND download_status IN (");
    // A null array still reserves one placeholder, bound to NULL below. Since IN (NULL) is never
    // true, null statuses return no rows. An empty array appends no placeholders, giving "IN ()",
    // which SQLite accepts and which also matches nothing.
    final int _inputSize = (statuses == null) ? 1 : statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    // Takes a pooled query object with room for _argCount bindings. The finally at the end of this
    // method must release it, or the object is never returned to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, areaId);
    // Status values start at index 3 because indices 1 and 2 hold the church and area ids. With
    // three statuses they occupy indices 3, 4 and 5.
    _argIndex = 3;
    if (statuses == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (int _item : statuses) {
        _statement.bindLong(_argIndex, _item);
        _argIndex ++;
      }
    }
    // The assertion comes after binding but before the query runs, so a call from inside a
    // suspending transaction fails without touching the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      // Returns a fresh list per call. An area with no rows of the wanted statuses yields an empty
      // list.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadItem _item_1;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final String _tmpAreaId;
        _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        final String _tmpItemId;
        _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        // Same column-to-field mapping as every other reader in this class. Each read method
        // carries its own copy, so a change to a DownloadItem column must be repeated in all of
        // them.
        _item_1 = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Calendar _tmpAddedDate;
        _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
        _item_1.setAddedDate(_tmpAddedDate);
        final int _tmpDownloadManagerId;
        _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
        _item_1.setDownloadManagerId(_tmpDownloadManagerId);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item_1.setDownloadStatus(_tmpDownloadStatus);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item_1.setSize(_tmpSize);
        final long _tmpDownloadedBytes;
        _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
        _item_1.setDownloadedBytes(_tmpDownloadedBytes);
        final Calendar _tmpLastUpdate;
        _tmpLastUpdate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate));
        _item_1.setLastUpdate(_tmpLastUpdate);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item_1.setErrorCode(_tmpErrorCode);
        final boolean _tmpIsPlaying;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_2 != 0;
        _item_1.setPlaying(_tmpIsPlaying);
        final long _tmpPlayDuration;
        _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
        _item_1.setPlayDuration(_tmpPlayDuration);
        final long _tmpPlayProgress;
        _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
        _item_1.setPlayProgress(_tmpPlayProgress);
        final Calendar _tmpLastPlayUpdate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
        }
        _tmpLastPlayUpdate = DateTypeConverter.fromTimestamp(_tmp_3);
        _item_1.lastPlayUpdate = _tmpLastPlayUpdate;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Both steps run on success and on failure. After release, the query object belongs to
      // Room's pool again and must not be touched by this method.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Blocking lookup that returns null when no row has this url. Only the first row is mapped,
   * since url is the single key the delete and update adapters match on.
   */
  @Override
  public DownloadItem getByUrl(final String url) {
    final String _sql = "SELECT * FROM DownloadItem WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, url);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      final DownloadItem _result;
      // moveToFirst is false for an empty result, which sends control to the null branch below
      // without reading any column.
      if (_cursor.moveToFirst()) {
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final String _tmpAreaId;
        _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        final String _tmpItemId;
        _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Calendar _tmpAddedDate;
        _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
        _result.setAddedDate(_tmpAddedDate);
        final int _tmpDownloadManagerId;
        _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
        _result.setDownloadManagerId(_tmpDownloadManagerId);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _result.setDownloadStatus(_tmpDownloadStatus);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _result.setSize(_tmpSize);
        final long _tmpDownloadedBytes;
        _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
        _result.setDownloadedBytes(_tmpDownloadedBytes);
        final Calendar _tmpLastUpdate;
        _tmpLastUpdate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate));
        _result.setLastUpdate(_tmpLastUpdate);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _result.setErrorCode(_tmpErrorCode);
        final boolean _tmpIsPlaying;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_2 != 0;
        _result.setPlaying(_tmpIsPlaying);
        final long _tmpPlayDuration;
        _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
        _result.setPlayDuration(_tmpPlayDuration);
        final long _tmpPlayProgress;
        _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
        _result.setPlayProgress(_tmpPlayProgress);
        final Calendar _tmpLastPlayUpdate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
        }
        _tmpLastPlayUpdate = DateTypeConverter.fromTimestamp(_tmp_3);
        _result.lastPlayUpdate = _tmpLastPlayUpdate;
      } else {
        // Null signals that no row exists, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the row matching both this church and this url, or null when none exists. Null is
   * emitted again after that row is deleted, so observers must handle it. A url stored under
   * another church never appears here.
   */
  @Override
  public LiveData<DownloadItem> getLiveItemByChurchAndUrl(final String churchId,
      final String url) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, url);
    // Any tracked write to the table reruns the query, even one that touches unrelated rows.
    // Observers may therefore receive an item equal to the one they already have.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<DownloadItem>() {
      @Override
      @Nullable
      public DownloadItem call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          final DownloadItem _result;
          // Takes only the first row. The same mapping as the blocking getByUrl builds it, with
          // the church filter added in SQL.
          if (_cursor.moveToFirst()) {
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpChurchId;
            _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            final String _tmpAreaId;
            _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            final String _tmpItemId;
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Calendar _tmpAddedDate;
            _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
            _result.setAddedDate(_tmpAddedDate);
            final int _tmpDownloadManagerId;
            _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
            _result.setDownloadManagerId(_tmpDownloadManagerId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _result.setDownloadStatus(_tmpDownloadStatus);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _result.setSize(_tmpSize);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _result.setDownloadedBytes(_tmpDownloadedBytes);
            final Calendar _tmpLastUpdate;
            _tmpLastUpdate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate));
            _result.setLastUpdate(_tmpLastUpdate);
            final int _tmpErrorCode;
            _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            _result.setErrorCode(_tmpErrorCode);
            final boolean _tmpIsPlaying;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlaying);
            _tmpIsPlaying = _tmp_2 != 0;
            _result.setPlaying(_tmpIsPlaying);
            final long _tmpPlayDuration;
            _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
            _result.setPlayDuration(_tmpPlayDuration);
            final long _tmpPlayProgress;
            _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
            _result.setPlayProgress(_tmpPlayProgress);
            final Calendar _tmpLastPlayUpdate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
            }
            _tmpLastPlayUpdate = DateTypeConverter.fromTimestamp(_tmp_3);
            _result.lastPlayUpdate = _tmpLastPlayUpdate;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Keeps the two bound ids alive across recomputes. The pooled query is freed only when the
      // callable itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData form of fetchItemsByAreaWithStatus. The placeholder count and the status values are
   * fixed here at call time, so later changes to the caller's array do not change what this
   * LiveData observes.
   */
  @Override
  public LiveData<List<DownloadItem>> getItemsByAreaWithStatus(final String churchId,
      final String areaId, final int[] statuses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DownloadItem WHERE church_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND area_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND download_status IN (");
    // Same rule as the blocking version: null reserves one placeholder bound to NULL, and an empty
    // array gives an empty IN list. Both yield an empty list on every emission.
    final int _inputSize = (statuses == null) ? 1 : statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, areaId);
    _argIndex = 3;
    if (statuses == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (int _item : statuses) {
        _statement.bindLong(_argIndex, _item);
        _argIndex ++;
      }
    }
    // Binding finished above, before the LiveData exists. Each recompute only reruns the bound
    // query and never re-reads statuses.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      @Nullable
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadItem _item_1;
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpChurchId;
            _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            final String _tmpAreaId;
            _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            final String _tmpItemId;
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            // Builds a new DownloadItem for every row on every recompute. Emitted lists never
            // share item objects with earlier emissions.
            _item_1 = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Calendar _tmpAddedDate;
            _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
            _item_1.setAddedDate(_tmpAddedDate);
            final int _tmpDownloadManagerId;
            _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
            _item_1.setDownloadManagerId(_tmpDownloadManagerId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item_1.setDownloadStatus(_tmpDownloadStatus);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item_1.setSize(_tmpSize);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _item_1.setDownloadedBytes(_tmpDownloadedBytes);
            final Calendar _tmpLastUpdate;
            _tmpLastUpdate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate));
            _item_1.setLastUpdate(_tmpLastUpdate);
            final int _tmpErrorCode;
            _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            _item_1.setErrorCode(_tmpErrorCode);
            final boolean _tmpIsPlaying;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlaying);
            _tmpIsPlaying = _tmp_2 != 0;
            _item_1.setPlaying(_tmpIsPlaying);
            final long _tmpPlayDuration;
            _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
            _item_1.setPlayDuration(_tmpPlayDuration);
            final long _tmpPlayProgress;
            _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
            _item_1.setPlayProgress(_tmpPlayProgress);
            final Calendar _tmpLastPlayUpdate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
            }
            _tmpLastPlayUpdate = DateTypeConverter.fromTimestamp(_tmp_3);
            _item_1.lastPlayUpdate = _tmpLastPlayUpdate;
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same filter as fetchItemsByAreaWithStatus, but SQLite does the counting, and only one integer
   * at column 0 comes back. Example: statuses {2} with three matching rows returns 3.
   */
  @Override
  public int countItemsInAreaWithStatus(final String churchId, final String areaId,
      final int[] statuses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(*) FROM DownloadItem WHERE church_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND area_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND download_status IN (");
    final int _inputSize = (statuses == null) ? 1 : statuses.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, areaId);
    _argIndex = 3;
    // Null statuses bind NULL, which makes the IN test false for every row, so the count is 0.
    if (statuses == null) {
      _statement.bindNull(_argIndex);
    } else {
      for (int _item : statuses) {
        _statement.bindLong(_argIndex, _item);
        _argIndex ++;
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) produces one row even when nothing matches, and reading it gives 0. The else
      // branch only covers a cursor with no rows at all.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData of every row for one church, across all areas and statuses. It recomputes on any
   * tracked write to the table, including writes for other churches.
   */
  @Override
  public LiveData<List<DownloadItem>> loadAllByChurch(final String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      @Nullable
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          // An unknown church produces an empty list, not null, on each emission.
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpChurchId;
            _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            final String _tmpAreaId;
            _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            final String _tmpItemId;
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Calendar _tmpAddedDate;
            _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
            _item.setAddedDate(_tmpAddedDate);
            final int _tmpDownloadManagerId;
            _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
            _item.setDownloadManagerId(_tmpDownloadManagerId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item.setDownloadStatus(_tmpDownloadStatus);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _item.setDownloadedBytes(_tmpDownloadedBytes);
            final Calendar _tmpLastUpdate;
            _tmpLastUpdate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate));
            _item.setLastUpdate(_tmpLastUpdate);
            final int _tmpErrorCode;
            _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            _item.setErrorCode(_tmpErrorCode);
            final boolean _tmpIsPlaying;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlaying);
            _tmpIsPlaying = _tmp_2 != 0;
            _item.setPlaying(_tmpIsPlaying);
            final long _tmpPlayDuration;
            _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
            _item.setPlayDuration(_tmpPlayDuration);
            final long _tmpPlayProgress;
            _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
            _item.setPlayProgress(_tmpPlayProgress);
            final Calendar _tmpLastPlayUpdate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
            }
            _tmpLastPlayUpdate = DateTypeConverter.fromTimestamp(_tmp_3);
            _item.lastPlayUpdate = _tmpLastPlayUpdate;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking read of every row for one church and area, regardless of download status or play
   * state. The church id goes to index 1 and the area id to index 2, matching the order of the
   * parameters.
   */
  @Override
  public List<DownloadItem> getAllByArea(final String churchId, final String areaId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND area_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, areaId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      // Returns an empty list when the area has no rows.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadItem _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final String _tmpAreaId;
        _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        final String _tmpItemId;
        _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Calendar _tmpAddedDate;
        _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
        _item.setAddedDate(_tmpAddedDate);
        final int _tmpDownloadManagerId;
        _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
        _item.setDownloadManagerId(_tmpDownloadManagerId);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item.setDownloadStatus(_tmpDownloadStatus);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final long _tmpDownloadedBytes;
        _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
        _item.setDownloadedBytes(_tmpDownloadedBytes);
        final Calendar _tmpLastUpdate;
        _tmpLastUpdate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate));
        _item.setLastUpdate(_tmpLastUpdate);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final boolean _tmpIsPlaying;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_2 != 0;
        _item.setPlaying(_tmpIsPlaying);
        final long _tmpPlayDuration;
        _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
        _item.setPlayDuration(_tmpPlayDuration);
        final long _tmpPlayProgress;
        _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
        _item.setPlayProgress(_tmpPlayProgress);
        final Calendar _tmpLastPlayUpdate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
        }
        _tmpLastPlayUpdate = DateTypeConverter.fromTimestamp(_tmp_3);
        _item.lastPlayUpdate = _tmpLastPlayUpdate;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The parameters arrive as area then church, but the SQL needs church first, so they are bound
   * in reverse order. Callers pass area before church here, the opposite of getAllByArea.
   */
  @Override
  public LiveData<List<DownloadItem>> loadAllByArea(final String areaId, final String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND area_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // churchId goes to index 1 and areaId to index 2 so that each id meets its own column in the
    // WHERE clause.
    _statement.bindString(_argIndex, churchId);
    _argIndex = 2;
    _statement.bindString(_argIndex, areaId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      @Nullable
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          // Emits an empty list for an unknown church or area, never null.
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpChurchId;
            _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            final String _tmpAreaId;
            _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            final String _tmpItemId;
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Calendar _tmpAddedDate;
            _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
            _item.setAddedDate(_tmpAddedDate);
            final int _tmpDownloadManagerId;
            _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
            _item.setDownloadManagerId(_tmpDownloadManagerId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item.setDownloadStatus(_tmpDownloadStatus);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _item.setDownloadedBytes(_tmpDownloadedBytes);
            final Calendar _tmpLastUpdate;
            _tmpLastUpdate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate));
            _item.setLastUpdate(_tmpLastUpdate);
            final int _tmpErrorCode;
            _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            _item.setErrorCode(_tmpErrorCode);
            final boolean _tmpIsPlaying;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlaying);
            _tmpIsPlaying = _tmp_2 != 0;
            _item.setPlaying(_tmpIsPlaying);
            final long _tmpPlayDuration;
            _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
            _item.setPlayDuration(_tmpPlayDuration);
            final long _tmpPlayProgress;
            _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
            _item.setPlayProgress(_tmpPlayProgress);
            final Calendar _tmpLastPlayUpdate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
            }
            _tmpLastPlayUpdate = DateTypeConverter.fromTimestamp(_tmp_3);
            _item.lastPlayUpdate = _tmpLastPlayUpdate;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * A row counts as played when play_progress is above 0 and last_play_update is not NULL. Rows
   * come back oldest play first, with no limit. Example: plays stamped 300, 100 and 200 return in
   * the order 100, 200, 300.
   */
  @Override
  public List<DownloadItem> getPlayedItems(final String churchId) {
    // A row with a stored play time but progress 0 is excluded, and so is a row with progress but
    // no play time.
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      // Returns every played row of the church with no cap. The list length equals the number of
      // rows meeting both play conditions.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadItem _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final String _tmpAreaId;
        _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        final String _tmpItemId;
        _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Calendar _tmpAddedDate;
        _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
        _item.setAddedDate(_tmpAddedDate);
        final int _tmpDownloadManagerId;
        _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
        _item.setDownloadManagerId(_tmpDownloadManagerId);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item.setDownloadStatus(_tmpDownloadStatus);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final long _tmpDownloadedBytes;
        _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
        _item.setDownloadedBytes(_tmpDownloadedBytes);
        final Calendar _tmpLastUpdate;
        _tmpLastUpdate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate));
        _item.setLastUpdate(_tmpLastUpdate);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final boolean _tmpIsPlaying;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_2 != 0;
        _item.setPlaying(_tmpIsPlaying);
        final long _tmpPlayDuration;
        _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
        _item.setPlayDuration(_tmpPlayDuration);
        final long _tmpPlayProgress;
        _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
        _item.setPlayProgress(_tmpPlayProgress);
        final Calendar _tmpLastPlayUpdate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
        }
        _tmpLastPlayUpdate = DateTypeConverter.fromTimestamp(_tmp_3);
        _item.lastPlayUpdate = _tmpLastPlayUpdate;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same filter as getPlayedItems, but newest first and capped at 10 rows. Example: twelve played
   * items stamped 100 to 1200 in steps of 100 return the ten stamped 1200 down to 300.
   */
  @Override
  public List<DownloadItem> getLastPlayedItems(final String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
      final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
      final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
      final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
      final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
      final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
      final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
      // The list holds at most 10 items because of the LIMIT, and fewer when the church has fewer
      // played rows.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadItem _item;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpChurchId;
        _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
        final String _tmpAreaId;
        _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
        final String _tmpItemId;
        _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
        final Calendar _tmpAddedDate;
        _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
        _item.setAddedDate(_tmpAddedDate);
        final int _tmpDownloadManagerId;
        _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
        _item.setDownloadManagerId(_tmpDownloadManagerId);
        final int _tmpDownloadStatus;
        _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
        _item.setDownloadStatus(_tmpDownloadStatus);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item.setSize(_tmpSize);
        final long _tmpDownloadedBytes;
        _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
        _item.setDownloadedBytes(_tmpDownloadedBytes);
        final Calendar _tmpLastUpdate;
        _tmpLastUpdate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate));
        _item.setLastUpdate(_tmpLastUpdate);
        final int _tmpErrorCode;
        _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.setErrorCode(_tmpErrorCode);
        final boolean _tmpIsPlaying;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlaying);
        _tmpIsPlaying = _tmp_2 != 0;
        _item.setPlaying(_tmpIsPlaying);
        final long _tmpPlayDuration;
        _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
        _item.setPlayDuration(_tmpPlayDuration);
        final long _tmpPlayProgress;
        _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
        _item.setPlayProgress(_tmpPlayProgress);
        final Calendar _tmpLastPlayUpdate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
        }
        _tmpLastPlayUpdate = DateTypeConverter.fromTimestamp(_tmp_3);
        _item.lastPlayUpdate = _tmpLastPlayUpdate;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData twin of getLastPlayedItems, with the same filter, order and cap of 10. It recomputes
   * after any tracked write to the table, such as a play position update.
   */
  @Override
  public LiveData<List<DownloadItem>> loadLastPlayedItems(final String churchId) {
    final String _sql = "SELECT * FROM DownloadItem WHERE church_id = ? AND play_progress > 0 AND last_play_update IS NOT NULL ORDER BY last_play_update DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, churchId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadItem"}, false, new Callable<List<DownloadItem>>() {
      @Override
      @Nullable
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfChurchId = CursorUtil.getColumnIndexOrThrow(_cursor, "church_id");
          final int _cursorIndexOfAreaId = CursorUtil.getColumnIndexOrThrow(_cursor, "area_id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAddedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "added_date");
          final int _cursorIndexOfDownloadManagerId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_manager_id");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "download_status");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfDownloadedBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded_bytes");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
          final int _cursorIndexOfIsPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "is_playing");
          final int _cursorIndexOfPlayDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "play_duration");
          final int _cursorIndexOfPlayProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "play_progress");
          final int _cursorIndexOfLastPlayUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_play_update");
          // Each emission is a new list ordered newest play first. It is empty until some row of
          // this church has both progress and a play time.
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadItem _item;
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpChurchId;
            _tmpChurchId = _cursor.getString(_cursorIndexOfChurchId);
            final String _tmpAreaId;
            _tmpAreaId = _cursor.getString(_cursorIndexOfAreaId);
            final String _tmpItemId;
            _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item = new DownloadItem(_tmpUrl,_tmpChurchId,_tmpAreaId,_tmpItemId,_tmpTitle);
            final Calendar _tmpAddedDate;
            _tmpAddedDate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfAddedDate));
            _item.setAddedDate(_tmpAddedDate);
            final int _tmpDownloadManagerId;
            _tmpDownloadManagerId = _cursor.getInt(_cursorIndexOfDownloadManagerId);
            _item.setDownloadManagerId(_tmpDownloadManagerId);
            final int _tmpDownloadStatus;
            _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);
            _item.setDownloadStatus(_tmpDownloadStatus);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final long _tmpDownloadedBytes;
            _tmpDownloadedBytes = _cursor.getLong(_cursorIndexOfDownloadedBytes);
            _item.setDownloadedBytes(_tmpDownloadedBytes);
            final Calendar _tmpLastUpdate;
            _tmpLastUpdate = DateTypeConverter.fromTimestamp(_cursor.getLong(_cursorIndexOfLastUpdate));
            _item.setLastUpdate(_tmpLastUpdate);
            final int _tmpErrorCode;
            _tmpErrorCode = _cursor.getInt(_cursorIndexOfErrorCode);
            _item.setErrorCode(_tmpErrorCode);
            final boolean _tmpIsPlaying;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPlaying);
            _tmpIsPlaying = _tmp_2 != 0;
            _item.setPlaying(_tmpIsPlaying);
            final long _tmpPlayDuration;
            _tmpPlayDuration = _cursor.getLong(_cursorIndexOfPlayDuration);
            _item.setPlayDuration(_tmpPlayDuration);
            final long _tmpPlayProgress;
            _tmpPlayProgress = _cursor.getLong(_cursorIndexOfPlayProgress);
            _item.setPlayProgress(_tmpPlayProgress);
            final Calendar _tmpLastPlayUpdate;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLastPlayUpdate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfLastPlayUpdate);
            }
            _tmpLastPlayUpdate = DateTypeConverter.fromTimestamp(_tmp_3);
            _item.lastPlayUpdate = _tmpLastPlayUpdate;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The church id stays bound for the LiveData's lifetime. The pooled query is released only
        // when this callable is garbage-collected.
        _statement.release();
      }
    });
  }

  /**
   * Clears the playing flag on every row of every church in one statement and one transaction.
   * When rows actually change, the LiveData readers above recompute and report them as not
   * playing.
   */
  @Override
  public void resetPlayingItems() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetPlayingItems.acquire();
    try {
      __db.beginTransaction();
      try {
        // Only rows holding exactly 1 are updated. Those are the only playing rows this class
        // writes, because binding stores the flag as 1 or 0.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfResetPlayingItems.release(_stmt);
    }
  }
}
