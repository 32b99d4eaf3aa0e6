/*
 * One event type serves two stores, selected by storeKind, and the three string fields mean
 * different things for each. For Huawei, productData is the purchase JSON, receiptData its
 * signature, and userData an optional player ID. For Amazon, they are the product, receipt and
 * user JSON. createRequest sends control to one of two builders, which validate their inputs and
 * fill the maps of a BankCheckReceiptRequest.
 */
package app.analytics;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSPurchaseEvent;
import games.my.mrgs.internal.BankCheckReceiptRequest;
import games.my.mrgs.internal.RequestTemplate;
import games.my.mrgs.utils.MRGSJson;

import java.util.AbstractMap;

import optional.Optional;
import util.StringUtils;

public final class HuaweiAmazonPurchaseEvent extends MRGSPurchaseEvent
{
    public final String productData;
    public final String receiptData;
    public final String userData;
    public final int storeKind;

    public HuaweiAmazonPurchaseEvent(final String productData, final String receiptData, final String userData, final int storeKind)
    {
        // The event label is "huawei" only for storeKind 1; every other value is labelled
        // "amazon".
        super(storeKind == 1 ? "huawei" : "amazon");
        this.storeKind = storeKind;

        this.productData = productData;
        this.receiptData = receiptData;
        this.userData = userData;
    }

    @Override
    public final RequestTemplate createRequest()
    {
        // 0 builds the Amazon request; every other value, including 1, builds the Huawei one.
        switch (storeKind)
        {
            case 0:
                return buildAmazon();
            default:
                return buildHuawei();
        }
    }

    private RequestTemplate buildHuawei()
    {
        final String inAppPurchaseDataJson = productData;
        if (StringUtils.isEmpty(inAppPurchaseDataJson))
        {
            throw new IllegalArgumentException("inAppPurchaseDataJson - cannot be null or empty");
        }

        final String inAppSignature = receiptData;
        if (StringUtils.isEmpty(inAppSignature))
        {
            throw new IllegalArgumentException("inAppSignature - cannot be null or empty");
        }

        // Productname is used as the localized title, and "kind" picks the product type string.
        final MRGSMap inAppMap = MRGSJson.mapWithString(inAppPurchaseDataJson);

        final String productId = (String) inAppMap.get("productId", "");
        final String itemType = (String) inAppMap.get("productName", "");
        // A missing kind defaults to -1 and maps to "unknown"; for example, kind 2 gives "subs".
        final int productType = (int) inAppMap.get("kind", -1);

        final String productTypeStr;
        switch (productType) {
            case 0:
                productTypeStr = "cons";
                break;
            case 1:
                productTypeStr = "noncons";
                break;
            case 2:
                productTypeStr = "subs";
                break;
            default:
                productTypeStr = "unknown";
                break;
        }

        final String orderId = (String) inAppMap.get("orderId", "");

        final Optional price;
        Object priceObj = inAppMap.get("price") ;
        if (priceObj != null) {
            // The price is in hundredths and is scaled by 0.01, so 199 becomes 1.99.
            price = Optional.of(Double.parseDouble(priceObj.toString()) * 0.01);
        } else {
            price = Optional.EMPTY;
        }

        final String currencyCode;

        currencyCode = (String) inAppMap.get("currency", "");
        // As with the Google event, the receipt is a JSON object pairing the signature with the
        // raw purchase JSON.
        final String receipt = MRGSJson.stringWithMap(
        new MRGSMap().addObject("signature", inAppSignature)
                .addObject("data", inAppPurchaseDataJson));

        BankCheckReceiptRequest request = new BankCheckReceiptRequest();

        request.setTransactionId(productId);
        AbstractMap localized = request.product;
        localized.put("localizedTitle", itemType);

        AbstractMap params = request.postParams;
        params.put("productType", productTypeStr);
        params.put("userId", MRGSPurchaseEvent.getCurrentUserIdOrEmpty());
        // orderId defaults to "" and is used both as the transactionId parameter and in
        // HUAWEI_ITEM.
        params.put("transactionId", orderId);
        params.put("transactionReceipt", receipt);
        params.put("billing", payload);

        // price is given in hundredths, so micros = hundredths * 10000
        Object amount = inAppMap.get("price");
        Long priceAmountMicros = (Long) ((amount != null) ? Optional.of(Long.valueOf(Long.parseLong(amount.toString()) * 10000L)) : Optional.EMPTY).orElse(0L);
        // HUAWEI_ITEM sums up the purchase in the sending parameters; its micros value is 0 when
        // there is no price field.
        MRGSMap huaweiItems = new MRGSMap();
        huaweiItems.put("productId", productId);
        huaweiItems.put("transaction_id", orderId);
        huaweiItems.put("price_amount_micros", priceAmountMicros);
        huaweiItems.put("price_currency_code", currencyCode);
        huaweiItems.put("type", productTypeStr);
        request.sendingParams.put("HUAWEI_ITEM", huaweiItems);
        final String playerId = userData;
        // Unlike in the Amazon path, userData is optional here and becomes carrierId only when
        // non-empty.
        if (StringUtils.isNotEmpty(playerId))
        {
            params.put("carrierId", playerId);
        }
        // A numeric price and localeIdentifier are written only when a price exists and the
        // currency is non-empty; otherwise no price entry is written at all.
        if (price.isPresent() && 0 < currencyCode.length())
        {
            Double numericPrice = (Double) price.get();
            localized.put("price", numericPrice);
            localized.put("localeIdentifier", currencyCode);
        }

        return request;
    }

    /**
     * All three JSON strings are required. Amazon's own userId goes to transactionUser, while
     * userId comes from MRGSPurchaseEvent.getCurrentUserIdOrEmpty().
     */
    private RequestTemplate buildAmazon()
    {
        final String productJson = productData;
        if (StringUtils.isEmpty(productJson))
        {
            throw new IllegalArgumentException("productJson - cannot be null or empty");
        }

        final String receiptJson = receiptData;
        if (StringUtils.isEmpty(receiptJson))
        {
            throw new IllegalArgumentException("receiptJson - cannot be null or empty");
        }

        final String userDataJson = userData;
        if (StringUtils.isEmpty(userDataJson))
        {
            throw new IllegalArgumentException("userDataJson - cannot be null or empty");
        }

        // The billing payload goes in before any parsing, and each JSON string is parsed only
        // where its fields are read.
        BankCheckReceiptRequest request = new BankCheckReceiptRequest();
        AbstractMap params = request.postParams;
        params.put("billing", payload);

        final MRGSMap productMap = MRGSJson.mapWithString(productJson);
        // The product's sku is what setTransactionId receives; the transactionId parameter itself
        // comes from the receipt below.
        request.setTransactionId((String) productMap.get("sku", ""));
        params.put("productType", (String) productMap.get("productType", ""));
        AbstractMap localized = request.product;
        localized.put("localizedTitle", (String) productMap.get("title", ""));
        localized.put("localizedDescription", (String) productMap.get("description", ""));
        // The Amazon price stays as the store's string, with no numeric value or currency pair.
        localized.put("price", (String) productMap.get("price", ""));

        // The receipt JSON is parsed only to read receiptId, which is "" when absent.
        params.put("transactionId", (String) MRGSJson.mapWithString(receiptJson).get("receiptId", ""));
        final MRGSMap amazonUser = MRGSJson.mapWithString(userDataJson);
        params.put("userId", MRGSPurchaseEvent.getCurrentUserIdOrEmpty());
        params.put("transactionUser", (String) amazonUser.get("userId", ""));

        return request;
    }
}
