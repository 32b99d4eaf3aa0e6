/*
 * Buffers analytics events and sends them in batches. onEventAdded logs each event and adds it to
 * a concurrent sorted set held in an AtomicReference. It then flushes at once, for a flush-trigger
 * event or when the set size reaches a multiple of the batch size; otherwise it starts a one-shot
 * flush timer. flushEvents cancels the timer and swaps in an empty set. It then wraps the taken
 * events into an EventBatch with the current time, configuration, user context and resolved test
 * and verbose flags. The batch is handed to EventSendLambda on the batcher's own scope.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.mediation.adapters.AdapterErrorThunk;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InfrastructureSupplier;

import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;

import strings.StringUtils;

/**
 * Handles batching, buffering, and delivery of analytics events.
 * Responsible for collecting events, creating batches, and sending them.
 */
public final class EventBatcher implements AnalyticsSink {

    public CoroutineTimer flushTimer;

    public final BatchingConfig config;

    public final EventService sender;

    public final AdRequestHolder clock;

    public final Clock timeSource;

    public final CoroutineDispatchers settings;

    public final AdLoaderSource sessionProvider;

    public final kotlinx.coroutines.b0_2 scope;

    /**
     * Replaced by a fresh set on every flush. Adds and swaps both lock this reference, so an add
     * cannot land in a set that was just taken.
     */
    public final AtomicReference pendingEvents;

    public EventBatcher(
            final BatchingConfig config,
            final EventService sender,
            final AdRequestHolder clock,
            final CoroutineDispatchers settings,
            final AdLoaderSource sessionProvider
    ) {
        Tracker timeSource = new Tracker();
        this.config = config;
        this.sender = sender;
        this.clock = clock;
        this.timeSource = timeSource;
        this.settings = settings;
        this.sessionProvider = sessionProvider;
        // Built once per batcher from the settings' default coroutine context; every batch send
        // runs on it.
        this.scope = kotlinx.coroutines.c0_2.c(kotlin.coroutines.e_2.d(kotlinx.coroutines.c0_2.f(),(CoroutineContext) settings.defaultLazy.getValue()));
        this.pendingEvents = new AtomicReference<>(new ConcurrentSkipListSet());
    }

    public static final String conditionMetMessage() {
            return "Condition met, trying to send events";
        }

    public static final String sleepMessage(EventBatcher batcher) {
            return StringUtils.appendAndBuild(batcher.config.flushIntervalMillis, " millis", new StringBuilder("Sleeping for "));
        }

    public static final String describeEvent(BatchEvent event) {
            return "Appending event: " + event.event.name() + ", id = " + event.id;
        }

    public static final String batchErrorMessage(Exception e) {
            return com.applovin.impl.a9_2.q("Error sending batch: ", e);
        }

    public final Unit onEventAdded(final BatchEvent event) {
            XMediatorLogger.INSTANCE.info_brL6HTI(EventLogCategory.tag, new SelectedInvoker(event, 0));
            // The set orders and deduplicates by comparison, so an event equal to one already
            // buffered is not added again.
            synchronized (this.pendingEvents) {
                ((ConcurrentSkipListSet)this.pendingEvents.get()).add(event);
            }
            boolean forceFlush = false;
            RequestType requestType = event.event;
            BaseWaterfall payload = event.payload;
            // Only event types listed as flush triggers can force a flush. With excludeBanners
            // set, a banner waterfall or banner ad opportunity does not force one. App event,
            // named entry and SDK state payloads always do.
            if (this.config.flushTriggers.contains(requestType)) {
                if (this.config.excludeBanners) {
                    // Banner payloads do not force a flush
                    if (payload instanceof Waterfall2) {
                        if (((Waterfall2)payload).type != AdType.BANNER) {
                            forceFlush = true;
                        }
                    } else if (payload instanceof AdOpportunity) {
                        if (((AdOpportunity)payload).adType != AdType.BANNER) {
                            forceFlush = true;
                        }
                    } else if (payload instanceof AppEvent2 || payload instanceof NamedEntry || payload instanceof SdkState) {
                        forceFlush = true;
                    } else {
                        // Any other payload type throws, so each new payload subtype needs a
                        // branch here.
                        throw new NoWhenBranchMatchedException();
                    }
                } else {
                    forceFlush = true;
                }
            }
            // The size is read after the add and counts only events since the last swap. With
            // batchSize 5, the fifth, tenth and so on buffered events flush. batchSize must not be
            // zero because it is the divisor.
            if (forceFlush || ((ConcurrentSkipListSet)this.pendingEvents.get()).size() % this.config.batchSize == 0) {
                XMediatorLogger.INSTANCE.info_brL6HTI(EventLogCategory.tag, new InfrastructureSupplier(13));
                this.flushEvents();
            } else {
                this.startFlushTimer();
            }

            return Unit.INSTANCE;
        }

    public final void startFlushTimer() {
            // Only one timer exists at a time. Events arriving while it is pending do not restart
            // it.
            if (this.flushTimer == null) {
                this.flushTimer = new CoroutineTimer((CoroutineContext) this.settings.defaultLazy.getValue());
                XMediatorLogger.INSTANCE.info_brL6HTI(EventLogCategory.tag, new com.moloco.sdk.xenoss.sdkdevkit.android.core.d_2(this, 24));
                CoroutineTimer flushTimer = this.flushTimer;
                if (flushTimer != null) {
                    flushTimer.schedule(this.config.flushIntervalMillis, new SleepFinishedEventSender(this, null));
                }
            }
        }

    public final void flushEvents() {
            CoroutineTimer flushTimer = this.flushTimer;
            if (flushTimer != null) {
                flushTimer.cancel();
            }

            // Clearing the field lets the next non-flushing event start a new timer.
            this.flushTimer = null;

            EventBatch batch;
            try {
                ConcurrentSkipListSet value;
                synchronized (this.pendingEvents) {
                    value = (ConcurrentSkipListSet)this.pendingEvents.getAndSet(new ConcurrentSkipListSet<>());
                }
                List events = kotlin.collections.y_2.D(value.toArray(new BatchEvent[0]));
                // Nothing is sent when no events were buffered.
                if (events.isEmpty()) {
                    return;
                }

                AdRequestHolder clock = this.clock;
                long now = this.timeSource.now();
                BehavioralStatsTimeSeries userContext = this.sessionProvider.currentState();
                // Test and verbose are resolved from the global init settings at flush time, not
                // when the events were added.
                batch = new EventBatch(CollectionsKt.h0(events), now, clock.config, userContext, TestModeResolver.resolveTestMode(AdTypeConfigProvider.initSettings).test, TestModeResolver.resolveTestMode(AdTypeConfigProvider.initSettings).verbose);
            } catch (Exception e) {
                XMediatorLogger.INSTANCE.error_brL6HTI(EventLogCategory.tag, new AdapterErrorThunk(12, e));
                return;
            }

            kotlinx.coroutines.c0_2.D(this.scope, null, null, new EventSendLambda(this, batch, null), 3);
        }
}
