/*
 * Implements the public analytics API by forwarding to a single AppsFlyerIntegration instance,
 * which the module also reaches through getInstance and configures. trackSubscription and
 * trackTrial build sorted event maps, log them with AppsFlyerLib using the integration's context,
 * then write a local log line.
 */
package games.my.mrgs.analytics.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;

import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;

import java.util.Map;
import java.util.TreeMap;

import events.PurchaseEvent;
import events.SubscriptionEvent;

public final class MRGSAnalyticsImpl extends MRGSAnalytics {
    /**
     * Created with the instance and shared: configure, the lifecycle hooks and the metric path all
     * use this same object.
     */
    public final AppsFlyerIntegration appsFlyer = new AppsFlyerIntegration();

    @NonNull
    @Override
    public final MRGSAppsFlyer getAppsFlyer() {
        return appsFlyer;
    }

    @Override
    public final void sendEvent(@NonNull String eventName, Map<String, Object> args) {
        appsFlyer.sendEvent(eventName, args);
    }

    public final void trackSubscription(@NonNull SubscriptionEvent event) {
        AppsFlyerIntegration appsFlyer = this.appsFlyer;
        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        // Reads the context held by the integration, so these calls depend on it having been
        // initialised first.
        Context context = appsFlyer.context;
        // TreeMap keeps the parameters sorted by key.
        TreeMap<String, Object> values = new TreeMap<>();
        values.put("subscription_method", event.method);
        values.put("af_subscription_id", event.subscriptionId);
        values.put("new_subscription", event.isNew);
        values.put("af_currency", event.currency);
        values.put("af_revenue", event.revenue);
        values.put("af_order_id", event.orderId);
        appsFlyerLib.logEvent(context, "af_subscribe", values);
        appsFlyer.log("sendSubscription  " + event);
    }

    public final void trackTrial(@NonNull PurchaseEvent event) {
        AppsFlyerIntegration appsFlyer = this.appsFlyer;
        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        Context context = appsFlyer.context;
        TreeMap<String, Object> values = new TreeMap<>();
        values.put("trial_method", event.method);
        // The order id serves as both the trial identifier and af_order_id.
        values.put("trial_method_identifier", event.orderId);
        values.put("af_subscription_id", event.subscriptionId);
        values.put("af_currency", event.currency);
        // A trial always reports zero revenue, boxed as a Float.
        values.put("af_revenue", 0.0F);
        values.put("af_order_id", event.orderId);
        appsFlyerLib.logEvent(context, "af_start_trial", values);
        appsFlyer.log("sendTrial  " + event);
    }
}
