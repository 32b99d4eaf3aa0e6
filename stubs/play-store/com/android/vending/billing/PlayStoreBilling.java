// Stand-in for the Play Store's billing service (a store can't be had here), behind the real Play
// Billing client, which binds to it as it would to the store. It answers the billing interface's
// calls from what it is asked: any product asked for is sold as an in-app product. A purchase ends
// unpaid unless a caller has set paid(true) first; paid purchases are kept until consumed. Purchase
// data is signed, as the store signs it, with a key of this stand-in's own (not the app's).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBilling extends Binder {
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    /** The action of the purchase screen that BUY_INTENT opens. */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    private static final int OK = 0, USER_CANCELED = 1, ITEM_UNAVAILABLE = 4, ERROR = 6, ITEM_NOT_OWNED = 8;

    private final Context m_context;
    private boolean m_paid = false;
    private int m_orders = 0;
    /** Bought and not yet consumed: purchase JSON by token. */
    private final Map<String, String> m_owned = new LinkedHashMap<>();

    private final KeyPair m_key;

    public PlayStoreBilling(Context context) {
        m_context = context.getApplicationContext();
        try {
            m_key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(m_key.getPrivate());
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Only a caller's own call makes purchases go through. */
    public synchronized void paid(boolean paid) {
        m_paid = paid;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        int apiVersion = data.readInt();
        String packageName = data.readString();
        Log.i("PlayStoreBilling", "call " + code + " api " + apiVersion + " from " + packageName);
        reply.writeNoException();
        switch (code) {
            case 1: // isBillingSupported(api, package, type)
            case 10: // isBillingSupportedExtraParams(api, package, type, extras)
                reply.writeInt(OK);
                return true;
            case 2: // getSkuDetails(api, package, type, skus)
            case 901: { // getSkuDetailsExtraParams(api, package, type, skus, extras)
                String type = data.readString();
                Bundle skus = readBundle(data);
                writeBundle(reply, details(type, skus.getStringArrayList("ITEM_ID_LIST")));
                return true;
            }
            case 3: // getBuyIntent(api, package, sku, type, payload)
            case 8: { // getBuyIntentExtraParams(api, package, sku, type, payload, extras)
                String sku = data.readString();
                writeBundle(reply, buyIntent(packageName, sku));
                return true;
            }
            case 4: // getPurchases(api, package, type, continuation)
            case 11: // getPurchasesExtraParams(api, package, type, continuation, extras)
                writeBundle(reply, owned());
                return true;
            case 5: // consumePurchase(api, package, token)
                reply.writeInt(consume(data.readString()));
                return true;
            case 12: { // consumePurchaseExtraParams(api, package, token, extras)
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", consume(data.readString()));
                writeBundle(reply, answer);
                return true;
            }
            case 1301: { // getBillingConfig(api, package, extras, callback): the store account's country
                readBundle(data);
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", OK);
                answer.putString("BILLING_CONFIG", "{\"countryCode\":\"" + Locale.getDefault().getCountry() + "\"}");
                Parcel call = Parcel.obtain();
                try {
                    call.writeInterfaceToken("com.android.vending.billing.IInAppBillingGetBillingConfigCallback");
                    writeBundle(call, answer);
                    data.readStrongBinder().transact(1, call, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    Log.e("PlayStoreBilling", "getBillingConfig: " + e);
                } finally {
                    call.recycle();
                }
                return true;
            }
            default: {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", ERROR);
                answer.putString("DEBUG_MESSAGE", "not offered by the stand-in store");
                writeBundle(reply, answer);
                return true;
            }
        }
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
    }

    private Bundle details(String type, ArrayList<String> ids) {
        ArrayList<String> list = new ArrayList<>();
        for (String id : ids == null ? new ArrayList<String>() : ids) {
            try {
                JSONObject offer = new JSONObject().put("priceAmountMicros", 990000L).put("priceCurrencyCode", "USD")
                        .put("formattedPrice", "$0.99").put("offerIdToken", "offer-" + id);
                list.add(new JSONObject().put("productId", id).put("type", type).put("title", id + " (City)")
                        .put("name", id).put("description", id).put("skuDetailsToken", "details-" + id)
                        .put("price", "$0.99").put("price_amount_micros", 990000L).put("price_currency_code", "USD")
                        .put("oneTimePurchaseOfferDetails", offer).toString());
            } catch (JSONException e) {
                Log.e("PlayStoreBilling", "details: " + e);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", list);
        return answer;
    }

    private Bundle buyIntent(String packageName, String sku) {
        Intent screen = new Intent(ACTION_PURCHASE).setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(m_context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /** What the purchase screen answers for the request it was opened with. */
    public synchronized Intent purchase(Intent request) {
        Intent result = new Intent();
        if (!m_paid) {
            result.putExtra("RESPONSE_CODE", ERROR);
            result.putExtra("DEBUG_MESSAGE", "not paid");
            return result;
        }
        m_orders += 1;
        String token = "token-" + m_orders;
        try {
            String json = new JSONObject().put("orderId", "GPA.stand-in-" + m_orders)
                    .put("packageName", request.getStringExtra("packageName")).put("productId", request.getStringExtra("sku"))
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", token).put("quantity", 1).put("acknowledged", false).toString();
            m_owned.put(token, json);
            result.putExtra("RESPONSE_CODE", OK);
            result.putExtra("INAPP_PURCHASE_DATA", json);
            result.putExtra("INAPP_DATA_SIGNATURE", sign(json));
        } catch (JSONException e) {
            result.putExtra("RESPONSE_CODE", ERROR);
        }
        return result;
    }

    private synchronized Bundle owned() {
        ArrayList<String> items = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String json : m_owned.values()) {
            try {
                items.add(new JSONObject(json).getString("productId"));
            } catch (JSONException e) {
                continue;
            }
            data.add(json);
            signatures.add(sign(json));
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    private synchronized int consume(String token) {
        return m_owned.remove(token) != null ? OK : ITEM_NOT_OWNED;
    }
}
