/*
 * Delivers one purchase validation result map to an AppsFlyer validation callback when run. Kind 0
 * reports it as an error and any other kind as finished.
 */
package games.my.mrgs.analytics.internal;

import com.appsflyer.AppsFlyerInAppPurchaseValidationCallback;

import java.util.Map;

public final class PurchaseValidationTask implements Runnable {

    public final int kind;
    public final AppsFlyerInAppPurchaseValidationCallback callback;
    public final Map data;

    /**
     * The map reaches the callback as given, with no copy or check.
     */
    public PurchaseValidationTask(AppsFlyerInAppPurchaseValidationCallback appsFlyerInAppPurchaseValidationCallback, Map map, int index) {
        this.kind = index;
        this.callback = appsFlyerInAppPurchaseValidationCallback;
        this.data = map;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                callback.onInAppPurchaseValidationError(data);
                break;
            default:
                callback.onInAppPurchaseValidationFinished(data);
                break;
        }
    }
}
