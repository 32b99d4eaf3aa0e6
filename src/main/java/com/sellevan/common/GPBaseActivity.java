/*
 * Tells MRGS that the platform is Android and that UMP is enabled, and reports completed Google
 * Play one-time purchases to MRGS metrics. statPurchase copies product and offer fields onto a
 * purchase item and sends it together with the purchase's original JSON and signature.
 */
package com.sellevan.common;

import androidx.appcompat.widget.z_2;

import com.DRATATIA.Log;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGSPurchaseEvent;
import games.my.mrgs.internal.ClientParams;

public abstract class GPBaseActivity extends MRGSActivity
{
    @Override
    public MRGSPlatform get_MRGS_platform() {
        return MRGSPlatform.ANDROID;
    }

    @Override
    public boolean isUMPEnabled() {
        return true;
    }

    /**
     * offerDetails must be the one-time offer of productDetails. A null productDetails,
     * offerDetails or purchase throws before anything is sent.
     */
    public void statPurchase(ProductDetails productDetails, ProductDetails.OneTimePurchaseOfferDetails offerDetails, Purchase purchase) {
        Log.i("iap", "MRGS statPurchase");
        String productId       = productDetails.getProductId();
        String title           = productDetails.getTitle();
        String description     = productDetails.getDescription();
        String price           = offerDetails.getFormattedPrice();
        long price_amount      = offerDetails.getPriceAmountMicros();
        String currency_code   = offerDetails.getPriceCurrencyCode();

        z_2 purchaseItem = new z_2();
        purchaseItem.a = productId;
        purchaseItem.b = title;
        // The amount stays in micros, so a price of 1.99 arrives as the string "1990000".
        purchaseItem.f = String.valueOf(price_amount);
        purchaseItem.d = currency_code;
        purchaseItem.c = price_amount / 1000000.0d + " " + currency_code;
        purchaseItem.c = price;
        purchaseItem.e = description;
        // The raw purchase JSON and signature are passed along unchanged with the item.
        MRGSMetrics.addPurchase( MRGSPurchaseEvent.google(new ClientParams(purchaseItem),
                purchase.getOriginalJson(), purchase.getSignature()) );
    }
}
