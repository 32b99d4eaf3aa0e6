/*
 * Stand-in for the purchase record that newer AppsFlyer SDKs than the one the registry serves
 * (6.13.0) validate: what the store gave for one purchase.
 */
package com.appsflyer;

public final class AFPurchaseDetails {
    public final AFPurchaseType purchaseType;
    public final String purchaseToken;
    public final String productId;
    public final String price;
    public final String currency;

    public AFPurchaseDetails(AFPurchaseType purchaseType, String purchaseToken, String productId, String price, String currency) {
        this.purchaseType = purchaseType;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.price = price;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "AFPurchaseDetails(" + purchaseType + ", " + productId + ", " + price + " " + currency + ")";
    }
}
