package com.sellevan.common;

import android.app.Activity;

import com.DRATATIA.Log;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

/**
 * Flurry analytics for the activity. This build leaves Flurry out (NXDefs.NX_USE_FLURRY), so the
 * calls are only logged and nothing is sent.
 */
class FlurryApi {
    private static final String TAG = "flurry";
    private final String m_app_key;

    public FlurryApi(String app_key) {
        m_app_key = app_key;
    }

    public void onActivityCreate(Activity activity) {
        Log.i(TAG, "Flurry " + (NXDefs.NX_USE_FLURRY ? "on" : "off") + ", app key " + m_app_key);
    }

    public void logPayment(Purchase purchase, ProductDetails details, ProductDetails.OneTimePurchaseOfferDetails offer) {
        if (!NXDefs.NX_USE_FLURRY) return;
        Log.i(TAG, "payment " + details.getProductId() + " " + offer.getFormattedPrice() + " " + purchase.getOrderId());
    }
}
