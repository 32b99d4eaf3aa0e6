package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import events.CustomPurchaseData;
import app.analytics.CustomPurchaseEvent;
import app.analytics.GooglePurchaseEvent;
import app.analytics.GoogleServerPurchaseEvent;
import app.analytics.HuaweiAmazonPurchaseEvent;
import events.ProductDetails;
import app.analytics.SamsungPurchaseEvent;

import games.my.mrgs.internal.ClientParams;
import games.my.mrgs.internal.RequestTemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils;

/**
 * Base class for store-specific purchase events. The static factories choose the subclass, and
 * each subclass builds its own server request through createRequest.
 */
public abstract class MRGSPurchaseEvent {

    /**
     * Provides new deferred Google Play purchase event
     * @return new deferred Google Play purchase event
     */
    @NonNull
    public static MRGSPurchaseEvent google(@NonNull String productData, @NonNull String payloadData) {
        // Passes an empty list, never null, when no product details are given.
        return new GoogleServerPurchaseEvent(new ArrayList<>(), productData, payloadData);
    }

    /**
     * Provides new deferred Google Play purchase event
     * @return new deferred Google Play purchase event
     */
    @NonNull
    public static MRGSPurchaseEvent google(@NonNull String productData, @NonNull String payloadData, @Nullable List<ProductDetails> productDetails) {
        return new GoogleServerPurchaseEvent(productDetails, productData, payloadData);
    }
    
    /**
     * Builds the product information JSON from the given product details.
     * @return new deferred Google Play purchase event
     */
    @Deprecated
    @NonNull
    public static MRGSPurchaseEvent google(@NonNull ProductDetails productDetails, @NonNull String productData, @NonNull String signature) {
        // The product JSON is built here with type always "cons". An empty description or
        // price_amount_micros is sent as "". A null title, price or currency drops its key,
        // because JSONObject.put removes the mapping for null.
        JSONObject productJson = new JSONObject();
        try {
            // The details must be a ClientParams. Any other type throws ClassCastException, which
            // the JSONException handler below does not catch.
            ClientParams details = (ClientParams) productDetails;
            productJson.put("productId", details.productId);
            productJson.put("type", MRGSProductInfo$ProductType.CONS.name);
            productJson.put("title", details.title);
            productJson.put("price", details.price);
            productJson.put("price_currency_code", details.priceCurrencyCode);
            productJson.put("description", StringUtils.isNotEmpty(details.description) ? details.description : "");
            productJson.put("price_amount_micros", StringUtils.isNotEmpty(details.priceAmountMicros) ? details.priceAmountMicros : "");
        } catch (JSONException e) {
            // A failed put is only logged, and the partly filled JSON is still passed on.
            MRGSLog.d("Can't create JSON for Product Info: " + e);
        }
        return new GooglePurchaseEvent(productJson.toString(), productData, signature);
    }

    /**
     * @return new deferred Google Play purchase event
     */
    @Deprecated
    @NonNull
    public static MRGSPurchaseEvent google(@NonNull String skuDetails, @NonNull String productData, @NonNull String signature) {
        return new GooglePurchaseEvent(skuDetails, productData, signature);
    }

    /**
     * Provides new deferred Huawei Store purchase event
     * @return new deferred event
     */
    @NonNull
    public static MRGSPurchaseEvent huawei(@NonNull String payloadData, @NonNull String signature) {
        // HuaweiAmazonPurchaseEvent serves both stores. Huawei passes 1 as the last argument and
        // Amazon passes 0.
        return new HuaweiAmazonPurchaseEvent(payloadData, signature, null, 1);
    }

    /**
     * Provides new deferred Huawei Store purchase event
     * @return new deferred event
     */
    @NonNull
    public static MRGSPurchaseEvent huawei(@NonNull String productData, @NonNull String signature, @Nullable String skuDetails) {
        return new HuaweiAmazonPurchaseEvent(productData, signature, skuDetails, 1);
    }

    /**
     * Provides new deferred Samsung Store purchase event
     * @return new deferred event
     */
    @NonNull
    public static MRGSPurchaseEvent samsung(@NonNull String skuDetails, @NonNull String productData) {
        return new SamsungPurchaseEvent(skuDetails, productData);
    }

    /**
     * Provides new deferred Amazon purchase event
     * @return new deferred event
     */
    @NonNull
    public static MRGSPurchaseEvent amazon(@NonNull String productData, @NonNull String signature, @NonNull String skuDetails) {
        return new HuaweiAmazonPurchaseEvent(productData, signature, skuDetails, 0);
    }

    /**
     * Provides new deferred custom purchase event without payload
     * @return new deferred event
     */
    @NonNull
    public static MRGSPurchaseEvent custom(@NonNull CustomPurchaseData customPurchaseData) {
        return new CustomPurchaseEvent(null);
    }

    /**
     * Provides new deferred custom purchase event with payload
     * @param payloadData is custom purchase payload data
     * @return new deferred event
     */
    @NonNull
    public static MRGSPurchaseEvent custom(@NonNull CustomPurchaseData customPurchaseData, @Nullable String payloadData) {
        return new CustomPurchaseEvent(payloadData);
    }

    /**
     * Returns an empty string, never null, when there is no current user id.
     */
    public static String getCurrentUserIdOrEmpty() {
        return (String) MRGSUsers.getInstance().getCurrentUserIdOptional().orElse("");
    }

    /**
     * May be null. For example, the custom factory without payload passes null.
     */
    public final String payload;

    public MRGSPurchaseEvent(String payload) {
        this.payload = payload;
    }

    public abstract RequestTemplate createRequest();
}
