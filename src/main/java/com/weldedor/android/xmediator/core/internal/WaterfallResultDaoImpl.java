/*
 * Database access object for the waterfall_results table on one Room database. Insert and the two
 * statement-backed operations hand a callable from this DAO to androidx.room.c_2.c. Each query
 * method builds its SQL through z_2.a, sets its arguments, and passes a fresh CancellationSignal
 * and a row-reading callable to androidx.room.c_2.b. The number given to z_2.a always equals the
 * count of ? placeholders in that SQL.
 */
package com.weldedor.android.xmediator.core.internal;

import android.os.CancellationSignal;

import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase;

public final class WaterfallResultDaoImpl implements SessionStatsDao {
    /**
     * The single database shared by the insert adapter, both prepared statements and every query.
     */
    public final androidx.room.RoomDatabase __db;
    public final WaterfallResultInsertAdapter __insertAdapterOfWaterfallResultEntity;
    public final WaterfallResultsCleanupQuery __preparedStmtOfClearOlder;
    public final ImpressionDetailsCleanupQuery __preparedStmtOfClearPlacement;

    /**
     * All three helpers are built once against the same database and reused for every call.
     */
    public WaterfallResultDaoImpl(XMediatorDatabase xMediatorDatabase) {
        this.__db = xMediatorDatabase;
        this.__insertAdapterOfWaterfallResultEntity = new WaterfallResultInsertAdapter(xMediatorDatabase);
        this.__preparedStmtOfClearOlder = new WaterfallResultsCleanupQuery(xMediatorDatabase);
        this.__preparedStmtOfClearPlacement = new ImpressionDetailsCleanupQuery(xMediatorDatabase);
    }

    @Override
    public final Object insertReport(WaterfallResultEntity waterfallResultEntity, coroutines.Continuation2 continuation2) {
        return androidx.room.c_2.c(this.__db, new InsertRowCallable(this, waterfallResultEntity), continuation2);
    }

    @Override
    public final Object countSince(int i, long j, coroutines.Continuation2 continuation2) {
        // The long is passed to the callable before the int, the reverse of this method's
        // parameter order.
        return androidx.room.c_2.c(this.__db, new ClearSessionStatsCallable(this, j, i), continuation2);
    }

    @Override
    public final Object deleteOlderThan(int i, long j, coroutines.Continuation2 continuation2) {
        // The argument order is swapped here too: j before i.
        return androidx.room.c_2.c(this.__db, new SessionTimestampUpdateTask(this, j, i), continuation2);
    }

    @Override
    public final Object countByNameSince(String adUnit, long sessionCounter, int limit, coroutines.Continuation2 continuation2) {
        // Reads one ad unit's rows for a single session counter, oldest first, capped at limit.
        // With limit 5 and 8 matching rows, the 5 oldest are returned.
        androidx.room.z_2 acquire = androidx.room.z_2.a(3, "select ecpm, network, session_counter, timestamp from waterfall_results where ad_unit = ? and session_counter = ? order by timestamp asc limit ?");
        // Arguments are set in the order their ? appears: ad unit, session counter, limit.
        acquire.y(1, adUnit);
        acquire.B(2, sessionCounter);
        acquire.B(3, limit);
        return androidx.room.c_2.b(this.__db, new CancellationSignal(), new CachedRowsCallable(this, acquire), continuation2);
    }

    @Override
    public final Object findByNameAndTime(String name, long timestamp, coroutines.Continuation2 continuation2) {
        // The bound is inclusive (>=), so a row stamped exactly at timestamp is included; only
        // ecpm is selected.
        androidx.room.z_2 acquire = androidx.room.z_2.a(2, "select ecpm from waterfall_results where ad_unit = ? and timestamp >= ? order by timestamp asc");
        acquire.y(1, name);
        acquire.B(2, timestamp);
        return androidx.room.c_2.b(this.__db, new CancellationSignal(), new LongListQuery(this, acquire), continuation2);
    }

    @Override
    public final Object getAll(coroutines.Continuation2 continuation2) {
        // Takes no arguments and reads the session_counter of the newest row across all ad units;
        // an empty table yields no row.
        androidx.room.z_2 acquire = androidx.room.z_2.a(0, "select session_counter from waterfall_results order by timestamp desc limit 1");
        return androidx.room.c_2.b(this.__db, new CancellationSignal(), new SingleLongQuery(this, acquire), continuation2);
    }

    @Override
    public final Object findByName(String adUnitId, coroutines.Continuation2 continuation2) {
        // Selects only the newest timestamp for the given ad unit.
        androidx.room.z_2 acquire = androidx.room.z_2.a(1, "select timestamp from waterfall_results where ad_unit = ? order by timestamp desc limit 1");
        acquire.y(1, adUnitId);
        return androidx.room.c_2.b(this.__db, new CancellationSignal(), new LatestValueQuery(this, acquire), continuation2);
    }

    @Override
    public final Object findByNameTimeAndCount(String name, long sessionCounter, int windowSize, coroutines.Continuation2 continuation2) {
        // Selects the windowSize sessions just before sessionCounter, excluding sessionCounter
        // itself. With sessionCounter 10 and windowSize 3, the window is 10 - 3 = 7 up to 9, that
        // is sessions 7, 8 and 9.
        androidx.room.z_2 acquire = androidx.room.z_2.a(4, "select ecpm, network, session_counter, timestamp from waterfall_results where ad_unit = ? and session_counter >= (? - ?) and session_counter < ? order by timestamp asc");
        acquire.y(1, name);
        acquire.B(2, sessionCounter);
        acquire.B(3, windowSize);
        // sessionCounter is set twice, once for the lower bound's subtraction and once for the
        // exclusive upper bound, so both must be the same value.
        acquire.B(4, sessionCounter);
        return androidx.room.c_2.b(this.__db, new CancellationSignal(), new FloatTupleQuery(this, acquire), continuation2);
    }

    @Override
    public final Object findByNameAndType(String adUnitId, int limit, coroutines.Continuation2 continuation2) {
        // Same columns as the other row queries, but newest first, so limit keeps the most recent
        // rows.
        androidx.room.z_2 acquire = androidx.room.z_2.a(2, "select ecpm, network, session_counter, timestamp from waterfall_results where ad_unit = ? order by timestamp desc limit ?");
        acquire.y(1, adUnitId);
        acquire.B(2, limit);
        return androidx.room.c_2.b(this.__db, new CancellationSignal(), new CursorListLoader(this, acquire), continuation2);
    }

    @Override
    public final Object findByTimeAndName(long timestamp, String name, coroutines.Continuation2 continuation2) {
        // Counts the rows that have one session_counter and one ad unit.
        androidx.room.z_2 acquire = androidx.room.z_2.a(2, "select count(*) from waterfall_results where session_counter = ? and ad_unit = ?");
        // The first argument, named timestamp, is compared with session_counter, not with the
        // timestamp column.
        acquire.B(1, timestamp);
        acquire.y(2, name);
        return androidx.room.c_2.b(this.__db, new CancellationSignal(), new LongQueryCallable(this, acquire), continuation2);
    }
}
