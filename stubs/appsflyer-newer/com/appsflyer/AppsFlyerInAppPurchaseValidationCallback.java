/*
 * Stand-in for the purchase validation callback of newer AppsFlyer SDKs than the one the registry
 * serves (6.13.0).
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerInAppPurchaseValidationCallback {
    void onInAppPurchaseValidationFinished(Map<String, Object> result);

    void onInAppPurchaseValidationError(Map<String, Object> error);
}
