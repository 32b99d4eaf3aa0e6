/*
 * Builds a receipt-check request from a Google purchase. The SKU details JSON, the purchase JSON
 * and the signature given at construction are each checked for emptiness, then parsed. Their
 * values are copied into the request's product, post-parameter and sending-parameter maps. The
 * transaction ID is chosen in one of three ways. The price is sent either as a number with a
 * currency code or as the formatted store string.
 */
package app.analytics;

import app.tornerio.MrgsCrypto;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSPurchaseEvent;
import games.my.mrgs.internal.BankCheckReceiptRequest;
import games.my.mrgs.internal.RequestTemplate;
import games.my.mrgs.utils.MRGSJson;

import java.util.AbstractMap;

import optional.Optional;
import util.StringUtils;

public final class GooglePurchaseEvent extends MRGSPurchaseEvent
{
    /**
     * Raw strings exactly as received; nothing is checked until createRequest runs.
     */
    public final String skuDetails;
    public final String purchaseData;
    public final String dataSignature;

    public GooglePurchaseEvent(final String skuDetails, final String purchaseData, final String dataSignature)
    {
        super("google");

        this.skuDetails = skuDetails;
        this.purchaseData = purchaseData;
        this.dataSignature = dataSignature;
    }

    @Override
    public final RequestTemplate createRequest()
    {
        final String skuDetails = this.skuDetails;
        // The three inputs are checked in this order, and the first empty or null one throws
        // IllegalArgumentException naming that field.
        if (StringUtils.isEmpty(skuDetails))
        {
            throw new IllegalArgumentException("skuDetails - cannot be null or empty");
        }

        final String purchaseData = this.purchaseData;
        if (StringUtils.isEmpty(purchaseData))
        {
            throw new IllegalArgumentException("purchaseData - cannot be null or empty");
        }

        final String dataSignature = this.dataSignature;
        if (StringUtils.isEmpty(dataSignature))
        {
            throw new IllegalArgumentException("dataSignature - cannot be null or empty");
        }

        // Lookups with a default of "" keep missing SKU fields from becoming null; each value is
        // still cast to String.
        final MRGSMap orderInfoMap = MRGSJson.mapWithString(purchaseData);
        final MRGSMap skuDetailsMap = MRGSJson.mapWithString(skuDetails);

        final String productId = (String) skuDetailsMap.get("productId", "");
        final String localizedTitle = (String) skuDetailsMap.get("title", "");
        final String localizedDescription = (String) skuDetailsMap.get("description", "");
        final String productType = (String) skuDetailsMap.get("type", "");

        final String transactionId;
        // The two reserved test product IDs take their transaction ID from MrgsCrypto.randomMd5Id() + MrgsCrypto.unixTimestamp()
        // instead of from the order.
        if ("android.test.purchased".equals(productId) || "android.test.reward".equals(productId))
        {
            transactionId = MrgsCrypto.randomMd5Id() + MrgsCrypto.unixTimestamp();
        }
        else if (orderInfoMap.containsKey("orderId"))
        {
            transactionId = orderInfoMap.valueForKey("orderId").toString();
        }
        else
        {
            // else: productId, purchaseTime, purchaseToken from orderInfoMap
            transactionId = MrgsCrypto.md5Hex(
            orderInfoMap.get("productId") + "" + orderInfoMap.get("purchaseTime") + orderInfoMap.get("purchaseToken"));
        }

        // Micros are scaled by 1E-6, so "990000" becomes 0.99. Parsing goes through toString, so a
        // numeric value or a numeric string both work, while any other text throws
        // NumberFormatException.
        final Object micros = skuDetailsMap.get("price_amount_micros");
        final Optional numericPrice = (micros != null) ?
                                      Optional
                                              .of(Double.valueOf(Double.parseDouble(micros.toString()) * 1E-6))
                                      : Optional.EMPTY;

        final Object currencyCode = skuDetailsMap.get("price_currency_code");
        final Optional currencyCodeStr = (currencyCode != null) ?
                                         Optional.of((String) currencyCode) :
                                         Optional.EMPTY;

        // Formatted price text, used only when the numeric price or the currency code is missing.
        final String priceStr = (String) skuDetailsMap.get("price", "");

        // The receipt is a small JSON object pairing the signature with the untouched purchase
        // JSON.
        final String receipt = MRGSJson.stringWithMap(
        new MRGSMap().addObject("signature", dataSignature)
                .addObject("data", purchaseData));

        // Quantity defaults to 1 when the purchase JSON has no quantity field.
        final Object count = orderInfoMap.get("quantity", 1);
        final int quantity = (int) count;

        BankCheckReceiptRequest request = new BankCheckReceiptRequest();

        request.setTransactionId(productId);
        AbstractMap localized = request.product;
        localized.put("localizedDescription", localizedDescription);
        localized.put("localizedTitle", localizedTitle);

        AbstractMap params = request.postParams;
        params.put("productType", productType);
        params.put("userId", MRGSPurchaseEvent.getCurrentUserIdOrEmpty());
        params.put("transactionId", transactionId);
        params.put("transactionReceipt", receipt);
        params.put("billing", payload);
        params.put("quantity", quantity);

        AbstractMap extras = request.sendingParams;
        // All three raw inputs also travel in the sending parameters under the GOOGLE_ keys.
        extras.put("GOOGLE_ITEM", skuDetails);
        extras.put("GOOGLE_DATA", purchaseData);
        extras.put("GOOGLE_SIGNATURE", dataSignature);

        // Price and localeIdentifier are written as a number and currency only when both are
        // present. Otherwise "price" holds the formatted string, which is "" when that is missing
        // too.
        if (numericPrice.isPresent() && currencyCodeStr.isPresent())
        {
            Double price = (Double) numericPrice.get();
            String currency = (String) currencyCodeStr.get();
            localized.put("price", price);
            localized.put("localeIdentifier", currency);
        }
        else
        {
            localized.put("price", priceStr);
        }

        return request;
    }
}
