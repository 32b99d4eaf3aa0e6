/*
 * Serializes Play Billing product details into a JSON object for the auto tracker. toJson writes
 * the plain fields and then the offer lists. The single one-time offer is wrapped in a one-element
 * array. Subscription offers go through ProductJsonMapper, which calls back into fromPricingPhase
 * for each pricing phase.
 */
package games.my.mrgs.internal.payautotracker.google

import com.android.billingclient.api.ProductDetails
import games.my.mrgs.internal.payautotracker.AutoTrackerMarker
import org.json.JSONArray
import org.json.JSONObject

internal class ProductDetailsSerializer(private val productDetails: ProductDetails) : AutoTrackerMarker {

    companion object {
        @JvmStatic
        fun <T> fromList(
            data: List<T>,
            cb: (T) -> Any?,
        ): JSONArray {
            // Applies cb to each item in list order; an empty list gives an empty array.
            return JSONArray().apply { data.forEach { put(cb(it)) } }
        }
    }

    override fun toJson(): JSONObject = JSONObject().apply {
        put("productId", productDetails.productId)
        put("productType", productDetails.productType)
        put("title", productDetails.title)
        put("name", productDetails.name)
        put("description", productDetails.description)
        // putOpt does nothing for a null value, so a product without a one-time offer, such as a
        // subscription, has no such key.
        putOpt("oneTimePurchaseOfferDetails", productDetails.oneTimePurchaseOfferDetails?.let { fromPurchaseOfferDetails(listOf(it)) })
        putOpt("subscriptionOfferDetails", productDetails.subscriptionOfferDetails?.let(::fromSubscriptionOfferDetails))
    }

    private fun fromSubscriptionOfferDetails(data: List<ProductDetails.SubscriptionOfferDetails>): JSONArray {
        // ProductJsonMapper takes Any?, so it fits the (SubscriptionOfferDetails) -> Any?
        // parameter; kind 0 selects its offer branch.
        return fromList(data, ProductJsonMapper(this, 0))
    }

    private fun fromPurchaseOfferDetails(data: List<ProductDetails.OneTimePurchaseOfferDetails>): JSONArray {
        return fromList(data) {
            fromOneTimePurchaseOfferDetails(it)
        }
    }

    private fun fromOneTimePurchaseOfferDetails(data: ProductDetails.OneTimePurchaseOfferDetails) =
        JSONObject().apply {
            put("formattedPrice", data.formattedPrice)
            // The price is in micro-units: 1990000 stands for 1.99 in priceCurrencyCode.
            put("priceAmountMicros", data.priceAmountMicros)
            put("priceCurrencyCode", data.priceCurrencyCode)
        }

    internal fun fromPricingPhase(pricingPhase: ProductDetails.PricingPhase) =
        JSONObject().apply {
            put("formattedPrice", pricingPhase.formattedPrice)
            put("priceAmountMicros", pricingPhase.priceAmountMicros)
            put("priceCurrencyCode", pricingPhase.priceCurrencyCode)
            put("billingPeriod", pricingPhase.billingPeriod)
            put("billingCycleCount", pricingPhase.billingCycleCount)
            put("recurrenceMode", pricingPhase.recurrenceMode)
        }

}
