/*
 * Turns Samsung product and purchase value-object JSON strings, whose field names start with "m",
 * into a receipt-check request. The product JSON supplies the item ID, type, title, description,
 * price and currency. The purchase JSON supplies the payment ID, purchase ID and an optional
 * verify URL. A SAMSUNG_ITEM summary is added to the sending parameters.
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

public final class SamsungPurchaseEvent extends MRGSPurchaseEvent
{
    public final String productVoJson;

    public final String purchaseVoJson;

    public SamsungPurchaseEvent(final String productVoJson, final String purchaseVoJson)
    {
        super("samsung");

        this.productVoJson = productVoJson;
        this.purchaseVoJson = purchaseVoJson;
    }

    @Override
    public final RequestTemplate createRequest()
    {
        final String productVoJson = this.productVoJson;
        if (StringUtils.isEmpty(productVoJson))
        {
            throw new IllegalArgumentException("productVoJson - cannot be null or empty");
        }

        final String purchaseVoJson = this.purchaseVoJson;
        if (StringUtils.isEmpty(purchaseVoJson))
        {
            throw new IllegalArgumentException("purchaseVoJson - cannot be null or empty");
        }

        // Both strings have been checked, product first, before any parsing takes place.
        BankCheckReceiptRequest request = new BankCheckReceiptRequest();

        AbstractMap params = request.postParams;
        params.put("billing", payload);
        params.put("userId", MRGSPurchaseEvent.getCurrentUserIdOrEmpty());
        MRGSMap productVoMap = MRGSJson.mapWithString(productVoJson);

        final String itemId = (String) productVoMap.get("mItemId", "");
        // mItemId serves as the value passed to setTransactionId and as productId in SAMSUNG_ITEM.
        request.setTransactionId(itemId);

        final String productType = (String) productVoMap.get("mType", "");
        params.put("productType", productType);

        final String localizedTitle = (String) productVoMap.get("mItemName", "");
        AbstractMap localized = request.product;
        localized.put("localizedTitle", localizedTitle);

        final String localizedDescription = (String) productVoMap.get("mItemDesc", "");
        localized.put("localizedDescription", localizedDescription);


        Optional numericPrice;
        Object priceNum = productVoMap.get("mItemPrice");
        if (priceNum != null) {
            // The value is cast straight to double, so the parsed mItemPrice must be a Double.
            numericPrice = Optional.of((double) priceNum);
        } else {
            numericPrice = Optional.EMPTY;
        }

        Optional currencyCodeStr;
        Object currencyCode = productVoMap.get("mCurrencyCode") ;
        if (currencyCode != null ) {
            currencyCodeStr = Optional.of((String) currencyCode);
        } else {
            currencyCodeStr = Optional.EMPTY;
        }

        // The numeric price and currency are used only when both are present; otherwise the
        // formatted mItemPriceString is used, which is "" if missing.
        if (numericPrice.isPresent() && currencyCodeStr.isPresent())
        {
            Double price = (Double) numericPrice.get();
            String currency = (String) currencyCodeStr.get();
            localized.put("price", price);
            localized.put("localeIdentifier", currency);
        }
        else
        {
            String priceString = (String) productVoMap.get("mItemPriceString", "");
            localized.put("price", priceString);
        }

        MRGSMap purchaseVoMap = MRGSJson.mapWithString(purchaseVoJson);
        final String paymentId = (String) purchaseVoMap.get("mPaymentId", "" );
        // mPaymentId becomes the transactionId, and mPurchaseId below is sent as the
        // transactionReceipt.
        params.put("transactionId", paymentId);

        final String purchaseId = (String) purchaseVoMap.get("mPurchaseId", "");
        params.put("transactionReceipt", purchaseId);

        final String verifyUrl = (String) purchaseVoMap.get("mVerifyUrl", "");
        // verifyUrl is sent only when non-empty.
        if ((verifyUrl != null) && (0 < verifyUrl.length()))
        {
            params.put("verifyUrl", verifyUrl);
        }

        Object itemPrice = productVoMap.get("mItemPrice");
        // Micros are rounded to the nearest whole number and kept as a string, so 0.99 gives
        // "990000" and a missing price gives "0".
        Optional microsOption = itemPrice != null ? Optional.of(String.valueOf(Math.round(((double)itemPrice)*1E6))) : Optional.EMPTY;


        final String priceAmountMicros = (String) microsOption.orElse("0");
        // The currency code is "" when mCurrencyCode is absent.
        final String priceCurrencyCode = (String) currencyCodeStr.orElse("");


        MRGSMap samsungItemMap = new MRGSMap();
        samsungItemMap.put("productId",itemId);
        samsungItemMap.put("transaction_id", paymentId);
        samsungItemMap.put("price_amount_micros", priceAmountMicros);
        samsungItemMap.put("price_currency_code",priceCurrencyCode);
        samsungItemMap.put("type", productType);
        request.sendingParams.put("SAMSUNG_ITEM",samsungItemMap);

        return request;
    }
}
