/*
 * Reports purchase results to the AppsFlyer analytics module from a TransferCallback, with the
 * mode fixed at construction choosing the route. Mode 1 posts an AnalyticsTask to the UI thread
 * from both callbacks. Mode 0 acts only in onError: it parses the json into an MRGSMap and,
 * through resolveSubscription, sends a purchase, subscription or trial event built from the
 * request params. Any other mode also acts only in onError: it parses the json into a PurchaseInfo
 * and sends purchases or per-product subscription and trial events. Both error routes first drop
 * purchases marked sendToAf false or judged as already reported.
 */
package games.my.mrgs.analytics.internal

import preconditions.KeyFetcher
import events.SubscriptionEvent
import events.TrialEvent
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.analytics.MRGSAnalytics
import games.my.mrgs.internal.ReflectionUtils
import games.my.mrgs.internal.TransferCallback
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.utils.MRGSJson
import java.util.TreeMap
import org.json.JSONObject
import util.StringUtils

internal class PurchaseReporter(val mode: Int): TransferCallback {

    /**
     * Only mode 1 does anything with a successful response; every other mode reports from onError
     * instead, and the arguments are unused here.
     */
    override fun onResponse(params: MRGSMap?, key: String?, result: MRGSMap?) {
        when (mode) {
            0 -> { }
            1 -> sendRevenueToAppsFlyer()
            else -> return
        }
    }

    private fun onPurchaseStart(params: MRGSMap?, key: String?, result: MRGSMap?) {
    }

    private fun onPurchaseEnd(params: MRGSMap?, key: String?, result: MRGSMap?) {

    }

