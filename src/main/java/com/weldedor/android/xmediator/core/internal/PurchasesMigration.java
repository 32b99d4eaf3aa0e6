/*
 * Migration that creates the purchases table, keyed by id, and an index on its date column. The
 * superclass receives versions 1 and 2.
 */
package com.weldedor.android.xmediator.core.internal;

public final class PurchasesMigration extends c2.b_2 {
    public PurchasesMigration() {
        super(1, 2);
    }

    @Override
    public void migrate(g2.a_2 database) {
        database.getClass();
        // IF NOT EXISTS makes both statements do nothing when the table or index already exists.
        // amount_usd, sku and name are the only nullable columns.
        database.L((new StringBuilder("CREATE TABLE IF NOT EXISTS purchases(\n")).append("    id TEXT NOT NULL,\n").append("    session_id TEXT NOT NULL,\n").append("    date INTEGER NOT NULL,\n").append("    amount REAL NOT NULL,\n").append("    currency TEXT NOT NULL,\n").append("    amount_usd REAL,\n").append("    sku TEXT,\n").append("    name TEXT,\n").append("    PRIMARY KEY(id)\n").append(")").toString());
        database.L("CREATE INDEX IF NOT EXISTS `index_purchases_date` ON `purchases` (`date`)");
    }
}
