/*
 * Upgrades the schema from version 4 to 5 by adding two columns to segmentation_session_stats. The
 * NOT NULL DEFAULT clauses give existing rows 0 and 0.0 without rebuilding the table.
 */
package com.weldedor.android.xmediator.core.internal;

import migration.DatabaseMigration;
import sqlite.WritableDatabase;

public final class NativeAdStatsMigration extends DatabaseMigration {
    public NativeAdStatsMigration() {
        super(4, 5);
    }

    @Override
    public final void migrate(WritableDatabase database) {
        database.getClass();
        database.execSql("ALTER TABLE segmentation_session_stats ADD COLUMN nat_imps INTEGER NOT NULL DEFAULT 0");
        database.execSql("ALTER TABLE segmentation_session_stats ADD COLUMN sum_nat_ecpm REAL NOT NULL DEFAULT 0.0");
    }
}
