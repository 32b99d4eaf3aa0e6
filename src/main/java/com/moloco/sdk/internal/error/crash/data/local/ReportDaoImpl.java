/*
 * Implements ReportDao over Room's crash_reports table. The insert adapter and the
 * SharedSQLiteStatements are built once in the constructor and reused by the write methods. Each
 * write method acquires a statement, binds its arguments, runs it in a transaction, and releases
 * it in a finally block. Synchronous methods assert that no suspending transaction is active.
 * Suspend methods hand a Callable to CoroutinesRoom.execute, which runs it off the caller and
 * resumes the continuation with the result.
 */
package com.moloco.sdk.internal.error.crash.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

public final class ReportDaoImpl implements ReportDao {
   /**
    * The database is shared by every statement below and is the target of every transaction opened
    * here.
    */
   public final RoomDatabase database;
   /**
    * Turns a CrashReportEntity into an insert on crash_reports. The bind method copies the
    * entity's fields into the numbered parameters.
    */
   public final EntityInsertionAdapter insertAdapter;
   /**
    * Each SharedSQLiteStatement compiles its SQL once and hands out a reusable statement. Every
    * acquire must be matched by a release, as each method below does in its finally block.
    */
   public final SharedSQLiteStatement deleteOldestStatement;
   public final SharedSQLiteStatement incrementAttemptStatement;
   public final SharedSQLiteStatement updateNotBeforeStatement;
   public final SharedSQLiteStatement deleteByIdStatement;
   public final SharedSQLiteStatement deleteExpiredStatement;

   public ReportDaoImpl(RoomDatabase database) {
      this.database = database;
      this.insertAdapter = new EntityInsertionAdapter(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            bind(statement, (CrashReportEntity) entity);
         }

         @Override
         public String createQuery() {
            // INSERT OR IGNORE skips a row that would break a constraint instead of throwing.
            // nullif(?, 0) stores NULL when the entity id is 0, so an id of 0 is never written as
            // a literal 0.
            return "INSERT OR IGNORE INTO `crash_reports` (`id`,`event_id`,`report_json`,`crash_app_version`,`reporting_url`,`crash_timestamp_ms`,`attempt_count`,`not_before_ms`,`created_at_ms`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
         }

         // Parameter positions 1 to 9 follow the column order of the INSERT; moving a column
         // requires moving its bind call too.
         public void bind(SupportSQLiteStatement statement, CrashReportEntity entity) {
            statement.bindLong(1, entity.getId());
            // Nullable string fields go through bindNull, because bindString does not accept null.
            if (entity.getEventId() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getEventId());
            }

            if (entity.getReportJson() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getReportJson());
            }

