package app.analytics;

import com.applovin.impl.a9_2;
import com.facebook.appevents.b_2;

import dispatch.DispatchTask;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.t0_2;

import java.util.HashMap;
import java.util.Locale;

import metrics.MetricDispatcher;
import metrics.MetricEvent;
import modules.MetricsListener;

/**
 * Logs one metric and dispatches it as a MetricEvent on the dispatcher's executor. It then calls
 * the listener, if there is one, on the current thread.
 */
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
        // Locale.US keeps the formatted numbers in ASCII digits whatever the device locale.
        MRGSLog.a("[METRICS] " + String.format(Locale.US, "addMetric(%d, %d, %d, %d)", metricId, value, level, objectId));

        b_2 builder = new b_2(1);
        HashMap params = builder.a;
        a9_2.x(metricId, params, "metricId", value, "value");
        a9_2.x(level, params, "level", objectId, "objectId");
        MetricEvent event = builder.b();
        MetricDispatcher dispatcher = MetricDispatcher.getInstance();
        dispatcher.executor.execute(new DispatchTask(10, dispatcher, event));

        final t0_2 service = (t0_2) MRGService.getInstance();
        final MetricsListener listener = service.c.b;
        // The listener is optional. Without one, only the dispatcher receives the event.
        if (listener != null)
        {
            listener.metricEvent(metricId, value, level, objectId);
        }
    }
}
