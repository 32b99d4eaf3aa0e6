/*
 * Extends the in-app purchase base class to report validated purchases to statistics and analytics
 * before consumption continues in the base class. on_consume_purchase passes only purchases whose
 * private JSON has "valid" set to true into add_valid_purchase, which needs the product's details.
 * When those details are not cached, the purchase waits in m_pending_purchase_stat while a product
 * query runs, and on_query_products_complete replays every waiting purchase. onActivityCreated
 * must run first, because it stores the activity as GPActivity for the statistics calls.
 */
package com.sellevan.common

import android.os.Bundle
import com.DRATATIA.Log
import com.android.billingclient.api.Purchase
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.internal.AutomaticAnalyticsLogger
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.jalsatix.Activity
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Currency
import java.util.HashSet
import org.json.JSONObject

class IAPPlatformExtension(): com.jalsatix.IAPPlatformExtension() {

    private val TAG = "iap-mrgs"
    internal lateinit var m_activity : GPActivity
    /**
     * Purchases waiting for product details. Every access to this set is guarded by a lock on the
     * set itself.
     */
    private val m_pending_purchase_stat = HashSet<Purchase>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        m_activity = activity as GPActivity
    }

    /**
     * Records one purchase in three steps: GPActivity statistics, then a Facebook purchase event,
     * then create_FlurryApi().logPayment. A product without one-time offer details throws
     * IllegalStateException before any of these run.
     */
    fun add_valid_purchase(purchase: Purchase)
    {
        val sku = getPurchaseProductId(purchase)

        Log.i(TAG, "addPurchase sku: $sku")

        val sku_details = getProductDetails(sku)
        // If the details are still missing after a query, the purchase is parked again and another
        // query is sent.
        if (sku_details == null) {
            Log.i(TAG, "not found productDetails, request from store")
            synchronized (m_pending_purchase_stat) { m_pending_purchase_stat.add(purchase) }
            val skuList = ArrayList<String>()
            skuList.add(sku)
            on_query_products("inapp", skuList)
            return
        }

        val oneTimePurchaseOfferDetails = sku_details.oneTimePurchaseOfferDetails
            ?: throw java.lang.IllegalStateException("One-time purchase offer details not found for product: $sku")

        m_activity.statPurchase(sku_details, oneTimePurchaseOfferDetails, purchase)

        val logger = AppEventsLogger.newLogger(getActivity())
        // Converts price micros to currency units; for example, 990000 micros gives 0.99.
        val amount = BigDecimal(oneTimePurchaseOfferDetails.priceAmountMicros / 1E6)
        val currency = Currency.getInstance(oneTimePurchaseOfferDetails.priceCurrencyCode)

        // Skip logging once the logger has been disabled after a crash
        if (!CrashShieldHandler.isObjectCrashing(logger)) {
            // Errors from analytics logging are handed to CrashShieldHandler instead of
            // propagating, so the logPayment call below still runs.
            try {
                if (!CrashShieldHandler.isObjectCrashing(logger)) {
                    try {
                        if (AutomaticAnalyticsLogger.isImplicitPurchaseLoggingEnabled()) {
                            android.util.Log.w(AppEventsLogger::class.java.canonicalName,
                                "You are logging purchase events while auto-logging of in-app purchase is enabled in the SDK. Make sure you don't log duplicate events")
                        }
                        logger.logPurchase(amount, currency)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, logger)
                    }
                }
            } catch (e: Throwable) {
                CrashShieldHandler.handleThrowable(e, logger)
            }
        }

        m_activity.create_FlurryApi().logPayment(purchase, sku_details, oneTimePurchaseOfferDetails)
    }

    /**
     * A missing or false "valid" skips the statistics. super.on_consume_purchase runs in every
     * case, after any statistics error has been logged.
     */
    override fun on_consume_purchase(purchase: Purchase, jsonPrivate: JSONObject)
    {
        try {
            if (jsonPrivate.optBoolean("valid", false))
            {
                try {
                    add_valid_purchase(purchase)
                } catch (e: Exception) {
                    Log.e(TAG, "is exception raises during add_valid_purchase.logPayment: $e")
                }
            }
            else
            {
                Log.i(TAG, "dnt sendPaymentInfo for invalid payment, sku: ${getPurchaseProductId(purchase)}")
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "is exception raises during sendPaymentInfo: $e")
            m_activity.onError(e)
        }
        super.on_consume_purchase(purchase, jsonPrivate)
    }
    /**
     * Copies and clears the set under the lock, then works through the copy. add_valid_purchase
     * may add a purchase back to the set, and changing a set while iterating over it would fail.
     * An exception for one purchase ends the loop, and the rest of the copy is not retried.
     */
    override fun on_query_products_complete() {
        try {
            val pending_purchase_stat = HashSet<Purchase>()
            synchronized(m_pending_purchase_stat) {
                for (purchase in m_pending_purchase_stat) pending_purchase_stat.add(purchase)
                m_pending_purchase_stat.clear()
            }

            for (purchase in pending_purchase_stat) add_valid_purchase(purchase)
        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.toString())
            m_activity.onError(e)
        }
    }
}
