/*
 * Moves the impressions table from schema 3 to 4 by rebuilding it with a session_id column,
 * passing 3 and 4 to the superclass.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ImpressionsMigration3To4 extends c2.b_2 {
    public ImpressionsMigration3To4() {
        super(3, 4);
    }

    @Override
    public void migrate(g2.a_2 database) {
        database.L("CREATE TABLE impressions_new(\n    id TEXT NOT NULL,\n    session_id TEXT NOT NULL DEFAULT '',\n    date INTEGER NOT NULL,\n    placement_id TEXT NOT NULL,\n    ad_type TEXT NOT NULL,\n    ecpm REAL NOT NULL,\n    ad_space TEXT,\n    duration INTEGER,\n    PRIMARY KEY(id)\n)");
        // Existing rows get an empty session_id, which satisfies NOT NULL.
        database.L("INSERT INTO impressions_new (id, session_id, date, placement_id, ad_type, ecpm, ad_space, duration)\nSELECT id, '' as session_id, date, placement_id, ad_type, ecpm, ad_space, duration\nFROM impressions");
        database.L("DROP TABLE impressions");
        // The swap comes only after the copy, so no rows are lost.
        database.L("ALTER TABLE impressions_new RENAME TO impressions");
        // In SQLite, dropping the old table also dropped its date index, so the index is recreated
        // on the renamed table.
        database.L("CREATE INDEX IF NOT EXISTS `index_impressions_date` ON `impressions` (`date`)");
    }
}
