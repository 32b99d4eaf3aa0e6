/*
 * Turns one `WaterfallResultEntity` into a row of `waterfall_results`. Room's
 * `EntityInsertionAdapter` prepares the SQL from `createQuery` and calls `bind` for each entity,
 * and the DAO's insert runs that inside its transaction.
 */
package com.drabenex.xmediator.core.infrastructure.room;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class WaterfallResultInsertionAdapter extends EntityInsertionAdapter<WaterfallResultEntity> {
  public WaterfallResultInsertionAdapter(XMediatorDatabase_Impl database) {
    super(database);
  }

  @Override
  @NonNull
  public final String createQuery() {
    // `nullif(?, 0)` stores an id of 0 as NULL, which for an integer primary key lets SQLite
    // assign the id. OR ABORT makes a constraint conflict throw instead of replacing the existing
    // row.
    return "INSERT OR ABORT INTO `waterfall_results` (`id`,`ad_unit`,`ad_type`,`network`,`session_counter`,`ecpm`,`latency`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
  }

  @Override
  public final void bind(@NonNull final SupportSQLiteStatement statement,
      @NonNull final WaterfallResultEntity entity) {
    // Bind indexes 1 to 8 follow the column list in `createQuery`, so adding or reordering a
    // column means changing both places together.
    statement.bindLong(1, entity.getId());
    statement.bindString(2, entity.getPlacementId());
    statement.bindString(3, entity.getAdType());
    statement.bindString(4, entity.getNetwork());
    statement.bindLong(5, entity.getSessionCounter());
    // ecpm is bound as a double, and the DAO reads it back with `getFloat`.
    statement.bindDouble(6, entity.getEcpm());
    statement.bindLong(7, entity.getLatency());
    statement.bindLong(8, entity.getTimestamp());
  }
}
