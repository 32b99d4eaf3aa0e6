/*
 * Runnable holding the four integers of one metric. run logs them, builds a MetricEvent and hands
 * it to the MetricsManager executor wrapped in a MetricsTask. It also forwards the same four
 * values to the service's appsFlyerProvider module when one is registered.
 */
package app.analytics;



import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;

import java.util.HashMap;
import java.util.Locale;

import metrics.MetricsManager;
import metrics.MetricsTask;
import metrics.MetricEvent;
import analyticsapi.AnalyticsModule;

public final class MetricTask implements Runnable
{
    public final int metricId;
    public final int value;
    public final int level;
    public final int objectId;

    public MetricTask(final int metricId, final int value, final int level, final int objectId)
    {
        this.metricId = metricId;
        this.value = value;
        this.level = level;
        this.objectId = objectId;
    }

    @Override
    public final void run()
    {
        // Locale.US keeps the logged numbers in ASCII digits whatever the device locale.
        MRGSLog.log("[METRICS] " + String.format(Locale.US, "addMetric(%d, %d, %d, %d)", metricId, value, level, objectId));

        MetricEvent.EventBuilder builder = new MetricEvent.EventBuilder();
        builder.put(metricId, "metricId");
        builder.put(value, "value");
        builder.put(level, "level");
        builder.put(objectId, "objectId");
        MetricEvent event = builder.build();
        MetricsManager dispatcher = MetricsManager.getInstance();
        // Dispatch is asynchronous, so run may return before the event is processed.
        dispatcher.executor.execute(new MetricsTask(dispatcher, event));

        final MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        final AnalyticsModule listener = service.moduleRegistry.appsFlyerProvider;
        // The provider is null when that module is not registered, and the metric then goes only
        // to the manager.
        if (listener != null)
        {
            listener.sendMetric(metricId, value, level, objectId);
        }
    }
}
