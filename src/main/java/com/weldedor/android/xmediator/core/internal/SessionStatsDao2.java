/*
 * Room data access object that computes aggregates over stored impressions (count, total and
 * average duration, and average and total eCPM), each under the same optional filters on session,
 * date range, ad types and ad spaces. Every query method builds its SQL at call time, since the IN
 * lists need one placeholder per element, binds its arguments in one fixed positional layout, and
 * passes the database, a new CancellationSignal, a callable wrapping this DAO and the query, and
 * the continuation to androidx.room.c_2.b, returning what that call returns. The five methods
 * repeat the same clause and layout, so a filter change must be made in each.
 */
package com.weldedor.android.xmediator.core.internal;

import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase;

import java.util.List;

import sqlutil.SqlPlaceholders;
import textutil.StringBuilderFinisher;

public final class SessionStatsDao2 implements SessionStatsDao {
    public final RoomDatabase __db;
    public final ImpressionInsertAdapter __insertAdapterOfImpression;
    public final UpdateImpressionDurationQuery __deleteAdapterOfImpression;
    public final DeleteImpressionsQuery __updateAdapterOfImpression;
    public final ImpressionDeleteStatement __updateAdapterOfImpression_1;

    /**
     * Creates one statement helper per write operation, each bound to the same database as the
     * queries.
     */
    public SessionStatsDao2(SessionStatsDatabase sessionStatsDatabase) {
        this.__db = sessionStatsDatabase;
        this.__insertAdapterOfImpression = new ImpressionInsertAdapter(sessionStatsDatabase);
        this.__deleteAdapterOfImpression = new UpdateImpressionDurationQuery(sessionStatsDatabase);
        this.__updateAdapterOfImpression = new DeleteImpressionsQuery(sessionStatsDatabase);
        this.__updateAdapterOfImpression_1 = new ImpressionDeleteStatement(sessionStatsDatabase);
    }

    /**
     * A null session id, start date or end date switches that condition off, because ? IS NULL is
     * then true; a filter flag of 0 switches off its list, and any other value requires ad_type or
     * ad_space to be in the list.
     */
    public final Object countImpressions(String sessionId, Long fromDate, Long toDate, List adTypes, int filterByAdType, List adSpaces, int filterByAdSpace, CountImpressionsContinuation continuation) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("        SELECT COUNT(*) FROM impressions\n");
        sb.append("        WHERE (");
        sb.append("?");
        // These pieces form the session, lower-date and upper-date conditions, each with a
        // placeholder for the null test and one for the comparison, which is why positions 1 to 6
        // come in pairs.
        TextBuilderUtil.appendFields(sb, " IS NULL OR session_id = ", "?", ")", "\n");
        TextBuilderUtil.appendFields(sb, "        AND (", "?", " IS NULL OR date >= ", "?");
        TextBuilderUtil.appendFields(sb, ")", "\n", "        AND (", "?");
        TextBuilderUtil.appendFields(sb, " IS NULL OR date <= ", "?", ")", "\n");
        sb.append("        AND (CASE WHEN ");
        sb.append("?");
        sb.append(" = 0 THEN 1 ELSE ad_type IN (");
        int size = adTypes.size();
        // One placeholder per ad type; the list length therefore shifts every later position.
        SqlPlaceholders.appendPlaceholders(size, sb);
        sb.append(")");
        sb.append(" END)");
        sb.append("\n");
        sb.append("        AND (CASE WHEN ");
        sb.append("?");
        sb.append(" = 0 THEN 1 ELSE ad_space IN (");
        int size2 = adSpaces.size();
        SqlPlaceholders.appendPlaceholders(size2, sb);
        String sql = StringBuilderFinisher.finish(") END)", "\n", sb, "    ");
        // Argument count is six for session and dates, two flags, and one per list element: with 2
        // ad types and 3 ad spaces, 8 + 2 + 3 = 13.
        RoomSQLiteQuery query = RoomSQLiteQuery.a(8 + size + size2, sql);

