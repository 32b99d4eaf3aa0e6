package com.jalsatix;

import android.os.Bundle;

import com.DRATATIA.Log;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-app purchases through Play Billing. The engine's actions answer at once ("pending",
 * "failed", null for others), and outcomes come back through nativeResponse under the same name:
 * "iap_init" ("success"/"failed"), "iap_query_products" (a JSON array of products),
 * "iap_purchase" (a purchase, or {"result":"cancel"|"failed"}), "iap_consume" ({"id","result"}).
 * A purchase stays unconsumed until the engine has checked it and sends "iap_consume" with its
 * own verdict, {"token":...,"valid":true|false}.
 */
public class IAPPlatformExtension extends PlatformExtension implements PurchasesUpdatedListener {
    private static final String TAG = "iap";
    private Activity m_activity = null;
    private BillingClient m_billing_client = null;
    /** Product details by id, from the queries made so far. */
    private final Map<String, ProductDetails> m_product_details = Collections.synchronizedMap(new HashMap<>());
    /** Purchases waiting for the engine's verdict, by token. */
    private final Map<String, Purchase> m_purchases = Collections.synchronizedMap(new HashMap<>());

    public Activity getActivity() {
        return m_activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        m_activity = activity;
        m_billing_client = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (m_billing_client != null) m_billing_client.endConnection();
        m_billing_client = null;
        m_activity = null;
    }

    @Override
    public String process(Activity activity, String action, String data) {
        try {
            switch (action) {
                case "iap_init": init(); return "pending";
                case "iap_query_products": on_query_products(BillingClient.ProductType.INAPP, ids(data)); return "pending";
                case "iap_purchase": return purchase(data) ? "pending" : "failed";
                case "iap_consume": return consume(new JSONObject(data)) ? "pending" : "failed";
                default: return null;
            }
        } catch (JSONException e) {
            Log.e(TAG, action + " failed: " + e);
            return "failed";
        }
    }

    private static ArrayList<String> ids(String data) throws JSONException {
        JSONArray array = new JSONArray(data);
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) ids.add(array.getString(i));
        return ids;
    }

    /** Connects, then hands the purchases left unconsumed to the engine again. */
    private void init() {
        m_billing_client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                boolean ready = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                Log.i(TAG, "billing setup: " + result.getResponseCode() + " " + result.getDebugMessage());
                nativeResponse("iap_init", ready ? "success" : "failed");
                if (ready) {
                    m_billing_client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP).build(), (r, purchases) -> {
                        for (Purchase purchase : purchases) reportPurchase(purchase);
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "billing service disconnected");
            }
        });
    }

    public String getPurchaseProductId(Purchase purchase) {
        return purchase.getProducts().get(0);
    }

    public ProductDetails getProductDetails(String product_id) {
        return m_product_details.get(product_id);
    }

    /** Asks the store for the products; the answer goes to the engine, then on_query_products_complete. */
    public void on_query_products(String type, List<String> product_ids) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : product_ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        m_billing_client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, details) -> {
                    JSONArray answer = new JSONArray();
                    for (ProductDetails product : details) {
                        m_product_details.put(product.getProductId(), product);
                        answer.put(describe(product));
                    }
                    nativeResponse("iap_query_products", result.getResponseCode() == BillingClient.BillingResponseCode.OK
                            ? answer.toString() : "failed");
                    on_query_products_complete();
                });
    }

    private static JSONObject describe(ProductDetails product) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", product.getProductId());
            object.put("title", product.getTitle());
            object.put("description", product.getDescription());
            ProductDetails.OneTimePurchaseOfferDetails offer = product.getOneTimePurchaseOfferDetails();
            if (offer != null) {
                object.put("price", offer.getFormattedPrice());
                object.put("price_amount_micros", offer.getPriceAmountMicros());
                object.put("currency", offer.getPriceCurrencyCode());
            }
        } catch (JSONException e) {
            Log.e(TAG, "describe failed: " + e);
        }
        return object;
    }

    /** Called once a product query has been answered. */
    public void on_query_products_complete() {
    }

    private boolean purchase(String product_id) {
        ProductDetails details = getProductDetails(product_id);
        if (details == null || m_activity == null) {
            Log.e(TAG, "purchase of an unknown product: " + product_id);
            return false;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
        BillingResult result = m_billing_client.launchBillingFlow(m_activity, params);
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) reportPurchase(purchase);
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("result", code == BillingClient.BillingResponseCode.USER_CANCELED ? "cancel" : "failed");
            answer.put("code", code);
        } catch (JSONException e) {
            Log.e(TAG, "onPurchasesUpdated: " + e);
        }
        nativeResponse("iap_purchase", answer.toString());
    }

    /** Only bought purchases go to the engine; pending ones come back when they complete. */
    private void reportPurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
        m_purchases.put(purchase.getPurchaseToken(), purchase);
        JSONObject answer = new JSONObject();
        try {
            answer.put("result", "success");
            answer.put("id", getPurchaseProductId(purchase));
            answer.put("token", purchase.getPurchaseToken());
            answer.put("json", purchase.getOriginalJson());
            answer.put("signature", purchase.getSignature());
        } catch (JSONException e) {
            Log.e(TAG, "reportPurchase: " + e);
        }
        nativeResponse("iap_purchase", answer.toString());
    }

    private boolean consume(JSONObject verdict) throws JSONException {
        Purchase purchase = m_purchases.remove(verdict.getString("token"));
        if (purchase == null) return false;
        on_consume_purchase(purchase, verdict);
        return true;
    }

    /** Consumes the purchase whatever the verdict, so the product can be bought again. */
    public void on_consume_purchase(Purchase purchase, JSONObject jsonPrivate) {
        final String product_id = getPurchaseProductId(purchase);
        m_billing_client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                (result, token) -> {
                    JSONObject answer = new JSONObject();
                    try {
                        answer.put("id", product_id);
                        answer.put("result", result.getResponseCode() == BillingClient.BillingResponseCode.OK ? "success" : "failed");
                    } catch (JSONException e) {
                        Log.e(TAG, "on_consume_purchase: " + e);
                    }
                    nativeResponse("iap_consume", answer.toString());
                });
    }
}
