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

import uj.a_2;

/**
 * insertReport, count and deleteOldest run on the caller's thread and assert that no suspending
 * transaction is open. The other methods go through CoroutinesRoom.
 */
public final class ReportDaoImpl implements ReportDao {
   public final RoomDatabase database;
   public final EntityInsertionAdapter insertAdapter;
   public final SharedSQLiteStatement deleteOldestStatement;
   public final SharedSQLiteStatement incrementAttemptStatement;
   public final SharedSQLiteStatement updateNotBeforeStatement;
   public final SharedSQLiteStatement deleteByIdStatement;
   public final SharedSQLiteStatement deleteExpiredStatement;

   public ReportDaoImpl(RoomDatabase database) {
      this.database = database;
      this.insertAdapter = new EntityInsertionAdapter(database) {
         @Override
         public void bind(g2.g statement, Object entity) {
            bind(statement, (CrashReportEntity) entity);
         }

         @Override
         public String createQuery() {
            // OR IGNORE skips a row that breaks a unique or primary-key constraint instead of
            // throwing. nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid;
            // any other id is stored as given.
            return "INSERT OR IGNORE INTO `crash_reports` (`id`,`event_id`,`report_json`,`crash_app_version`,`reporting_url`,`crash_timestamp_ms`,`attempt_count`,`not_before_ms`,`created_at_ms`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
         }

         public void bind(g2.g statement, CrashReportEntity entity) {
            // Positions 1 to 9 must follow the column order in createQuery. Reordering either side
            // writes values into the wrong columns.
            statement.B(1, entity.getId());
            if (entity.getEventId() == null) {
               statement.G(2);
            } else {
               statement.y(2, entity.getEventId());
            }

            if (entity.getReportJson() == null) {
               statement.G(3);
            } else {
               statement.y(3, entity.getReportJson());
            }

            if (entity.getCrashAppVersion() == null) {
               statement.G(4);
            } else {
               statement.y(4, entity.getCrashAppVersion());
            }

            if (entity.getReportingUrl() == null) {
               statement.G(5);
            } else {
               statement.y(5, entity.getReportingUrl());
            }

            statement.B(6, entity.getCrashTimestampMs());
            statement.B(7, entity.getAttemptCount());
            statement.B(8, entity.getNotBeforeMs());
            statement.B(9, entity.getCreatedAtMs());
         }
      };

      this.deleteOldestStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // Removes the given number of rows with the smallest created_at_ms. LIMIT 0 removes
            // nothing, and a negative limit removes every row.
            return "DELETE FROM crash_reports WHERE id IN (SELECT id FROM crash_reports ORDER BY created_at_ms ASC LIMIT ?)";
         }
      };
      this.incrementAttemptStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // If no row has this id, nothing changes and no error is raised.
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
            // The OR lets a row go for either reason, age or used-up attempts. The comparison on
            // attempts is >=, so reaching the limit counts.
            return "DELETE FROM crash_reports WHERE created_at_ms < ? OR attempt_count >= ?";
         }
      };
   }

   @Override
   public long insertReport(CrashReportEntity report) {
      // Room throws here if the call happens inside a suspending transaction.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         // setTransactionSuccessful is reached only if the insert did not throw. Otherwise
         // endTransaction in finally rolls the insert back.
         long result = this.insertAdapter.insertAndReturnId(report);
         this.database.setTransactionSuccessful();
         return result;
      } finally {
         this.database.endTransaction();
      }
   }

   @Override
   public Object getSummaries(a_2<? super List<PendingEventRow>> continuation) {
      // Rows come oldest first, the same order deleteOldest removes them in. The query takes no
      // bind arguments.
      RoomSQLiteQuery statement = RoomSQLiteQuery.a(0, "SELECT id, event_id, not_before_ms FROM crash_reports ORDER BY created_at_ms ASC");
      CancellationSignal cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.b(this.database, cancellationSignal, new Callable<List<PendingEventRow>>() {
         @Override
         public List<PendingEventRow> call() throws Exception {
            Cursor cursor = r4.a_2.I(database, statement, false);

            List<PendingEventRow> result;
            try {
               // Sized to the row count, so an empty table gives an empty list, never null.
               result = new ArrayList<>(cursor.getCount());

               while (true) {
                  if (!cursor.moveToNext()) {
                     break;
                  }

                  long idValue = cursor.getLong(0);
                  // event_id can be NULL in the table, so the row type must accept null here.
                  String eventIdValue = cursor.isNull(1) ? null : cursor.getString(1);
                  long notBeforeMsValue = cursor.getLong(2);
                  PendingEventRow row = new PendingEventRow(idValue, eventIdValue, notBeforeMsValue);
                  result.add(row);
               }
            } finally {
               // The cursor is closed and the query released even if reading a row throws.
               cursor.close();
               statement.release();
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public int count() {
      // COUNT(*) returns one row even for an empty table. The 0 fallback below covers only a
      // cursor with no row.
      RoomSQLiteQuery statement = RoomSQLiteQuery.a(0, "SELECT COUNT(*) FROM crash_reports");
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = r4.a_2.I(this.database, statement, false);

      int countValue;
      label43:
      try {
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

   @Override
   public void deleteOldest(int count) {
      this.database.assertNotSuspendingTransaction();
      // The shared statement is released in finally so it can be reused after a failure.
      g2.g statement = this.deleteOldestStatement.acquire();
      statement.B(1, count);
      this.database.beginTransaction();

      try {
         statement.v();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.deleteOldestStatement.release(statement);
      }
   }

   @Override
   public Object incrementAttemptCount(long id, a_2<? super Unit> continuation) {
      return CoroutinesRoom.c(this.database, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            g2.g statement = incrementAttemptStatement.acquire();
            statement.B(1, id);
            database.beginTransaction();

            Unit result;
            try {
               statement.v();
               database.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               database.endTransaction();
               incrementAttemptStatement.release(statement);
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public Object updateNotBefore(long id, long notBeforeMsValue, a_2<? super Unit> continuation) {
      return CoroutinesRoom.c(this.database, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            g2.g statement = updateNotBeforeStatement.acquire();
            // The bind order follows the SQL, with not_before_ms first and id second. This is the
            // reverse of the method's argument order.
            statement.B(1, notBeforeMsValue);
            statement.B(2, id);
            database.beginTransaction();

            Unit result;
            try {
               statement.v();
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

   @Override
   public Object getById(long id, a_2<? super CrashReportEntity> continuation) {
      RoomSQLiteQuery statement = RoomSQLiteQuery.a(1, "SELECT * FROM crash_reports WHERE id = ?");
      statement.B(1, id);
      CancellationSignal cancellationSignal = new CancellationSignal();
      return CoroutinesRoom.b(this.database, cancellationSignal, new Callable<CrashReportEntity>() {
         @Override
         public CrashReportEntity call() throws Exception {
            Cursor cursor = r4.a_2.I(database, statement, false);

            CrashReportEntity result;
            try {
               int idIndex = nl.a_2.Y(cursor, "id");
               int eventIdIndex = nl.a_2.Y(cursor, "event_id");
               int reportJsonIndex = nl.a_2.Y(cursor, "report_json");
               int crashAppVersionIndex = nl.a_2.Y(cursor, "crash_app_version");
               int reportingUrlIndex = nl.a_2.Y(cursor, "reporting_url");
               int crashTimestampMsIndex = nl.a_2.Y(cursor, "crash_timestamp_ms");
               int attemptCountIndex = nl.a_2.Y(cursor, "attempt_count");
               int notBeforeMsIndex = nl.a_2.Y(cursor, "not_before_ms");
               int createdAtMsIndex = nl.a_2.Y(cursor, "created_at_ms");
               // Stays null when no row has this id, so a missing report reaches the caller as
               // null.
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

   @Override
   public Object deleteById(long id, a_2<? super Unit> continuation) {
      return CoroutinesRoom.c(this.database, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            g2.g statement = deleteByIdStatement.acquire();
            statement.B(1, id);
            database.beginTransaction();

            Unit result;
            try {
               statement.v();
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

   @Override
   public Object deleteExpired(long createdBeforeMsValue, int maxAttemptCountValue, a_2<? super Integer> continuation) {
      return CoroutinesRoom.c(this.database, new Callable<Integer>() {
         @Override
         public Integer call() throws Exception {
            g2.g statement = deleteExpiredStatement.acquire();
            // createdBefore is bound at position 1 and the attempt limit at position 2, matching
            // the WHERE clause.
            statement.B(1, createdBeforeMsValue);
            statement.B(2, maxAttemptCountValue);
            database.beginTransaction();

            int result;
            try {
               // This value is what deleteExpired returns to its caller.
               result = statement.v();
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
    * No converters are needed because every column is a plain long, int or string.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
