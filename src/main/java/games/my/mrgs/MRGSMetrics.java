/*
 * Records analytics metrics and purchases. Metrics with an int code are wrapped in a MetricTask
 * and passed to StringUtils.execute. Metrics with a string code are logged, built into a
 * MetricEvent that is queued on the MetricsManager executor, and forwarded to the
 * appsFlyerProvider module when one is registered. The shorter addMetric overloads fill in
 * defaults and delegate to the four-argument forms. addPurchase chooses a sending path by the
 * event's concrete type and logs any failure instead of throwing it.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;


import app.analytics.CustomPurchaseEvent;
import app.analytics.GoogleServerPurchaseEvent;
import app.analytics.MetricTask;

import games.my.mrgs.internal.BufferAddTask;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.api.HttpRequest;

import app.torberel.IntegrationChecker;
import app.torberel.MrgsBillingCheck;

import java.util.HashMap;
import java.util.Locale;

import analyticsapi.AnalyticsModule;

import metrics.MetricEvent;
import metrics.MetricsManager;
import metrics.MetricsTask;

import games.my.mrgs.tracker.EventTracker2;

import util.StringUtils;

public final class MRGSMetrics {

    public static final int APP_RUN = -1;
    public static final int APP_RUN_REG_OBJECT = 1;
    public static final int APP_RUN_RESUME_OBJECT = 2;
    public static final int APP_RUN_CLEAN_START_OBJECT = 3;
    public static final int NOTIFICATION_SHOW = -6;
    public static final int NOTIFICATION_CLICK = -7;

    /**
     * Each missing argument defaults to value 1, level 0 and objectId 0, so addMetric(5) ends up
     * as addMetric(5, 1, 0, 0).
     */
    public static void addMetric(int metric) {
        MRGSMetrics.addMetric(metric, 1, 0, 0);
    }

    public static void addMetric(String metric) {
        MRGSMetrics.addMetric(metric, 1, 0, 0);
    }

    public static void addMetric(int metric, int value) {
        MRGSMetrics.addMetric(metric, value, 0, 0);
    }

    public static void addMetric(String metric, int value) {
        MRGSMetrics.addMetric(metric, value, 0, 0);
    }

    public static void addMetric(int metric, int value, int level) {
        MRGSMetrics.addMetric(metric, value, level, 0);
    }

    public static void addMetric(String metric, int value, int level) {
        MRGSMetrics.addMetric(metric, value, level, 0);
    }

    public static void addMetric(int metric, int value, int level, int objectId) {
        StringUtils.execute(new MetricTask(metric, value, level, objectId));
    }

    /**
     * Performs three steps in order: it logs the call, queues a MetricEvent, and forwards the
     * metric to the analytics module if one is present.
     */
    public static void addMetric(String metric, int value, int level, int objectId) {
        MRGSLog.log("[METRICS] " + String.format(Locale.US, "addMetric(%s, %s, %s, %s)", metric, value, level, objectId));

        MetricEvent.EventBuilder builder = new MetricEvent.EventBuilder();
        HashMap values = builder.fields;
        values.put("metricCode", metric);
        values.put("value", value);
        // EventBuilder.put takes the value first and the key second, which is the reverse of the
        // HashMap.put calls above.
        builder.put(level, "level");
        builder.put(objectId, "objectId");
        MetricEvent payload = builder.build();

        MetricsManager tracker = MetricsManager.getInstance();
        // The task receives both the manager and the payload, and it runs on the manager's own
        // executor.
        tracker.executor.execute(new MetricsTask(tracker, payload));

        // The cast holds because MRGService.getInstance only ever constructs an MRGServiceImpl.
        // The provider may be null, and in that case forwarding is skipped.
        AnalyticsModule listener = ((MRGServiceImpl) MRGService.getInstance()).moduleRegistry.appsFlyerProvider;
        if (listener != null) {
            listener.sendMetricByCode(value, level, objectId, metric);
        }
    }

    /**
     * Custom events go to EventTracker2. Server-side Google events build an HttpRequest that is
     * buffered through BufferAddTask. Every other type builds its own request through
     * createRequest and submits it to TransferManager as a map.
     */
    public static void addPurchase(@NonNull MRGSPurchaseEvent event) {
        MRGSLog.function();

        try {
            if (event instanceof CustomPurchaseEvent) {
                CustomPurchaseEvent customEvent = (CustomPurchaseEvent) event;
                EventTracker2.getInstance();
                EventTracker2.trackCustomPurchase(customEvent.payload);
            } else if (event instanceof GoogleServerPurchaseEvent) {
                HttpRequest request = ((GoogleServerPurchaseEvent) event).buildRequest();
                StringUtils.execute(new BufferAddTask(request, 0));
            } else {
                TransferManager.submitRequest(event.createRequest().toMap());
            }

            ((MrgsBillingCheck) IntegrationChecker.getExternalSdkCheck(MrgsBillingCheck.class)).billingApiUsed = true;
        } catch (Throwable th) {
            // Because Throwable is caught, no failure reaches the caller. If the failure occurs
            // before the billing check flag is set, that flag stays unset.
            MRGSLog.error("MRGSMetrics.addPurchase(), exception: " + th);
        }
    }
}
