/*
 * Runs a prepared Room query against the repository's database and maps each result row to a
 * PurchasesStatsReportEntity. It is a Callable, so the query runs on whichever thread calls it.
 * The cursor and the statement are both released before it returns.
 */
package com.weldedor.android.xmediator.core.internal;

import android.database.Cursor;

import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesStatsReportEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PurchasesStatsLoader implements Callable<List<? extends PurchasesStatsReportEntity>> {
   public final RoomSessionStatsRepository repository;
   public final androidx.room.z_2 statement;

   public PurchasesStatsLoader(RoomSessionStatsRepository repository, androidx.room.z_2 statement) {
      this.repository = repository;
      this.statement = statement;
   }

   public List<PurchasesStatsReportEntity> call() throws Exception {
      Cursor query = r4.a_2.I(this.repository.database, this.statement, false);

      List entities;
      try {
         // The list is presized to the cursor's row count, and a query with no rows returns an
         // empty list, not null.
         ArrayList result = new ArrayList(query.getCount());

         while(query.moveToNext()) {
            // Column 0 is the only nullable column read. Columns 1 to 3 are read directly, as int,
            // double and int, in the entity constructor's order.
            result.add(new PurchasesStatsReportEntity(query.isNull(0) ? null : query.getString(0), query.getInt(1), query.getDouble(2), query.getInt(3)));
         }

         entities = result;
      } finally {
         // Runs on success and on failure alike, so the cursor is closed and the statement
         // released even when reading a row throws.
         query.close();
         this.statement.release();
      }

      return entities;
   }
}