    /**
     * The json string carries the server answer in every mode; mode 1 ignores it, and params are
     * used only by mode 0.
     */
    override fun onError(params: MRGSMap?, json: String?) {
        when (mode) {
            0 -> resolveSubscription(params, json)
            1 -> sendRevenueToAppsFlyer()
            else -> {
                if (json != null) {
                    // Text that is not valid JSON is logged and leaves root null, so nothing is
                    // reported.
                    val root = try {
                        JSONObject(json)
                    } catch (e: Exception) {
                        MRGSLog.d("MRGSAnalytics - payment handler error: $e")
                        null
                    }
                    // Only an envelope whose top-level status is 200 goes further; any other
                    // status is dropped without a log.
                    if (root != null && root.optInt("status") == 200) {
                        val response = root.optJSONObject("response")
                        if (response == null) {
                            MRGSLog.d("MRGSAnalytics trackPurchase failed, cause: response is null.")
                        } else {
                            try {
                                // PurchaseInfo throws when transactionId is missing or empty; that
                                // exception, like any other in this block, is caught below and
                                // logged.
                                val info = PurchaseInfo(response)
                                if (!info.sendToAppsFlyer) {
                                    MRGSLog.d("MRGSAnalytics Purchase won't be reported to AppsFlyer from client. It's reported via S2S.")
                                    return
                                }

                                // Here isValidated means the purchase is new and should be
                                // reported, the opposite sense of the same name in
                                // resolveSubscription. A missing status falls back to the UNKNOWN
                                // code, and a negative status is never reported.
                                val status = response.optInt("status", PaymentCheck.PaymentStatus.UNKNOWN.code())
                                var isValidated = false
                                if (status >= 0) {
                                    // When isFirstClientValidation is present, it alone decides;
                                    // otherwise only the OK code counts. Example: a status equal
                                    // to the OK code with isFirstClientValidation false is skipped
                                    // as already sent.
                                    isValidated = if (response.has("isFirstClientValidation")) {
                                        response.optBoolean("isFirstClientValidation", false)
                                    } else status == PaymentCheck.PaymentStatus.OK.code()
                                }
                                if (!isValidated) {
                                    MRGSLog.d("MRGSAnalytics trackPurchase was sent before: $info")
                                    return
                                }

                                MRGSLog.d("MRGSAnalytics trackPurchase: $info")

                                // Subscription responses go to trackProducts, which splits trial
                                // from paid per product; everything else goes to trackPurchases.
                                if (info.subscription) {
                                    trackProducts(info)
                                } else {
                                    trackPurchases(info)
                                }
                            } catch (e: Exception) {
                                MRGSLog.error("MRGSAnalytics trackPurchase failed, cause: " + e.message, e)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {

        private fun getDiscountPrice(params: MRGSMap): Double = params["discount_price"].let {
            when (it) {
                is String -> it.toDouble()
                is Double -> it
                else -> 0.0
            }
        }

        /**
         * Sends one purchase per product with the response's transactionId; a test purchase
         * reports a price of 0.0. Nothing happens when the analytics instance is not an
         * AppsFlyerAnalytics.
         */
        private fun trackPurchases(purchaseInfo: PurchaseInfo) {
            val module = MRGSAnalytics.getInstance()
            if (module is AppsFlyerAnalytics) {
                val instance = module.manager
                val products = purchaseInfo.products
                val transactionId = purchaseInfo.transactionId
                for (product in products) {
                    val id = product.productId
                    val price = if (purchaseInfo.testPurchase) 0.0 else product.price
                    val currency = product.currency
                    val quantity = product.quantity
                    if (id != null && transactionId != null && currency != null) {
                        instance.sendPurchase(id, transactionId, price, quantity, currency)
                    }
                }
            }
        }
    }

    /**
     * Mode 0 error route: nothing is reported unless params exist and the json parses into a map
     * that has an action and no errorText.
     */
    private fun resolveSubscription(params: MRGSMap?, json: String?) {
        if (params == null) return
        val map = MRGSJson.mapWithString(json)
        if (map != null && map.valueForKey("action") != null && map.valueForKey("errorText") == null) {

            // A missing sendToAf counts as true, so only an explicit false stops client reporting.
            val sendToAf = ReflectionUtils.getMapValueOrDefault(map, "sendToAf", true) as Boolean
            if (!sendToAf) {
                MRGSLog.d("MRGSAnalytics Purchase won't be reported to AppsFlyer from client. It's reported via S2S.")
                return
            }

            val status = map.get("status", -1) as Int
            MRGSLog.vp("MRGSAnalytics status: $status")
            // true when the purchase has already been reported; a negative status counts as reported
            var isValidated = true
            if (status >= 0) {
                // When isFirstClientValidation is present, it alone decides; without it, only
                // status 0 counts as new. Example: status 0 with the flag true is reported, status
                // 0 with it false is skipped, and status 2 without it is skipped.
                if (map.containsKey("isFirstClientValidation")) {
                    val isFirstClientValidation = map.get("isFirstClientValidation", false) as Boolean
                    MRGSLog.vp("MRGSAnalytics isFirstClientValidation: $isFirstClientValidation")
                    isValidated = !isFirstClientValidation
                } else if (status == 0) {
                    isValidated = false
                } else {
                    isValidated = true
                }
            }

            if (isValidated) {
                MRGSLog.vp("MRGSAnalytics trackPurchase was sent before: $map")
            } else {
                MRGSLog.vp("MRGSAnalytics trackPurchase: $map")

                // Whether this is a subscription comes from the request params, while the trial
                // flag comes from the server map.
                val isSubscription = isPurchaseSubscription(params)
                if (isSubscription) {
                    val isTrialPeriod = ReflectionUtils.getMapValueOrDefault(map, "isTrialPeriod", false) as Boolean
                    if (isTrialPeriod) {
                        trackTrial(params)
                    } else {
                        trackSubscription(params, map)
                    }
                } else {
                    trackPurchase(params, map)
                }
            }
        }
    }

    /**
     * True only when params holds a POST map whose productType equals "subs"; a missing POST is
     * logged and gives false.
     */
    private fun isPurchaseSubscription(params: MRGSMap?): Boolean {
        val POST = ReflectionUtils.getMapValueOrDefault(params, "POST", null) as MRGSMap?
        return if (POST == null) {
            MRGSLog.vp("MRGSAnalyticsModule isPurchaseSubscription, failed: post params is null")
            false
        } else {
            "subs" == ReflectionUtils.getMapValueOrDefault(POST, "productType", null) as String?
        }
    }

    /**
     * Tries sources in a fixed order and stops at the first that applies: the GOOGLE_ strings in
     * SENDING_PARAMS, SAMSUNG_ITEM, HUAWEI_ITEM, a POST with billing "amazon" and a product map,
     * and then the POST and price_micros fallback. Each source branch returns even when its
     * required fields are missing and nothing was sent.
     */
    private fun trackPurchase(params: MRGSMap, map: MRGSMap) {
        // Without SENDING_PARAMS no source can be read, so nothing is reported.
        val SENDING_PARAMS = params["SENDING_PARAMS"] as MRGSMap?
        val POST = ReflectionUtils.getMapValueOrDefault(params, "POST", null) as MRGSMap?

        if (SENDING_PARAMS == null) {
            MRGSLog.vp("MRGSAnalytics trackPurchase, failed: sending params is null")
            return
        }

        val isInIntroOfferPeriod = ReflectionUtils.getMapValueOrDefault(map, "isInIntroOfferPeriod", false) as Boolean
        // During an intro offer, the offer price from POST.product.offerPrice is written into
        // SENDING_PARAMS as discount_price, changing the caller's map, so getDiscountPrice below
        // picks it up. A missing price stores an Int 0, which getDiscountPrice turns into 0.0.
        if (POST != null) {
            if (isInIntroOfferPeriod) {
                val product = ReflectionUtils.getMapValueOrDefault(POST, "product", MRGSMap()) as MRGSMap
                if (!product.isEmpty() && product.containsKey("offerPrice")) {
                    val offerPrice = ReflectionUtils.getMapValueOrDefault(product, "offerPrice", null) as MRGSMap?
                    if (offerPrice != null) {
                        SENDING_PARAMS["discount_price"] = ReflectionUtils.getMapValueOrDefault(offerPrice, "price", 0)
                    }
                }
            }
        }

        // The purchase counts as a test purchase only for the Int value 1; a missing key reads as
        // 0.
        val isTestPurchase = ReflectionUtils.getMapValueOrDefault(map, "isTestPurchase", 0) as Int == 1

        val skuDetails = SENDING_PARAMS["GOOGLE_ITEM"] as String?
        val purchaseData = SENDING_PARAMS["GOOGLE_DATA"] as String?
        val dataSignature = SENDING_PARAMS["GOOGLE_SIGNATURE"] as String?
        val quantity = SENDING_PARAMS["quantity", 1] as Int
        val discount_price = getDiscountPrice(SENDING_PARAMS)

        // If any of the three GOOGLE_ strings is empty, the first empty one is logged and control
        // falls through to the other sources instead of returning.
        if (StringUtils.isEmpty(skuDetails)) {
            MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: skuDetails is empty")
        } else if (StringUtils.isEmpty(purchaseData)) {
            MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: purchaseData is empty")
        } else if (StringUtils.isEmpty(dataSignature)) {
            MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: dataSignature is empty")
        } else {
            val instance = MRGSAnalytics.getInstance() as AppsFlyerAnalytics
            // An unparsable skuDetails returns at once, without reporting and without trying the
            // other sources.
            val searchItem = MRGSJson.mapWithString(skuDetails) ?: return
            val itemId = searchItem["productId"]
            val itemPrice = searchItem["price_amount_micros"]
            val itemCurrency = searchItem["price_currency_code"]
            val itemType = searchItem["type"]
            // productId, price, currency and type must all be present, or nothing is sent.
            if (itemId != null && itemPrice != null && itemCurrency != null && itemType != null) {
                // The order id comes from purchaseData; an unparsable string or an exception gives
                // an empty id.
                val orderId = try {
                    val purchase = MRGSJson.mapWithString(purchaseData)
                    if (purchase != null) purchase["orderId", ""] as String? else ""
                } catch (e: Exception) {
                    ""
                }
                // price_amount_micros holds millionths, so 1990000 becomes 1.99. A test purchase
                // sends 0.0. Otherwise a discount of 0.0 keeps the list price and any other
                // discount replaces it, so 1.99 with discount 0.99 sends 0.99.
                val price = itemPrice.toString().toDouble() * 1e-06
                val revenue = if (isTestPurchase) 0.0 else if (discount_price == 0.0) price else discount_price
                instance.manager.sendPurchase(itemId.toString(), orderId, revenue, quantity, itemCurrency.toString())
            }
            return
        }

        // These are filled only by the final fallback below.
        var longPrice: String? = null
        var currency: String? = null
        var revenue: Double? = null
        var productId: String? = null
        var transactionId: String? = null
        var quantity2: Int? = null

        val SAMSUNG_ITEM = SENDING_PARAMS["SAMSUNG_ITEM"] as MRGSMap?
        if (SAMSUNG_ITEM != null) {
            // The discount is copied into the item and read back through toString, so a Double
            // 0.99 yields 0.99. Revenue follows the GOOGLE_ rule: 0.0 for a test purchase,
            // otherwise a non-zero discount, otherwise the micros price.
            SAMSUNG_ITEM["discount_price"] = discount_price
            val instance = MRGSAnalytics.getInstance() as AppsFlyerAnalytics
            val itemId = SAMSUNG_ITEM["productId"]
            val itemPrice = SAMSUNG_ITEM["price_amount_micros"]
            val itemCurrency = SAMSUNG_ITEM["price_currency_code"]
            val itemType = SAMSUNG_ITEM["type"]
            val itemDiscount = SAMSUNG_ITEM["discount_price"]
            val itemQuantity = SAMSUNG_ITEM["quantity", 1] as Int
            if (itemId != null && itemPrice != null && itemCurrency != null && itemType != null) {
                var itemTransactionId: String? = ""
                try {
                    // A failing read of transaction_id is swallowed and leaves an empty id.
                    itemTransactionId = SAMSUNG_ITEM["transaction_id", ""] as String?
                } catch (e: Exception) {
                }
                val price = itemPrice.toString().toDouble() * 1e-06
                val discount = itemDiscount.toString().toDouble()
                val itemRevenue = if (isTestPurchase) 0.0 else if (discount != 0.0) discount else price
                instance.manager.sendPurchase(itemId.toString(), itemTransactionId, itemRevenue, itemQuantity, itemCurrency.toString())
            }

            return
        }

        // Uses the same steps and revenue rule as SAMSUNG_ITEM, applied to HUAWEI_ITEM.
        val HUAWEI_ITEM = SENDING_PARAMS["HUAWEI_ITEM"] as MRGSMap?
        if (HUAWEI_ITEM != null) {
            HUAWEI_ITEM["discount_price"] = discount_price
            val instance = MRGSAnalytics.getInstance() as AppsFlyerAnalytics
            val itemId = HUAWEI_ITEM["productId"]
            val itemPrice = HUAWEI_ITEM["price_amount_micros"]
            val itemCurrency = HUAWEI_ITEM["price_currency_code"]
            val itemType = HUAWEI_ITEM["type"]
            val itemDiscount = HUAWEI_ITEM["discount_price"]
            val itemQuantity = HUAWEI_ITEM["quantity", 1] as Int
            if (itemId != null && itemPrice != null && itemCurrency != null && itemType != null) {
                var itemTransactionId: String? = ""
                try {
                    itemTransactionId = HUAWEI_ITEM["transaction_id", ""] as String?
                } catch (e: Exception) {
                }
                val price = itemPrice.toString().toDouble() * 1e-06
                val discount = itemDiscount.toString().toDouble()
                val itemRevenue = if (isTestPurchase) 0.0 else if (discount != 0.0) discount else price
                instance.manager.sendPurchase(itemId.toString(), itemTransactionId, itemRevenue, itemQuantity, itemCurrency.toString())
            }

            return
        }

        // With billing "amazon", the product map inside POST gets price_amount from the server's
        // paymentAmount and transaction_id from POST's transactionId; these writes change the
        // caller's map. Without a product map, control falls through to the fallback.
        val billing = if (POST != null) POST["billing"] as String? else null
        if (billing != null && billing == "amazon") {
            val product = if (POST != null) POST["product"] as MRGSMap? else null
            if (product != null) {
                product["price_amount"] = map["paymentAmount"]
                product["transaction_id"] = POST?.get("transactionId")
                val instance = MRGSAnalytics.getInstance() as AppsFlyerAnalytics
                val itemId = product["productIdentifier"]
                val itemPrice = product["price_amount"]
                val itemCurrency = product["price_currency_code"]
                val itemType = product["type"]
                val itemQuantity = product["quantity", 1] as Int
                // Currency is not required here: a missing or empty code is sent as USD, and
                // price_amount is used as the revenue without conversion from micros.
                if (itemId != null && itemPrice != null && itemType != null) {
                    var itemTransactionId: String? = ""
                    try {
                        itemTransactionId = product["transaction_id", ""] as String?
                    } catch (e: Exception) {
                    }
                    val itemRevenue = itemPrice.toString().toDouble()
                    val currencyCode = itemCurrency?.toString()
                    val resolvedCurrency = if (StringUtils.isNotEmpty(currencyCode)) currencyCode else "USD"
                    instance.manager.sendPurchase(itemId.toString(), itemTransactionId, itemRevenue, itemQuantity, resolvedCurrency)
                }

                return
            }
        }

        try {
            // In the fallback, a missing POST makes the non-null assertion throw, which the catch
            // below logs, so nothing is sent. The product id is read from transactionIdentifier.
            productId = POST!!["transactionIdentifier"] as String?
            transactionId = POST["transactionId"] as String?
            quantity2 = POST["quantity", 1] as Int
            longPrice = if (SENDING_PARAMS.containsKey("price_micros")) SENDING_PARAMS["price_micros"] as String? else null
            currency = if (SENDING_PARAMS.containsKey("currency")) SENDING_PARAMS["currency"] as String? else null

            try {
                // price_micros is converted from millionths; a missing or non-numeric value leaves
                // revenue null.
                revenue = longPrice!!.toDouble() * 1.0E-6
            } catch (e: Exception) {
                MRGSLog.error("MRGSAppsflyer, couldn't convert priceMicros to revenue: $longPrice", e)
                revenue = null
            }

            // Without a usable price or currency, the server's paymentAmount is sent in USD.
            // Example: with no price_micros and a paymentAmount of 4.99, the event carries 4.99
            // USD.
            if (revenue == null || StringUtils.isEmpty(currency)) {
                revenue = (map.get("paymentAmount", 0) as Number).toDouble()
                currency = "USD"
            }

            // Test purchases still send the event, but with revenue 0.0.
            if (isTestPurchase) {
                revenue = 0.0
            }

            val instance = MRGSAnalytics.getInstance() as AppsFlyerAnalytics
            // transactionIdentifier, transactionId and currency must all be present, or nothing is
            // sent.
            if (productId != null && transactionId != null && currency != null) {
                instance.manager.sendPurchase(productId, transactionId, revenue!!, quantity2!!, currency)
            }
        } catch (e: Exception) {
            MRGSLog.error("MRGSAnalytics trackPurchase, failed: cause: ", e)
        }
    }

    /**
     * Requires the analytics instance to be an AppsFlyerAnalytics, or the cast throws. The work
     * runs later on the UI thread, not inside this callback.
     */
    private fun sendRevenueToAppsFlyer() {
        val instance = (MRGSAnalytics.getInstance() as AppsFlyerAnalytics).manager
        ThreadUtils.runOnUiThread(AnalyticsTask(instance, 0))
    }

    /**
     * Sends one event per product: a TrialEvent during a trial period, otherwise a
     * SubscriptionEvent. An exception for one product is logged and the loop goes on to the next.
     * Nothing happens when the analytics instance is not an AppsFlyerAnalytics.
     */
    private fun trackProducts(it: PurchaseInfo) {
        val module = MRGSAnalytics.getInstance()
        if (module is AppsFlyerAnalytics) {
            val products = it.products
            val transactionId = it.transactionId
            for (product in products) {
                try {
                    if (it.trialPeriod) {
                        KeyFetcher.checkNotEmpty("catappult", "billingName cannot be null or empty.")
                        KeyFetcher.checkNotEmpty(transactionId, "transactionId cannot be null or empty.")
                        KeyFetcher.checkNotNull(product, "product cannot be null.")
                        module.sendTrial(TrialEvent(transactionId, product))
                    } else {
                        val statusCode = it.response.optInt("status", -1)
                        // The response status is matched against the PaymentStatus codes. A
                        // missing status (-1) or an unmatched code becomes UNKNOWN, and only OK
                        // marks the subscription as new.
                        val paymentStatus = PaymentCheck.PaymentStatus.values().find { status -> status.code() == statusCode }
                                ?: PaymentCheck.PaymentStatus.UNKNOWN
                        val isNewSubscription = paymentStatus == PaymentCheck.PaymentStatus.OK
                        val isTestPurchase = it.testPurchase
                        KeyFetcher.checkNotEmpty("catappult", "billingName cannot be null or empty.")
                        KeyFetcher.checkNotEmpty(transactionId, "transactionId cannot be null or empty.")
                        KeyFetcher.checkNotNull(product, "product cannot be null.")
                        module.sendSubscription(SubscriptionEvent(transactionId, product, isNewSubscription, isTestPurchase))
                    }
                } catch (e: Exception) {
                    MRGSLog.d("MRGSAnalytics trackSubscription failed: $e")
                }
            }
        }
    }

    /**
     * Builds and sends an af_subscribe event from the POST map and the server map. A missing POST
     * is logged and returns. An empty POST throws inside the try and is logged like any other
     * failure, so no event is sent.
     */
    private fun trackSubscription(params: MRGSMap?, map: MRGSMap) {
        val POST = ReflectionUtils.getMapValueOrDefault(params, "POST", null) as MRGSMap?
        if (POST == null) {
            MRGSLog.vp("MRGSAnalyticsModule trackSubscription, failed: post params is null")
            return
        }

        try {

            // The subscription is new only when the server status is 0.
            val newSubscription = map.get("status", -1) as Int == 0
            val isInIntroOfferPeriod = ReflectionUtils.getMapValueOrDefault(map, "isInIntroOfferPeriod", false) as Boolean
            val isTestPurchase = ReflectionUtils.getMapValueOrDefault(map, "isTestPurchase", 0) as Int == 1

            if (POST.isEmpty()) {
                throw IllegalArgumentException("post params cannot be null or empty")
            }

            var revenueValue = 0f
            val billing = ReflectionUtils.getMapValueOrDefault(POST, "billing", "") as String?
            val transactionId = ReflectionUtils.getMapValueOrDefault(POST, "transactionId", "") as String?
            val product = ReflectionUtils.getMapValueOrDefault(POST, "product", MRGSMap()) as MRGSMap?
            val productIdentifier = ReflectionUtils.getMapValueOrDefault(product, "productIdentifier", "") as String?
            val currency = ReflectionUtils.getMapValueOrDefault(product, "localeIdentifier", "") as String?
            if (!isTestPurchase) {
                // In an intro offer period the price comes from product.offerPrice instead of
                // product. Int, Float, Double and String prices become a Float, and any other type
                // or a missing price leaves 0. A non-numeric String throws and drops the whole
                // event. Test purchases keep revenue 0.
                val priceSource = if (isInIntroOfferPeriod) {
                    ReflectionUtils.getMapValueOrDefault(product, "offerPrice", MRGSMap()) as MRGSMap?
                } else product

                val revenue = ReflectionUtils.getMapValueOrDefault(priceSource, "price", null)
                if (revenue is Int) {
                    revenueValue = revenue.toFloat()
                } else if (revenue is Float) {
                    revenueValue = revenue
                } else if (revenue is Double) {
                    revenueValue = revenue.toFloat()
                } else if (revenue is String) {
                    revenueValue = revenue.toFloat()
                }
            }

            val tracker = (MRGSAnalytics.getInstance() as AppsFlyerAnalytics).manager
            // A TreeMap holds the event values sorted by key.
            val eventValues = TreeMap<String, Any?>()
            eventValues["subscription_method"] = billing
            eventValues["af_subscription_id"] = productIdentifier
            eventValues["new_subscription"] = newSubscription
            eventValues["af_currency"] = currency
            eventValues["af_revenue"] = revenueValue
            eventValues["af_order_id"] = transactionId
            tracker.sendEvent("af_subscribe", eventValues)

        } catch (e: Throwable) {
            MRGSLog.vp("MRGSAnalyticsModule trackSubscription, failed: $e")
        }
    }

    /**
     * Builds and sends an af_start_trial event whose revenue is always 0. The same POST checks as
     * in trackSubscription apply, and transactionId fills both trial_method_identifier and
     * af_order_id.
     */
    private fun trackTrial(params: MRGSMap?) {
        val POST = ReflectionUtils.getMapValueOrDefault(params, "POST", null) as MRGSMap?
        if (POST == null) {
            MRGSLog.vp("MRGSAnalyticsModule trackTrial, failed: post params is null")
            return
        }

        try {

            if (POST.isEmpty()) {
                throw IllegalArgumentException("post params cannot be null or empty")
            }

            val eventValue = 0f
            val billing = ReflectionUtils.getMapValueOrDefault(POST, "billing", "") as String?
            val transactionId = ReflectionUtils.getMapValueOrDefault(POST, "transactionId", "") as String?
            val product = ReflectionUtils.getMapValueOrDefault(POST, "product", MRGSMap()) as MRGSMap?
            val productIdentifier = ReflectionUtils.getMapValueOrDefault(product, "productIdentifier", "") as String?
            val currency = ReflectionUtils.getMapValueOrDefault(product, "localeIdentifier", "") as String?

            val tracker = (MRGSAnalytics.getInstance() as AppsFlyerAnalytics).manager
            val eventValues = TreeMap<String, Any?>()
            eventValues["trial_method"] = billing
            eventValues["trial_method_identifier"] = transactionId
            eventValues["af_subscription_id"] = productIdentifier
            eventValues["af_currency"] = currency
            eventValues["af_revenue"] = eventValue
            eventValues["af_order_id"] = transactionId
            tracker.sendEvent("af_start_trial", eventValues)

        } catch (e: Throwable) {
            MRGSLog.vp("MRGSAnalyticsModule trackTrial, failed: $e")
        }
    }
}
