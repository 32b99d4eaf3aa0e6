/*
 * Room insertion adapter for purchase rows: createQuery supplies an INSERT OR IGNORE statement
 * with eight placeholders, and bind fills them from a PurchaseEntity. Because of OR IGNORE, a row
 * that conflicts with an existing key or unique constraint is skipped instead of replacing the
 * stored row.
 */
package com.weldedor.android.xmediator.core.internal;

public final class PurchaseInsertAdapter extends androidx.room.g {

    public PurchaseInsertAdapter(androidx.room.u_2 database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR IGNORE INTO `purchases` (`id`,`session_id`,`date`,`amount`,`currency`,`amount_usd`,`sku`,`name`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(g2.g statement, Object entity) {
        PurchaseEntity purchaseRecord = (PurchaseEntity) entity;
        statement.y(1, purchaseRecord.id);
        statement.y(2, purchaseRecord.sessionId);
        statement.B(3, purchaseRecord.date);
        statement.O(4, purchaseRecord.amount);
        statement.y(5, purchaseRecord.currency);
        Double usdAmount = purchaseRecord.amountUsd;
        // Placeholders 1 to 8 follow the column list in createQuery. Only amountUsd, sku and name
        // may be null, and each takes its own branch when it is.
        if (usdAmount == null) {
            statement.G(6);
        } else {
            statement.O(6, usdAmount);
        }
        String sku = purchaseRecord.sku;
        if (sku == null) {
            statement.G(7);
        } else {
            statement.y(7, sku);
        }
        String name = purchaseRecord.name;
        if (name == null) {
            statement.G(8);
        } else {
            statement.y(8, name);
        }
    }
}
