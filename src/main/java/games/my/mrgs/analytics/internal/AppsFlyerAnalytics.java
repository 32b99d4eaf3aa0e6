/*
 * Implements MRGSAnalytics on top of a single AppsFlyerTracker. The tracker is exposed as the
 * MRGSAppsFlyer object, and generic events, subscriptions and trials all end up in its sendEvent.
 */
package games.my.mrgs.analytics.internal;

import events.SubscriptionEvent;
import events.TrialEvent;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;

import java.util.Map;
import java.util.TreeMap;

public final class AppsFlyerAnalytics extends MRGSAnalytics {

    /**
     * Created with this object and never replaced, so every call on this instance uses the same
     * tracker.
     */
    public final AppsFlyerTracker manager = new AppsFlyerTracker();

    @Override
    public MRGSAppsFlyer getAppsFlyer() {
        return manager;
    }

    @Override
    public void sendEvent(String eventName, Map<String, Object> params) {
        manager.sendEvent(eventName, params);
    }

    /**
     * Sends <code>af_subscribe</code> with the parameters <code>subscription_method</code>,
     * <code>af_subscription_id</code>, <code>new_subscription</code>, <code>af_currency</code>,
     * <code>af_revenue</code> and <code>af_order_id</code>.
     * @param event {@link SubscriptionEvent} instance.
     */
    public void sendSubscription(SubscriptionEvent event) {
        // A TreeMap orders the keys alphabetically, so af_currency comes first and
        // subscription_method last.
        Map<String, Object> afParams = new TreeMap<>();
        afParams.put("subscription_method", event.method);
        afParams.put("af_subscription_id", event.subscriptionId);
        afParams.put("new_subscription", event.isNewSubscription);
        afParams.put("af_currency", event.currencyCode);
        afParams.put("af_revenue", event.revenue);
        afParams.put("af_order_id", event.transactionId);

        manager.sendEvent("af_subscribe", afParams);
    }

    /**
     * Sends <code>af_start_trial</code> with the parameters <code>trial_method</code>,
     * <code>trial_method_identifier</code>, <code>af_subscription_id</code>, <code>af_currency</code>,
     * <code>af_revenue</code> (always 0) and <code>af_order_id</code>.
     * @param event {@link TrialEvent} instance.
     */
    public void sendTrial(TrialEvent event) {
        Map<String, Object> afParams = new TreeMap<>();
        afParams.put("trial_method", event.method);
        // The transaction id fills both trial_method_identifier and af_order_id.
        afParams.put("trial_method_identifier", event.transactionId);
        afParams.put("af_subscription_id", event.subscriptionId);
        afParams.put("af_currency", event.currencyCode);
        // A float zero, so af_revenue is a Float here, while sendSubscription passes whatever type
        // event.revenue has.
        afParams.put("af_revenue", 0f);
        afParams.put("af_order_id", event.transactionId);

        manager.sendEvent("af_start_trial", afParams);
    }
}
