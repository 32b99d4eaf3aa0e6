/*
 * Stand-in for a merged helper class: the forms that the MRGS AppsFlyer code creates, each waiting
 * for the device id. Kind 6 (tracker, event values, event name) sends one AppsFlyer event. Kind 7
 * (extra values, purchase details, callback) asks for a purchase check, which the AppsFlyer SDK the
 * registry serves has no call for: the purchase is logged as an event and the callback hears that
 * it was not validated.
 */
package com.applovin.impl;

import com.appsflyer.AFPurchaseDetails;
import com.appsflyer.AppsFlyerInAppPurchaseValidationCallback;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.analytics.internal.AppsFlyerTracker;

public final class y9_2 implements MRGSDevice.CallbackOpenUDID {
    public final int kind;
    public final Object b;
    public final Object c;
    public final Object d;

    public y9_2(int kind, Object b, Object c, Object d) {
        this.kind = kind;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    private static Map<String, Object> withIds(Map<?, ?> values, String deviceId) {
        Map<String, Object> result = new HashMap<>();
        if (values != null) {
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                result.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        String userId = MRGSUsers.getInstance().getCurrentUserId();
        if (userId != null && !userId.isEmpty()) {
            result.put("mrgs_user_id", userId);
        }
        if (deviceId != null) {
            result.put("mrgs_device_id", deviceId);
        }
        return result;
    }

    @Override
    public void result(String deviceId) {
        if (kind == 6) {
            AppsFlyerTracker tracker = (AppsFlyerTracker) b;
            AppsFlyerLib.getInstance().logEvent(tracker.getAppContext(), (String) d, withIds((Map<?, ?>) c, deviceId));
            return;
        }
        AFPurchaseDetails details = (AFPurchaseDetails) c;
        Map<String, Object> values = withIds((Map<?, ?>) b, deviceId);
        values.put("af_content_id", details.productId);
        values.put("af_revenue", details.price);
        values.put("af_currency", details.currency);
        values.put("af_purchase_token", details.purchaseToken);
        AppsFlyerLib.getInstance().logEvent(MRGService.getAppContext(), "af_purchase", values);
        AppsFlyerInAppPurchaseValidationCallback callback = (AppsFlyerInAppPurchaseValidationCallback) d;
        if (callback != null) {
            Map<String, Object> error = new HashMap<>();
            error.put("error", "purchase validation is not available");
            callback.onInAppPurchaseValidationError(error);
        }
    }
}
