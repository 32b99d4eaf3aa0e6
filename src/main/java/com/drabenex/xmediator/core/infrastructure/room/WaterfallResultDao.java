/*
 * Stores and reads waterfall result rows in the `waterfall_results` table through Room, with every
 * method returning its result through `CoroutinesRoom.execute` as a suspend call. The three writes
 * run with the transaction flag set and open an explicit transaction inside their callable. The
 * reads bind their arguments to a pooled `RoomSQLiteQuery` before the callable runs, then map the
 * cursor to `WaterfallNetwork` objects, floats or a single `Long` inside it. The constructor
 * builds the insertion adapter and the two delete statements once, so later calls reuse them. All
 * of these share the same `__db`.
 */
package com.drabenex.xmediator.core.infrastructure.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each suspend method returns `Object`, as Java sees a Kotlin suspend function: either the
 * finished value or a suspension marker that the continuation later completes.
 */
public final class WaterfallResultDao implements WaterfallDao {
  /**
   * Shared by every callable for transactions and cursor queries, and handed to the adapter and
   * statements so that they prepare against the same database.
   */
  public final XMediatorDatabase_Impl __db;

  /**
   * Reused across calls: each use acquires it, binds it and executes it, then releases it in a
   * finally block, so a failing delete still gives the statement back.
   */
  public final DeleteBySessionStatement __preparedStmtOfDeleteBySession;

  public final DeleteByAdUnitStatement __preparedStmtOfDeleteByAdUnit;

  public WaterfallResultDao(@NonNull final XMediatorDatabase_Impl __db) {
    this.__db = __db;
    // Built here, even though the field is declared below the constructor; `final` only requires
    // that it be assigned before the constructor ends.
    this.__insertionAdapterOfWaterfallResultEntity = new WaterfallResultInsertionAdapter(__db);
    this.__preparedStmtOfDeleteBySession = new DeleteBySessionStatement(__db);
    this.__preparedStmtOfDeleteByAdUnit = new DeleteByAdUnitStatement(__db);
  }

  public final WaterfallResultInsertionAdapter __insertionAdapterOfWaterfallResultEntity;