            if (entity.getCrashAppVersion() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getCrashAppVersion());
            }

            if (entity.getReportingUrl() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getReportingUrl());
            }

            // The numeric fields are primitives, so they are bound directly without null checks.
            statement.bindLong(6, entity.getCrashTimestampMs());
            statement.bindLong(7, entity.getAttemptCount());
            statement.bindLong(8, entity.getNotBeforeMs());
            statement.bindLong(9, entity.getCreatedAtMs());
         }
      };

      this.deleteOldestStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // The subquery picks the ids of the N rows with the smallest created_at_ms, and the
            // outer DELETE removes them. For example, a bound count of 3 removes the three oldest
            // rows, and 0 removes none. SQLite treats a negative LIMIT as no limit, so a negative
            // count removes every row.
            return "DELETE FROM crash_reports WHERE id IN (SELECT id FROM crash_reports ORDER BY created_at_ms ASC LIMIT ?)";
         }
      };
      this.incrementAttemptStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "UPDATE crash_reports SET attempt_count = attempt_count + 1 WHERE id = ?";
         }
      };
      this.updateNotBeforeStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "UPDATE crash_reports SET not_before_ms = ? WHERE id = ?";
         }
      };
      this.deleteByIdStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM crash_reports WHERE id = ?";
         }
      };
      this.deleteExpiredStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // A row is deleted if either condition holds. With a cutoff of 1000 and a limit of 10,
            // a row created at 900 with 0 attempts is deleted, a row created at 1500 with 10
            // attempts is deleted, and a row created at 1500 with 9 attempts is kept.
            return "DELETE FROM crash_reports WHERE created_at_ms < ? OR attempt_count >= ?";
         }
      };
   }

   /**
    * Inserts synchronously on the calling thread and returns the new row id. When OR IGNORE skips
    * the row, the returned value is -1, as executeInsert reports for a failed insert.
    */
   @Override
   public long insertReport(CrashReportEntity report) {
      // Room throws here if the call happens inside a suspending transaction, where a blocking
      // call could deadlock.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         long result = this.insertAdapter.insertAndReturnId(report);
         // Only a transaction marked successful is committed by endTransaction; if
         // insertAndReturnId throws, this line is skipped and the insert is rolled back.
         this.database.setTransactionSuccessful();
         return result;
      } finally {
         this.database.endTransaction();
      }
   }

   /**
    * Resumes with one PendingEventRow per stored report, oldest created first, holding only the
    * id, event id and not-before time. An empty table gives an empty list.
    */
   @Override
   public Object getSummaries(Continuation<? super List<PendingEventRow>> continuation) {
      RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT id, event_id, not_before_ms FROM crash_reports ORDER BY created_at_ms ASC", 0);
      CancellationSignal cancellationSignal = new CancellationSignal();
      // Passing false means Room opens no transaction around this read. The CancellationSignal
      // lets Room abort the query if the coroutine is cancelled.
      return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<List<PendingEventRow>>() {
         @Override
         public List<PendingEventRow> call() throws Exception {
            Cursor cursor = DBUtil.query(database, statement, false);

            List<PendingEventRow> result;
            try {
               // The cursor's row count only presizes the list; rows are still added one at a time
               // as the cursor advances.
               result = new ArrayList<>(cursor.getCount());

               while (true) {
                  if (!cursor.moveToNext()) {
                     break;
                  }

                  // Columns are read by position, so indices 0, 1 and 2 must stay aligned with id,
                  // event_id and not_before_ms in the SELECT.
                  long idValue = cursor.getLong(0);
                  String eventIdValue = cursor.isNull(1) ? null : cursor.getString(1);
                  long notBeforeMsValue = cursor.getLong(2);
                  PendingEventRow row = new PendingEventRow(idValue, eventIdValue, notBeforeMsValue);
                  result.add(row);
               }
            } finally {
               // Closing the cursor and releasing the acquired query run even if row mapping
               // throws, so neither leaks.
               cursor.close();
               statement.release();
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Counts rows synchronously on the calling thread, with the same suspending-transaction
    * assertion as insertReport.
    */
   @Override
   public int count() {
      RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM crash_reports", 0);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, statement, false);

      int countValue;
      label43:
      try {
         // COUNT(*) yields one row; if the cursor has no first row anyway, the count falls back to
         // 0.
         if (cursor.moveToFirst()) {
            countValue = cursor.getInt(0);
            break label43;
         }

         countValue = 0;
      } finally {
         cursor.close();
         statement.release();
      }

      return countValue;
   }

   /**
    * Removes the given number of oldest rows synchronously, inside a transaction, using the shared
    * statement.
    */
   @Override
   public void deleteOldest(int count) {
      this.database.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.deleteOldestStatement.acquire();
      // The count is bound before the transaction starts, and the statement is released after the
      // transaction ends, in the finally block.
      statement.bindLong(1, count);
      this.database.beginTransaction();

      try {
         statement.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.deleteOldestStatement.release(statement);
      }
   }

   /**
    * Adds one to attempt_count for the given id. An id with no row changes nothing and raises no
    * error.
    */
   @Override
   public Object incrementAttemptCount(long id, Continuation<? super Unit> continuation) {
      // Passing true asks Room to run the Callable inside a transaction. The explicit begin and
      // end inside the Callable nest within it.
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            SupportSQLiteStatement statement = incrementAttemptStatement.acquire();
            statement.bindLong(1, id);
            database.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               // The transaction is ended before the statement is released, and both run even when
               // the update throws.
               database.endTransaction();
               incrementAttemptStatement.release(statement);
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Overwrites not_before_ms for one id with the given value and completes with Unit. An unknown
    * id changes nothing.
    */
   @Override
   public Object updateNotBefore(long id, long notBeforeMsValue, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            SupportSQLiteStatement statement = updateNotBeforeStatement.acquire();
            // The new time fills parameter 1 and the id fills parameter 2, matching the SET value
            // and the WHERE clause in that order.
            statement.bindLong(1, notBeforeMsValue);
            statement.bindLong(2, id);
            database.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
               updateNotBeforeStatement.release(statement);
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Resumes with the full CrashReportEntity for the id, or with null when no row matches.
    */
   @Override
   public Object getById(long id, Continuation<? super CrashReportEntity> continuation) {
      // The query is acquired and bound on the calling thread, but it is only released inside the
      // Callable's finally block, after the read has run.
      RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM crash_reports WHERE id = ?", 1);
      statement.bindLong(1, id);
      CancellationSignal cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.execute(this.database, false, cancellationSignal, new Callable<CrashReportEntity>() {
         @Override
         public CrashReportEntity call() throws Exception {
            Cursor cursor = DBUtil.query(database, statement, false);

            CrashReportEntity result;
            try {
               // SELECT * does not fix the column order, so each index is looked up by name. A
               // missing column makes getColumnIndexOrThrow throw before any row is read.
               int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
               int eventIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event_id");
               int reportJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "report_json");
               int crashAppVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "crash_app_version");
               int reportingUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reporting_url");
               int crashTimestampMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "crash_timestamp_ms");
               int attemptCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "attempt_count");
               int notBeforeMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "not_before_ms");
               int createdAtMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at_ms");
               // Stays null unless moveToFirst finds a row. At most one row is read, even if the
               // query were to return several.
               result = null;
               if (cursor.moveToFirst()) {
                  long idValue = cursor.getLong(idIndex);
                  String eventIdValue = cursor.isNull(eventIdIndex) ? null : cursor.getString(eventIdIndex);
                  String reportJsonValue = cursor.isNull(reportJsonIndex) ? null : cursor.getString(reportJsonIndex);
                  String crashAppVersionValue = cursor.isNull(crashAppVersionIndex) ? null : cursor.getString(crashAppVersionIndex);
                  String reportingUrlValue = cursor.isNull(reportingUrlIndex) ? null : cursor.getString(reportingUrlIndex);
                  long crashTimestampMsValue = cursor.getLong(crashTimestampMsIndex);
                  int attemptCountValue = cursor.getInt(attemptCountIndex);
                  long notBeforeMsValue = cursor.getLong(notBeforeMsIndex);
                  long createdAtMsValue = cursor.getLong(createdAtMsIndex);
                  result = new CrashReportEntity(idValue, eventIdValue, reportJsonValue, crashAppVersionValue, reportingUrlValue, crashTimestampMsValue, attemptCountValue, notBeforeMsValue, createdAtMsValue);
               }
            } finally {
               cursor.close();
               statement.release();
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Deletes the row with the given id inside a transaction. An id with no row deletes nothing.
    */
   @Override
   public Object deleteById(long id, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            SupportSQLiteStatement statement = deleteByIdStatement.acquire();
            statement.bindLong(1, id);
            database.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
               deleteByIdStatement.release(statement);
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Deletes every row that is too old or has too many attempts, and resumes with the number of
    * rows removed, as reported by executeUpdateDelete.
    */
   @Override
   public Object deleteExpired(long createdBeforeMsValue, int maxAttemptCountValue, Continuation<? super Integer> continuation) {
      return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
         @Override
         public Integer call() throws Exception {
            SupportSQLiteStatement statement = deleteExpiredStatement.acquire();
            statement.bindLong(1, createdBeforeMsValue);
            statement.bindLong(2, maxAttemptCountValue);
            database.beginTransaction();

            int result;
            try {
               // The affected-row count is kept as the result only if the statement completes; an
               // exception skips the commit and propagates.
               result = statement.executeUpdateDelete();
               database.setTransactionSuccessful();
            } finally {
               database.endTransaction();
               deleteExpiredStatement.release(statement);
            }

            return result;
         }
      }, continuation);
   }

   /**
    * Returns an empty list, meaning this DAO needs no type converters.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
