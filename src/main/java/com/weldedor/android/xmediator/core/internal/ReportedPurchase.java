/*
 * Immutable record of one reported purchase: id, session, date, amount, currency, sku and name. It
 * does not override equals or hashCode, so two instances with the same values are still unequal.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ReportedPurchase {
    public final double amount;
    public final long date;
    public final String id;
    public final String name;
    public final String sessionId;
    public final String sku;
    public final String currency;

    public ReportedPurchase(String id, String sessionId, long date, double amount, String currency, String sku, String name) {
        this.id = id;
        this.sessionId = sessionId;
        this.date = date;
        this.amount = amount;
        this.currency = currency;
        this.sku = sku;
        this.name = name;
    }

    public String toString() {
        // Fields appear in a fixed order that differs from the declaration order; name is handed
        // last to StringBuilderUtils2.appendDelimited with ')' to close the text.
        return StringBuilderUtils2.appendDelimited(new StringBuilder("ReportedPurchase(id=").append(this.id).append(", sessionId=").append(this.sessionId).append(", date=").append(this.date).append(", amount=").append(this.amount).append(", currency=").append(this.currency).append(", sku=").append(this.sku).append(", name="), this.name, ')');
    }
}
