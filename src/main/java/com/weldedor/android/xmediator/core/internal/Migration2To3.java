/*
 * Database migration from schema version 2 to 3. It adds an impressions table keyed by id, with an
 * index on its date column.
 */
package com.weldedor.android.xmediator.core.internal;

import dbmigration.DatabaseMigration;
import sqlitedb.SqlDatabase;

public final class Migration2To3 extends DatabaseMigration {
    public Migration2To3() {
        super(2, 3);
    }

    @Override
    public final void migrate(SqlDatabase database) {
        database.getClass();
        // IF NOT EXISTS on both statements lets the migration run against a database that already
        // has the table or index without failing.
        database.execSql("CREATE TABLE IF NOT EXISTS impressions(\n    id TEXT NOT NULL,\n    date INTEGER NOT NULL,\n    placement_id TEXT NOT NULL,\n    ad_type TEXT NOT NULL,\n    ecpm REAL NOT NULL,\n    ad_space TEXT,\n    duration INTEGER,\n    PRIMARY KEY(id)\n)");
        database.execSql("CREATE INDEX IF NOT EXISTS `index_impressions_date` ON `impressions` (`date`)");
    }
}
