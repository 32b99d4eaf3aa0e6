/*
 * Product details built by copying six values out of a z_2 object into final String fields.
 */
package games.my.mrgs.internal;

import events.ProductDetails;

public final class ClientParams extends ProductDetails {
    public final String productId;
    public final String title;
    public final String price;
    public final String priceCurrencyCode;
    public final String description;
    public final String priceAmountMicros;

    public ClientParams(androidx.appcompat.widget.z_2 clientSettings) {
        // Each value is cast to String, so a non-String value throws ClassCastException here; null
        // values pass through as null.
        this.productId = (String) clientSettings.a;
        this.title = (String) clientSettings.b;
        this.price = (String) clientSettings.c;
        this.priceCurrencyCode = (String) clientSettings.d;
        this.description = (String) clientSettings.e;
        this.priceAmountMicros = (String) clientSettings.f;
    }
}