  @Override
  public Object insert(final WaterfallResultEntity entity,
      final Continuation<? super Unit> continuation) {
    // Passing `true` marks this as a write, so Room runs the callable in its transaction context
    // rather than as a plain read.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If the adapter throws (for example on an INSERT OR ABORT conflict),
        // `setTransactionSuccessful` is skipped, `endTransaction` rolls the row back, and the
        // exception reaches the caller's coroutine.
        __db.beginTransaction();
        try {
          __insertionAdapterOfWaterfallResultEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteBySession(final int maxRows, final long timestamp,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Timestamp is bound to the first placeholder and the number of rows to keep to the second. The
        // statement's SQL must keep that placeholder order, or rows are matched on the wrong
        // values.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySession.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, maxRows);
        // The outer finally releases the statement only after the inner finally has closed the
        // transaction, whether the delete succeeded or threw.
        try {
          __db.beginTransaction();
          try {
            // The number of deleted rows is discarded; callers only learn whether the delete
            // finished or threw.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteBySession.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByAdUnit(final int maxRows, final long timestamp,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Same binding order as deleteBySession: timestamp first, then the number of rows, with the int
        // widened to long.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAdUnit.acquire();
        // The binding indexes here must match the placeholder order of `DeleteByAdUnitStatement`'s
        // SQL in the same way.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, maxRows);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByAdUnit.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getResultsInSessionRange(final String placementId, final long currentSession,
      final int sessionsToConsider,
      final Continuation<? super List<WaterfallNetwork>> continuation) {
    // Takes the sessions before the current one and excludes the current one: with currentSession
    // 10 and sessionsToConsider 3, it matches session_counter 7, 8 and 9. Rows come oldest first.
    final String _sql = "select ecpm, network, session_counter, timestamp from waterfall_results where ad_unit = ? and session_counter >= (? - ?) and session_counter < ? order by timestamp asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindString(_argIndex, placementId);
    _argIndex = 2;
    // currentSession is bound twice, at the second and fourth placeholders, so both ends of the
    // range come from the same value.
    _statement.bindLong(_argIndex, currentSession);
    _argIndex = 3;
    _statement.bindLong(_argIndex, sessionsToConsider);
    _argIndex = 4;
    _statement.bindLong(_argIndex, currentSession);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WaterfallNetwork>>() {
      @Override
      @NonNull
      public List<WaterfallNetwork> call() throws Exception {
        // Runs on Room's executor, after the arguments above were bound on the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The cursor count pre-sizes the list. When no row matches, the list is empty, never
          // null.
          final List<WaterfallNetwork> _result = new ArrayList<WaterfallNetwork>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WaterfallNetwork _item;
            final float _tmpEcpm;
            // Columns are read by position, in the order of the select: 0 ecpm, 1 network, 2
            // session_counter, 3 timestamp. Reordering the select without changing these indexes
            // would put values in the wrong fields.
            _tmpEcpm = _cursor.getFloat(0);
            final String _tmpNetwork;
            _tmpNetwork = _cursor.getString(1);
            final long _tmpSessionCounter;
            _tmpSessionCounter = _cursor.getLong(2);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(3);
            _item = new WaterfallNetwork(_tmpEcpm,_tmpNetwork,_tmpSessionCounter,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query in finally returns the pooled
          // `RoomSQLiteQuery` even when mapping throws, so later queries can reuse it.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getEcpmsSince(final String placementId, final long after,
      final Continuation<? super List<Float>> continuation) {
    // The bound time is inclusive: a row whose timestamp equals `after` is returned. The ecpm
    // values come back oldest first.
    final String _sql = "select ecpm from waterfall_results where ad_unit = ? and timestamp >= ? order by timestamp asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, placementId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, after);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Float>>() {
      @Override
      @NonNull
      public List<Float> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Float> _result = new ArrayList<Float>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final float _item;
            // Each float is boxed as it is added, because the list holds `Float`.
            _item = _cursor.getFloat(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getLatestSessionCounter(final Continuation<? super Long> continuation) {
    // Not filtered by ad unit: it returns the session counter of the newest row across the whole
    // table.
    final String _sql = "select session_counter from waterfall_results order by timestamp desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // Null is returned both when the table is empty and when the stored column is NULL, so
          // callers cannot tell those two cases apart.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getLatestTimestamp(final String placementId,
      final Continuation<? super Long> continuation) {
    // Scoped to one ad unit. It returns null when that unit has no rows yet.
    final String _sql = "select timestamp from waterfall_results where ad_unit = ? order by timestamp desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, placementId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getResultsForSession(final String placementId, final long sessionCounter,
      final int limit,
      final Continuation<? super List<WaterfallNetwork>> continuation) {
    // Matches one exact session and keeps only the first `limit` rows by time. In SQLite a
    // negative LIMIT removes the cap.
    final String _sql = "select ecpm, network, session_counter, timestamp from waterfall_results where ad_unit = ? and session_counter = ? order by timestamp asc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, placementId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sessionCounter);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WaterfallNetwork>>() {
      @Override
      @NonNull
      public List<WaterfallNetwork> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<WaterfallNetwork> _result = new ArrayList<WaterfallNetwork>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WaterfallNetwork _item;
            final float _tmpEcpm;
            _tmpEcpm = _cursor.getFloat(0);
            final String _tmpNetwork;
            _tmpNetwork = _cursor.getString(1);
            final long _tmpSessionCounter;
            _tmpSessionCounter = _cursor.getLong(2);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(3);
            _item = new WaterfallNetwork(_tmpEcpm,_tmpNetwork,_tmpSessionCounter,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getLatestResults(final String placementId, final int limit,
      final Continuation<? super List<WaterfallNetwork>> continuation) {
    // Newest first, unlike the session queries, so the first element is the most recent result for
    // the ad unit.
    final String _sql = "select ecpm, network, session_counter, timestamp from waterfall_results where ad_unit = ? order by timestamp desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, placementId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WaterfallNetwork>>() {
      @Override
      @NonNull
      public List<WaterfallNetwork> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<WaterfallNetwork> _result = new ArrayList<WaterfallNetwork>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WaterfallNetwork _item;
            final float _tmpEcpm;
            _tmpEcpm = _cursor.getFloat(0);
            final String _tmpNetwork;
            _tmpNetwork = _cursor.getString(1);
            final long _tmpSessionCounter;
            _tmpSessionCounter = _cursor.getLong(2);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(3);
            _item = new WaterfallNetwork(_tmpEcpm,_tmpNetwork,_tmpSessionCounter,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object countResultsForSession(final long sessionCounter, final String placementId,
      final Continuation<? super Long> continuation) {
    // The session counter is bound before the placement id, following the placeholder order in
    // this SQL and not the order used by the other queries.
    final String _sql = "select count(*) from waterfall_results where session_counter = ? and ad_unit = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sessionCounter);
    _argIndex = 2;
    _statement.bindString(_argIndex, placementId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // `count(*)` without grouping always yields one row, so the 0L branch is only a
          // fallback. A unit with no rows gives 0, not null.
          if (_cursor.moveToFirst()) {
            final long _tmp;
            _tmp = _cursor.getLong(0);
            _result = _tmp;
          } else {
            _result = 0L;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
