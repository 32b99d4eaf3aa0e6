/*
 * Measures the network time of each call and sends it back on the next request while the tracking
 * toggle is on. The latest metric lives in the shared SharedMetricTracker.lastMetric reference. A
 * response that carries x3m-pt writes a metric there, and the next request takes it out and sends
 * it as a header.
 */
package com.weldedor.android.xmediator.core.internal;

import android.os.SystemClock;

import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.drabenex.xmediator.mediation.applovin.internal.DeferredLogMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * ## Round-Trip Latency Interceptor
 *
 * OkHttp interceptor that sends the most recently recorded round-trip metric in the
 * `x3m-rtt` header (`<rtt>|<totalTime>|<path>`) and records a new metric from the
 * `x3m-pt` response header: the measured call time minus the reported value, never below zero.
 *
 * Writes are gated by [XMediatorToggles.getRoundTripLatencyTrackingEnabled].
 */
public final class RoundTripLatencyInterceptor implements Interceptor {
    public final MetricTracker tracker;
    public final Function0 timeSource;

    public RoundTripLatencyInterceptor() {
        // Uses the process-wide tracker, so every instance shares one pending metric.
        SharedMetricTracker store = SharedMetricTracker.INSTANCE;
        StaticFactoryDispatcher clock = new StaticFactoryDispatcher(6);
        this.tracker = store;
        this.timeSource = clock;
    }

    public static final long currentTime() {
        // Milliseconds since boot, counting deep sleep, so it does not jump when the wall clock
        // changes.
        return SystemClock.elapsedRealtime();
    }

    /**
     * Serializes a metric with the keys "rtt", "tt" and "p"; any exception leaves unchanged and
     * undeclared through sneakyThrow.
     */
    public static final String toJson(RoundTripMetric metric) {
        try {
            JSONObject object = new JSONObject();
            object.put("rtt", metric.roundTripTime);
            object.put("tt", metric.totalTime);
            object.put("p", metric.pathSuffix);
            return object.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        if (!XMediatorToggles.INSTANCE.getRoundTripLatencyTrackingEnabled$com_weldedor_android_xmediator_core()) {
            // With the toggle off the request is sent as is, no metric is recorded, and a pending
            // metric stays stored.
            return chain.proceed(chain.request());
        }
        Request request = attachLatencyHeader(chain);
        // Timing starts after the header is attached, so only chain.proceed is measured.
        long startTime = ((Number) this.timeSource.invoke()).longValue();
        Response response = chain.proceed(request);
        // If proceed throws, no metric is recorded, and the metric already taken for the header is
        // not put back.
        recordMetric(response, request, ((Number) this.timeSource.invoke()).longValue() - startTime);
        return response;
    }

    public final Request attachLatencyHeader(Interceptor.Chain chain) {
        AtomicReference lastMetric = SharedMetricTracker.lastMetric;
        String str = null;
        // The stored metric is consumed by the next request.
        RoundTripMetric roundTripMetric = (RoundTripMetric) lastMetric.getAndSet(null);
        // getAndSet is atomic, so of two concurrent requests only one can take a given metric.
        if (roundTripMetric != null) {
            // A metric with rtt 120, total time 150 and path "load" gives "120|150|load".
            str = roundTripMetric.roundTripTime + "|" + roundTripMetric.totalTime + "|" + roundTripMetric.pathSuffix;
        }
        Request.Builder builder = chain.request().newBuilder();
        if (str != null) {
            XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
            xMediatorLogger.debug_brL6HTI(RoundTripLogTags.debugTag, new DeferredLogMessage(27, str, this, chain));
            // The header is added through builder.d only when a metric was pending.
            builder.d("x3m-rtt", str);
        }
        return builder.build();
    }

    public static final String consumingMetricMessage(String value, RoundTripLatencyInterceptor interceptor, Interceptor.Chain chain) {
        // Builds "Consuming metric <value> for path <segment>" from the request's URL path
        // segments.
        StringBuilder builder = androidx.datastore.preferences.protobuf.m0.r("Consuming metric ", value, " for path ");
        Request request = chain.request();
        // Scans the segments at request.a.f backwards for the last non-empty one, so a trailing
        // slash is skipped; ["v1", "load", ""] gives "load".
        ArrayList segments = request.a.f;
        ListIterator iterator = segments.listIterator(segments.size());
        String lastSegment = null;
        while (iterator.hasPrevious()) {
            String segment = (String) iterator.previous();
            if (segment.length() > 0) {
                lastSegment = segment;
                break;
            }
        }
        // If every segment is empty, the path part is left blank.
        return builder.append(lastSegment == null ? "" : lastSegment).toString();
    }

    public static final String addingMetricMessage(RoundTripMetric metric) {
        return "Adding round trip metric " + metric;
    }

    public final void recordMetric(Response response, Request request, long elapsed) {
        String processingHeader = response.header("x3m-pt", null);
        Long processingTime;
        if (processingHeader != null) {
            // A missing or non-numeric x3m-pt header leaves processingTime null, and nothing is
            // recorded.
            processingTime = StringsKt.toLongOrNull(processingHeader);
        } else {
            processingTime = null;
        }
        if (processingTime != null) {
            ArrayList segments = request.a.f;
            ListIterator iterator = segments.listIterator(segments.size());
            String lastSegment = null;
            while (iterator.hasPrevious()) {
                String segment = (String) iterator.previous();
                if (segment.length() > 0) {
                    lastSegment = segment;
                    break;
                }
            }
            // The path is the last non-empty segment, found as in consumingMetricMessage.
            String path = lastSegment == null ? "" : lastSegment;
            long difference = elapsed - processingTime;
            // With 150 ms elapsed and x3m-pt 30 the metric is 120; with x3m-pt 200 the difference
            // is -50, which becomes 0.
            long roundTripTime = difference < 0L ? 0L : difference;
            // The total time is the measured elapsed time, whatever the header said.
            RoundTripMetric metric = new RoundTripMetric(roundTripTime, elapsed, path);
            XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
            xMediatorLogger.debug_brL6HTI(RoundTripLogTags.debugTag, new RoundTripLogMessage(metric, 0));
            xMediatorLogger.info_brL6HTI(RoundTripLogTags.tag, new RoundTripLogMessage(metric, 1));
            // Overwrites any metric not yet consumed, so only the latest one reaches the next
            // request.
            SharedMetricTracker.lastMetric.set(metric);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