        // Session id and date bounds are each bound twice: once for the IS NULL test, once for the comparison.
        if (sessionId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, sessionId);
        }
        if (sessionId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, sessionId);
        }
        if (fromDate == null) {
            query.bindNull(3);
        } else {
            query.bindLong(3, fromDate);
        }
        if (fromDate == null) {
            query.bindNull(4);
        } else {
            query.bindLong(4, fromDate);
        }
        if (toDate == null) {
            query.bindNull(5);
        } else {
            query.bindLong(5, toDate);
        }
        if (toDate == null) {
            query.bindNull(6);
        } else {
            query.bindLong(6, toDate);
        }
        // The ad-type flag takes position 7, so ad types fill positions 8 to 7 + size.
        query.bindLong(7, filterByAdType);
        int index = 8;
        for (String adType : (List<String>) adTypes) {
            query.bindString(index, adType);
            index++;
        }
        // The ad-space flag comes right after the last ad type; with 2 ad types it sits at 10 and
        // ad spaces start at 11, which is size + 9.
        query.bindLong(8 + size, filterByAdSpace);
        int adSpaceIndex = size + 9;
        for (String adSpace : (List<String>) adSpaces) {
            query.bindString(adSpaceIndex, adSpace);
            adSpaceIndex++;
        }

        // Each call gets its own signal, not shared with other queries.
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Each method passes its own callable type, paired with this DAO and the bound query.
        return androidx.room.c_2.b(this.__db, cancellationSignal, new CountImpressionsQueryCallable(this, query), continuation);
    }

    /**
     * Same filters and argument layout as countImpressions; returns the summed duration, and
     * COALESCE makes a filter that matches no rows give 0 instead of NULL.
     */
    public final Object sumDuration(String sessionId, Long fromDate, Long toDate, List adTypes, int filterByAdType, List adSpaces, int filterByAdSpace, SumDurationContinuation continuation) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("        SELECT COALESCE(SUM(duration), 0) FROM impressions\n");
        sb.append("        WHERE (");
        sb.append("?");
        TextBuilderUtil.appendFields(sb, " IS NULL OR session_id = ", "?", ")", "\n");
        TextBuilderUtil.appendFields(sb, "        AND (", "?", " IS NULL OR date >= ", "?");
        TextBuilderUtil.appendFields(sb, ")", "\n", "        AND (", "?");
        TextBuilderUtil.appendFields(sb, " IS NULL OR date <= ", "?", ")", "\n");
        sb.append("        AND (CASE WHEN ");
        sb.append("?");
        sb.append(" = 0 THEN 1 ELSE ad_type IN (");
        int size = adTypes.size();
        SqlPlaceholders.appendPlaceholders(size, sb);
        sb.append(")");
        sb.append(" END)");
        sb.append("\n");

        sb.append("        AND (CASE WHEN ");
        sb.append("?");
        sb.append(" = 0 THEN 1 ELSE ad_space IN (");
        int size2 = adSpaces.size();
        SqlPlaceholders.appendPlaceholders(size2, sb);
        String sql = StringBuilderFinisher.finish(") END)", "\n", sb, "    ");
        // Sized exactly as in countImpressions: 8 fixed arguments plus one per ad type and per ad
        // space.
        RoomSQLiteQuery query = RoomSQLiteQuery.a(8 + size + size2, sql);

        // Positions 1 to 6 again hold session id, start date and end date, each twice.
        if (sessionId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, sessionId);
        }
        if (sessionId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, sessionId);
        }
        if (fromDate == null) {
            query.bindNull(3);
        } else {
            query.bindLong(3, fromDate);
        }
        if (fromDate == null) {
            query.bindNull(4);
        } else {
            query.bindLong(4, fromDate);
        }
        if (toDate == null) {
            query.bindNull(5);
        } else {
            query.bindLong(5, toDate);
        }
        if (toDate == null) {
            query.bindNull(6);
        } else {
            query.bindLong(6, toDate);
        }
        query.bindLong(7, filterByAdType);
        int index = 8;
        for (String adType : (List<String>) adTypes) {
            query.bindString(index, adType);
            index++;
        }
        // Same shifting rule: with no ad types the ad-space flag sits at 8 and ad spaces start at
        // 9.
        query.bindLong(8 + size, filterByAdSpace);
        int adSpaceIndex = size + 9;
        for (String adSpace : (List<String>) adSpaces) {
            query.bindString(adSpaceIndex, adSpace);
            adSpaceIndex++;
        }

        CancellationSignal cancellationSignal = new CancellationSignal();
        // Read through SumDurationQueryCallable, which with the SELECT and continuation type is
        // all that differs from the other aggregates.
        return androidx.room.c_2.b(this.__db, cancellationSignal, new SumDurationQueryCallable(this, query), continuation);
    }

    /**
     * Same filters and layout; averages duration, and COALESCE turns the NULL that AVG gives over
     * no rows into 0.0.
     */
    public final Object avgDuration(String sessionId, Long fromDate, Long toDate, List adTypes, int filterByAdType, List adSpaces, int filterByAdSpace, AvgDurationContinuation continuation) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("        SELECT COALESCE(AVG(duration), 0.0) FROM impressions\n");
        sb.append("        WHERE (");
        sb.append("?");
        TextBuilderUtil.appendFields(sb, " IS NULL OR session_id = ", "?", ")", "\n");
        TextBuilderUtil.appendFields(sb, "        AND (", "?", " IS NULL OR date >= ", "?");
        TextBuilderUtil.appendFields(sb, ")", "\n", "        AND (", "?");
        TextBuilderUtil.appendFields(sb, " IS NULL OR date <= ", "?", ")", "\n");
        sb.append("        AND (CASE WHEN ");
        sb.append("?");
        sb.append(" = 0 THEN 1 ELSE ad_type IN (");
        int size = adTypes.size();
        SqlPlaceholders.appendPlaceholders(size, sb);
        sb.append(")");
        sb.append(" END)");
        sb.append("\n");

        sb.append("        AND (CASE WHEN ");
        sb.append("?");
        sb.append(" = 0 THEN 1 ELSE ad_space IN (");
        int size2 = adSpaces.size();
        SqlPlaceholders.appendPlaceholders(size2, sb);
        String sql = StringBuilderFinisher.finish(") END)", "\n", sb, "    ");
        // 8 + size + size2 arguments; for example one ad type and no ad spaces needs 9.
        RoomSQLiteQuery query = RoomSQLiteQuery.a(8 + size + size2, sql);

        if (sessionId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, sessionId);
        }
        if (sessionId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, sessionId);
        }
        if (fromDate == null) {
            query.bindNull(3);
        } else {
            query.bindLong(3, fromDate);
        }
        if (fromDate == null) {
            query.bindNull(4);
        } else {
            query.bindLong(4, fromDate);
        }
        if (toDate == null) {
            query.bindNull(5);
        } else {
            query.bindLong(5, toDate);
        }
        if (toDate == null) {
            query.bindNull(6);
        } else {
            query.bindLong(6, toDate);
        }
        // Flag at 7, types from 8; an empty type list leaves position 8 for the ad-space flag.
        query.bindLong(7, filterByAdType);
        int index = 8;
        for (String adType : (List<String>) adTypes) {
            query.bindString(index, adType);
            index++;
        }
        query.bindLong(8 + size, filterByAdSpace);
        int adSpaceIndex = size + 9;
        for (String adSpace : (List<String>) adSpaces) {
            query.bindString(adSpaceIndex, adSpace);
            adSpaceIndex++;
        }

        CancellationSignal cancellationSignal = new CancellationSignal();
        // Averages come back through AvgDurationQueryCallable and the given continuation.
        return androidx.room.c_2.b(this.__db, cancellationSignal, new AvgDurationQueryCallable(this, query), continuation);
    }

    /**
     * Same filters and layout, averaging the ecpm column; no matching rows give 0.0 through
     * COALESCE.
     */
    public final Object avgEcpm(String sessionId, Long fromDate, Long toDate, List adTypes, int filterByAdType, List adSpaces, int filterByAdSpace, AvgEcpmContinuation continuation) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("        SELECT COALESCE(AVG(ecpm), 0.0) FROM impressions\n");
        sb.append("        WHERE (");
        sb.append("?");
        TextBuilderUtil.appendFields(sb, " IS NULL OR session_id = ", "?", ")", "\n");
        TextBuilderUtil.appendFields(sb, "        AND (", "?", " IS NULL OR date >= ", "?");
        TextBuilderUtil.appendFields(sb, ")", "\n", "        AND (", "?");
        TextBuilderUtil.appendFields(sb, " IS NULL OR date <= ", "?", ")", "\n");
        sb.append("        AND (CASE WHEN ");
        sb.append("?");
        sb.append(" = 0 THEN 1 ELSE ad_type IN (");
        int size = adTypes.size();
        SqlPlaceholders.appendPlaceholders(size, sb);
        sb.append(")");
        sb.append(" END)");
        sb.append("\n");

        sb.append("        AND (CASE WHEN ");
        sb.append("?");
        sb.append(" = 0 THEN 1 ELSE ad_space IN (");
        int size2 = adSpaces.size();
        SqlPlaceholders.appendPlaceholders(size2, sb);
        String sql = StringBuilderFinisher.finish(") END)", "\n", sb, "    ");
        // Total arguments again 8 + size + size2; the bind calls below fill each position once.
        RoomSQLiteQuery query = RoomSQLiteQuery.a(8 + size + size2, sql);

        if (sessionId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, sessionId);
        }
        if (sessionId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, sessionId);
        }
        if (fromDate == null) {
            query.bindNull(3);
        } else {
            query.bindLong(3, fromDate);
        }
        if (fromDate == null) {
            query.bindNull(4);
        } else {
            query.bindLong(4, fromDate);
        }
        if (toDate == null) {
            query.bindNull(5);
        } else {
            query.bindLong(5, toDate);
        }
        if (toDate == null) {
            query.bindNull(6);
        } else {
            query.bindLong(6, toDate);
        }
        query.bindLong(7, filterByAdType);
        int index = 8;
        for (String adType : (List<String>) adTypes) {
            query.bindString(index, adType);
            index++;
        }
        // With 3 ad types the ad-space flag is at 11 and the first ad space at 12.
        query.bindLong(8 + size, filterByAdSpace);
        int adSpaceIndex = size + 9;
        for (String adSpace : (List<String>) adSpaces) {
            query.bindString(adSpaceIndex, adSpace);
            adSpaceIndex++;
        }

        CancellationSignal cancellationSignal = new CancellationSignal();
        // Uses AvgEcpmQueryCallable with a fresh CancellationSignal.
        return androidx.room.c_2.b(this.__db, cancellationSignal, new AvgEcpmQueryCallable(this, query), continuation);
    }

    /**
     * Same filters and layout, summing the ecpm column; COALESCE turns an empty match into 0.0.
     */
    public final Object sumEcpm(String sessionId, Long fromDate, Long toDate, List adTypes, int filterByAdType, List adSpaces, int filterByAdSpace, SumEcpmContinuation continuation) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("        SELECT COALESCE(SUM(ecpm), 0.0) FROM impressions\n");
        sb.append("        WHERE (");
        sb.append("?");
        TextBuilderUtil.appendFields(sb, " IS NULL OR session_id = ", "?", ")", "\n");
        TextBuilderUtil.appendFields(sb, "        AND (", "?", " IS NULL OR date >= ", "?");
        TextBuilderUtil.appendFields(sb, ")", "\n", "        AND (", "?");
        TextBuilderUtil.appendFields(sb, " IS NULL OR date <= ", "?", ")", "\n");
        sb.append("        AND (CASE WHEN ");
        sb.append("?");
        sb.append(" = 0 THEN 1 ELSE ad_type IN (");
        int size = adTypes.size();
        SqlPlaceholders.appendPlaceholders(size, sb);
        sb.append(")");
        sb.append(" END)");
        sb.append("\n");

        sb.append("        AND (CASE WHEN ");
        sb.append("?");
        sb.append(" = 0 THEN 1 ELSE ad_space IN (");
        int size2 = adSpaces.size();
        SqlPlaceholders.appendPlaceholders(size2, sb);
        String sql = StringBuilderFinisher.finish(") END)", "\n", sb, "    ");
        // Placeholder count and positions bound below both come to 8 + size + size2.
        RoomSQLiteQuery query = RoomSQLiteQuery.a(8 + size + size2, sql);

        if (sessionId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, sessionId);
        }
        if (sessionId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, sessionId);
        }
        if (fromDate == null) {
            query.bindNull(3);
        } else {
            query.bindLong(3, fromDate);
        }
        if (fromDate == null) {
            query.bindNull(4);
        } else {
            query.bindLong(4, fromDate);
        }
        if (toDate == null) {
            query.bindNull(5);
        } else {
            query.bindLong(5, toDate);
        }
        if (toDate == null) {
            query.bindNull(6);
        } else {
            query.bindLong(6, toDate);
        }
        // Nonzero flags switch the list filters on; the flag values themselves are bound as plain
        // longs.
        query.bindLong(7, filterByAdType);
        int index = 8;
        for (String adType : (List<String>) adTypes) {
            query.bindString(index, adType);
            index++;
        }
        // Ad-space flag position follows the ad types: 8 + size.
        query.bindLong(8 + size, filterByAdSpace);
        int adSpaceIndex = size + 9;
        for (String adSpace : (List<String>) adSpaces) {
            query.bindString(adSpaceIndex, adSpace);
            adSpaceIndex++;
        }

        CancellationSignal cancellationSignal = new CancellationSignal();
        // Total eCPM is read through SumEcpmQueryCallable and handed back via the continuation.
        return androidx.room.c_2.b(this.__db, cancellationSignal, new SumEcpmQueryCallable(this, query), continuation);
    }
}
