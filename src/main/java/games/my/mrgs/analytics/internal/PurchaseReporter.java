/*
 * Turns the server's reply to a purchase validation transfer into at most one purchase,
 * subscription or trial report on the AppsFlyerAnalytics singleton. onResponse parses the reply
 * JSON and drops it in several cases: no action key, an errorText, sendToAf false, or a purchase
 * the reply marks as already sent. Otherwise it branches on the request's POST productType and the
 * reply's isTrialPeriod. One-off purchases go through trackPurchase, which checks the stored
 * payloads in a fixed order (GOOGLE_ strings, SAMSUNG_ITEM, HUAWEI_ITEM, amazon billing, then a
 * generic fallback) and stops at the first one present. Failed transfers produce no report.
 */
package games.my.mrgs.analytics.internal;

import androidx.annotation.RestrictTo;

import app.events.SubscriptionEvent;
import app.events.TrialEvent;

import util.StringUtils;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.internal.MRGSMapHelper;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.utils.MRGSJson;

@Deprecated
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PurchaseReporter implements MRGSTransferManager.TransferListener {

    /**
     * Transfer failures are deliberately ignored; only a server reply can trigger a report.
     */
    @Override
    public void onFailure(MRGSMap request, String error, MRGSMap response) {}

    /**
     * request is the original transfer map, expected to hold POST and SENDING_PARAMS submaps; json
     * is the server's reply body.
     */
    @Override
    public void onResponse(MRGSMap request, String json){
        if(request == null){
            return;
        }

        MRGSMap valuesMap = MRGSJson.mapWithString(json);

        // A reply that cannot be parsed, or that has no action key, is ignored.
        if(valuesMap == null || valuesMap.valueForKey("action") == null){
            return;
        }

        if(valuesMap.valueForKey("errorText") != null){
            return;
        }

        // A missing sendToAf counts as true, so the client reports unless the server explicitly
        // opts out.
        boolean sendToAf = (boolean)MRGSMapHelper.valueOrDefault(valuesMap, "sendToAf", true);
        if(!sendToAf){
            MRGSLog.d("MRGSAnalytics Purchase won't be reported to AppsFlyer from client. It's reported via S2S.");
            return;
        }

        // A missing status becomes -1, which leaves isPurchaseSent true below and suppresses the
        // report.
        int status = (int)valuesMap.get("status", -1);
        MRGSLog.vp("MRGSAnalytics status: "+ status);

        boolean isPurchaseSent = true;
        // With isFirstClientValidation present, status only needs to be non-negative, and the flag
        // decides: true means report now. Without it, status 0 means report and status 1 means
        // skip. For example, status 2 with isFirstClientValidation true is reported, while status
        // 2 without that key is not.
        if(status >= 0){
            if(valuesMap.containsKey("isFirstClientValidation")){
                boolean isFirstClientValidation = (boolean)valuesMap.get("isFirstClientValidation", false);
                MRGSLog.vp("MRGSAnalytics isFirstClientValidation: "+ isFirstClientValidation);
                isPurchaseSent = !isFirstClientValidation;
            }else{
                isPurchaseSent = status != 0;
            }
        }

        if(isPurchaseSent){
            MRGSLog.vp("MRGSAnalytics trackPurchase was sent before: "+ valuesMap);
            return;
        }

        MRGSLog.vp("MRGSAnalytics trackPurchase: "+ valuesMap);

        // POST may be absent; isPurchaseSubscription then returns false, so the reply is handled
        // as a one-off purchase.
        MRGSMap postParams = (MRGSMap)MRGSMapHelper.valueOrDefault(request,"POST", null);
        boolean isSubscription = isPurchaseSubscription(postParams);

        if(isSubscription) {
            //"isTrialPeriod" = true is reported as "start_trial", otherwise as "subscribe"
            boolean isTrial = (boolean)MRGSMapHelper.valueOrDefault(valuesMap, "isTrialPeriod", false);
            if(isTrial)
                trackTrial(request);
            else
                trackSubscription(request, valuesMap);
        } else
            trackPurchase(request, valuesMap);
    }

    /**
     * SENDING_PARAMS is required and is written to below, so the request's own map carries the
     * discount_price that parseDiscountPrice later reads.
     */
    private void trackPurchase(MRGSMap request, MRGSMap valueMap) {
        MRGSMap purchase = (MRGSMap)request.get("SENDING_PARAMS");
        MRGSMap postParams = (MRGSMap)MRGSMapHelper.valueOrDefault(request,"POST", null);

        if (purchase == null) {
            MRGSLog.vp("MRGSAnalytics trackPurchase, failed: sending params is null");
            return;
        }

        boolean isInIntroOfferPeriod = (boolean)MRGSMapHelper.valueOrDefault(valueMap,"isInIntroOfferPeriod", false);

        // Only during an intro offer is the product's offerPrice.price copied into discount_price.
        // A missing price stores Integer 0, which parseDiscountPrice also reads as 0.
        if (postParams != null && isInIntroOfferPeriod) {
            MRGSMap product = (MRGSMap)MRGSMapHelper.valueOrDefault(postParams, "product", new MRGSMap());
            if (!product.isEmpty()) {
                if (product.containsKey("offerPrice")) {
                    MRGSMap offerPrice = (MRGSMap)MRGSMapHelper.valueOrDefault(product, "offerPrice", null);
                    if (offerPrice != null) {
                        purchase.put("discount_price", MRGSMapHelper.valueOrDefault(offerPrice, "price", 0));
                    }
                }
            }
        }

        // Counts as a test only when the reply's isTestPurchase is exactly integer 1; test
        // purchases are later reported with zero revenue.
        boolean isTestPurchase = ((int) MRGSMapHelper.valueOrDefault(valueMap, "isTestPurchase", 0) == 1);

        boolean purchaseChecked;

        String skuDetails = (String)purchase.get("GOOGLE_ITEM");
        String purchaseData = (String)purchase.get("GOOGLE_DATA");
        String dataSignature = (String)purchase.get("GOOGLE_SIGNATURE");
        int quantity = (int)purchase.get("quantity", 1);
        double discountPrice = parseDiscountPrice(purchase);
        // The assignment records whether all three GOOGLE_ strings are non-empty. Even if
        // trackGooglePurchase then returns without reporting, purchaseChecked stays true and the
        // later store branches are skipped.
        if ((purchaseChecked = checkPurchaseParams(skuDetails, purchaseData, dataSignature))) {
            trackGooglePurchase(skuDetails, purchaseData, quantity, discountPrice, isTestPurchase);
        }

        if (!purchaseChecked) {
            MRGSMap samsungDetails = (MRGSMap)purchase.get("SAMSUNG_ITEM");

            // The discount is written into the store's own item map, because trackStorePurchase
            // reads it from there instead of from the purchase map.
            if (samsungDetails != null) {
                purchaseChecked = true;
                samsungDetails.put("discount_price", parseDiscountPrice(purchase));
                trackStorePurchase(samsungDetails, isTestPurchase);
            }
        }

        if (!purchaseChecked) {
            MRGSMap huaweiDetails = (MRGSMap)purchase.get("HUAWEI_ITEM");

            if (huaweiDetails != null) {
                purchaseChecked = true;
                huaweiDetails.put("discount_price", parseDiscountPrice(purchase));
                trackStorePurchase(huaweiDetails, isTestPurchase);
            }
        }
        // Amazon purchases take their amount from the reply's paymentAmount and their transaction
        // id from POST, both added to the POST product map before tracking.
        if(!purchaseChecked && postParams != null){
            String billing = (String) postParams.get("billing");
            if (billing != null && billing.equals("amazon")) {
                MRGSMap autoGenerated = (MRGSMap) postParams.get("product");
                if (autoGenerated != null) {
                    autoGenerated.put("price_amount", valueMap.get("paymentAmount"));
                    autoGenerated.put("transaction_id", postParams.get("transactionId"));
                    purchaseChecked = true;
                    trackAmazonPurchase(autoGenerated);
                }
            }
        }
        // Generic fallback when no store payload matched. If POST is null, the first get throws,
        // and the outer catch logs it without reporting.
        if(!purchaseChecked)

            try {
                String productIdentifier = (String)postParams.get("transactionIdentifier");
                String transactionId = (String)postParams.get("transactionId");
                int itemQuantity = (int)postParams.get("quantity", 1);
                String priceMicros = null;
                String currencyCode = null;
                Double revenue = null;

                if(purchase.containsKey("price_micros"))
                    priceMicros = (String)purchase.get("price_micros");

                if(purchase.containsKey("currency"))
                    currencyCode = (String) purchase.get("currency");

                // Converts micros to currency units, e.g. "4990000" becomes 4.99. A null or
                // non-numeric price_micros throws here, leaving revenue null.
                try{
                    revenue = (Double.parseDouble(priceMicros) * 0.000001);
                }
                catch (Exception e){
                    MRGSLog.error("MRGSAppsflyer, couldn't convert priceMicros to revenue: " + priceMicros, e);
                }

                // If either the price or the currency is missing, the reply's paymentAmount is
                // reported in USD instead. After this step currencyCode is never null.
                if(revenue == null || StringUtils.isEmpty(currencyCode)){
                    revenue = ((Number) valueMap.get("paymentAmount", 0)).doubleValue();
                    currencyCode = "USD";
                }

                if (isTestPurchase)
                    revenue = 0.0;

                AppsFlyerAnalytics analytics = (AppsFlyerAnalytics) MRGSAnalytics.getInstance();
                // Nothing is reported unless the POST transactionIdentifier and transactionId are
                // both present.
                if (productIdentifier != null && transactionId != null && currencyCode != null) {
                    analytics.tracker.trackPurchase(productIdentifier, transactionId, currencyCode, itemQuantity, revenue);
                }
            } catch (Exception e) {
                MRGSLog.error("MRGSAnalytics trackPurchase, failed: cause: ", e);
            }
    }

    /**
     * Checks the fields in order and logs only the first empty one; a null string counts as empty.
     */
    private static boolean checkPurchaseParams(String skuDetails, String purchaseData, String dataSignature) {
        if (StringUtils.isEmpty(skuDetails)) {
            MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: skuDetails is empty");
            return false;
        }
        if (StringUtils.isEmpty(purchaseData)) {
            MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: purchaseData is empty");
            return false;
        }
        if (StringUtils.isEmpty(dataSignature)) {
            MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: dataSignature is empty");
            return false;
        }
        return true;
    }

    /**
     * Parses the GOOGLE_ITEM JSON and returns silently if it cannot be parsed or if productId,
     * price_amount_micros, price_currency_code or type is missing. The order id comes from the
     * GOOGLE_DATA JSON, or is "" when that JSON is unusable.
     */
    private static void trackGooglePurchase(String skuDetails, String purchaseData, int quantity,
                                            double discountPrice, boolean isTestPurchase) {
        AppsFlyerAnalytics analytics = (AppsFlyerAnalytics) MRGSAnalytics.getInstance();
        MRGSMap skuMap = MRGSJson.mapWithString(skuDetails);
        if (skuMap == null) {
            return;
        }
        Object productId = skuMap.get("productId");
        Object priceMicros = skuMap.get("price_amount_micros");
        Object currencyCode = skuMap.get("price_currency_code");
        Object type = skuMap.get("type");
        if (productId == null || priceMicros == null || currencyCode == null || type == null) {
            return;
        }
        String product = productId.toString();
        String orderId;
        try {
            MRGSMap purchaseMap = MRGSJson.mapWithString(purchaseData);
            if (purchaseMap != null) {
                orderId = (String) purchaseMap.get("orderId", "");
            } else {
                orderId = "";
            }
        } catch (Exception e) {
            orderId = "";
        }
        double price = Double.valueOf(priceMicros.toString()) * 0.000001;
        String currency = currencyCode.toString();
        // Revenue rule: test purchases report 0, a zero discount reports the list price, and any
        // other discount replaces it. For example, micros 1990000 with discount 0 gives 1.99, and
        // with discount 0.99 gives 0.99.
        double revenue = isTestPurchase ? 0.0 : discountPrice == 0.0 ? price : discountPrice;
        analytics.tracker.trackPurchase(product, orderId, currency, quantity, revenue);
    }

    // Samsung and Huawei item details share the same layout
    private static void trackStorePurchase(MRGSMap skuDetails, boolean isTestPurchase) {
        // Uses the same required fields and revenue rule as trackGooglePurchase, but reads
        // discount_price, quantity and transaction_id from the item map itself. A transaction_id
        // that is missing or not a String stays "".
        AppsFlyerAnalytics analytics = (AppsFlyerAnalytics) MRGSAnalytics.getInstance();
        Object productId = skuDetails.get("productId");
        Object priceMicros = skuDetails.get("price_amount_micros");
        Object currencyCode = skuDetails.get("price_currency_code");
        Object type = skuDetails.get("type");
        Object discountPrice = skuDetails.get("discount_price");
        int quantity = (int) skuDetails.get("quantity", 1);
        if (productId != null && priceMicros != null && currencyCode != null && type != null) {
            String product = productId.toString();
            String transactionId = "";
            try {
                transactionId = (String) skuDetails.get("transaction_id", "");
            } catch (Exception e) {
                // keep the empty transaction id
            }
            double price = Double.valueOf(priceMicros.toString()) * 0.000001;
            double discount = Double.valueOf(discountPrice.toString());
            String currency = currencyCode.toString();
            double revenue = isTestPurchase ? 0.0 : discount != 0.0 ? discount : price;
            analytics.tracker.trackPurchase(product, transactionId, currency, quantity, revenue);
        }
    }

    /**
     * price_amount is already in currency units, not micros, because trackPurchase filled it from
     * the reply's paymentAmount.
     */
    private static void trackAmazonPurchase(MRGSMap product) {
        AppsFlyerAnalytics analytics = (AppsFlyerAnalytics) MRGSAnalytics.getInstance();
        Object productIdentifier = product.get("productIdentifier");
        Object priceAmount = product.get("price_amount");
        Object currencyCode = product.get("price_currency_code");
        Object type = product.get("type");
        int quantity = (int) product.get("quantity", 1);
        if (productIdentifier != null && priceAmount != null && type != null) {
            String productId = productIdentifier.toString();
            String transactionId = "";
            try {
                transactionId = (String) product.get("transaction_id", "");
            } catch (Exception e) {
                // keep the empty transaction id
            }
            double revenue = Double.parseDouble(priceAmount.toString());
            String currency;
            if (currencyCode == null) {
                currency = null;
            } else {
                currency = currencyCode.toString();
            }
            // A missing or empty currency code is reported as USD.
            String purchaseCurrency = StringUtils.isNotEmpty(currency) ? currency : "USD";
            analytics.tracker.trackPurchase(productId, transactionId, purchaseCurrency, quantity, revenue);
        }
    }

    /**
     * Subscriptions are built from the POST params plus three flags taken from the reply.
     */
    private void trackSubscription(MRGSMap request, MRGSMap valueMap) {
        MRGSMap postParams = (MRGSMap)MRGSMapHelper.valueOrDefault(request,"POST", null);
        if(postParams == null){
            MRGSLog.vp("MRGSAnalyticsModule trackSubscription, failed: post params is null");
            return;
        }
        try{
            // Success means status 0. Because the isFirstClientValidation path can reach here with
            // another non-negative status, for example 1, that case is sent as unsuccessful.
            boolean subscriptionSuccess = (int)valueMap.get("status", -1) == 0;
            boolean isIntroductoryInfoPresented = (boolean)MRGSMapHelper.valueOrDefault(valueMap, "isInIntroOfferPeriod", false);
            boolean isTestPurchase = ((int)MRGSMapHelper.valueOrDefault(valueMap, "isTestPurchase", 0)) == 1;
            // An empty POST is turned into an exception so that the same catch logs it alongside
            // construction or tracking errors.
            if(postParams.isEmpty()){
                throw new IllegalArgumentException("post params cannot be null or empty");
            }
            SubscriptionEvent subscriptionEvent = new SubscriptionEvent(postParams, subscriptionSuccess, isIntroductoryInfoPresented, isTestPurchase);

            ((AppsFlyerAnalytics) MRGSAnalytics.getInstance()).trackSubscription(subscriptionEvent);
        }
        catch (Throwable t){
            MRGSLog.vp("MRGSAnalyticsModule trackSubscription, failed: "+ t);
        }
    }

    /**
     * Trials need only the POST params; none of the reply's values are passed on.
     */
    private void trackTrial(MRGSMap request) {
        MRGSMap postParams = (MRGSMap)MRGSMapHelper.valueOrDefault(request,"POST", null);
        if(postParams == null){
            MRGSLog.vp("MRGSAnalyticsModule trackTrial, failed: post params is null");
            return;
        }
        try{
            if(postParams.isEmpty()){
                throw new IllegalArgumentException("post params cannot be null or empty");
            }
            TrialEvent trialEvent = new TrialEvent(postParams);
            ((AppsFlyerAnalytics) MRGSAnalytics.getInstance()).trackTrial(trialEvent);
        }
        catch (Throwable t){
            MRGSLog.vp("MRGSAnalyticsModule trackTrial, failed: "+ t);
        }
    }

    private static boolean isPurchaseSubscription(MRGSMap postParams){
        if(postParams == null) {
            MRGSLog.vp("MRGSAnalyticsModule isPurchaseSubscription, failed: post params is null");
            return false;
        }
        String productType = (String) MRGSMapHelper.valueOrDefault(postParams, "productType", null);
        // Only the exact string "subs" marks a subscription; a missing productType means a one-off
        // purchase.
        return "subs".equals(productType);
    }

    /**
     * A String is parsed, and a malformed String throws to the caller. A Double is returned as is.
     * Anything else, including absence or an Integer such as the 0 default above, yields 0.
     */
    public static double parseDiscountPrice(MRGSMap purchase) {
        Object discountPrice = purchase.get("discount_price");
        if (discountPrice instanceof String)
            return Double.parseDouble((String)discountPrice);
        else if (discountPrice instanceof Double)
            return (double)discountPrice;
        else
            return 0;
    }
}
