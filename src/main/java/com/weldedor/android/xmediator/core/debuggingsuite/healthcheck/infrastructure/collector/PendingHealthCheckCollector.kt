/*
 * Buffers health-check callbacks until a real collector can take them, then hands them over in
 * arrival order. Each callback wraps its arguments in a lambda that calls the same method on
 * whatever collector it is later given, and appends that lambda to a lock-free queue. replayTo
 * runs every queued lambda against a target, and clear empties the queue. Replaying removes
 * nothing, so a caller that wants each event delivered once calls clear after replayTo.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent
import com.drabenex.xmediator.core.api.entities.AppEvent
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.PurchaseEvent
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report.healthCheck
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Stores all incoming events in a [ConcurrentLinkedQueue] and can
 * replay them to another [HealthCheckCollector].
 */
internal class PendingHealthCheckCollector : HealthCheckCollector {
    /**
     * An unbounded first-in, first-out queue that grows by one entry per callback until clear
     * runs. The lambdas hold references to their arguments, so a mutable argument is replayed with
     * the state it has at replay time.
     */
    private val pending = ConcurrentLinkedQueue<(HealthCheckCollector) -> Unit>()

    /**
     * Nothing runs now; the call is only recorded, and the collector it reaches is chosen later,
     * at replay.
     */
    override fun initStarted(sdk: SdkInterface, settings: InitSettings, adapterName: String?) {
        pending.add { it.initStarted(sdk, settings, adapterName) }
    }

    override fun isInitializedChecked(sdk: SdkInterface, value: Boolean) {
        pending.add { it.isInitializedChecked(sdk, value) }
    }

    override fun isReadyChecked(sdk: SdkInterface, placementId: String?, adType: AdType, value: Boolean) {
        pending.add { it.isReadyChecked(sdk, placementId, adType, value) }
    }

    override fun isAdSpaceCappedChecked(
        sdk: SdkInterface,
        placementId: String,
        adType: AdType,
        value: Boolean
    ) {
        pending.add { it.isAdSpaceCappedChecked(sdk, placementId, adType, value) }
    }

    override fun loadRequested(sdk: SdkInterface, placementId: String, adType: AdType) {
        pending.add { it.loadRequested(sdk, placementId, adType) }
    }

    override fun adShown(sdk: SdkInterface, placementId: String?, adType: AdType, networkName: String?) {
        pending.add { it.adShown(sdk, placementId, adType, networkName) }
    }

    override fun adClosed(sdk: SdkInterface, placementId: String?, adType: AdType) {
        pending.add { it.adClosed(sdk, placementId, adType) }
    }

    override fun adCreated(sdk: SdkInterface, placementId: String, adType: AdType) {
        pending.add { it.adCreated(sdk, placementId, adType) }
    }

    override fun eventTracked(sdk: SdkInterface, event: AppEvent) {
        pending.add { it.eventTracked(sdk, event) }
    }

    override fun purchaseTracked(sdk: SdkInterface, event: PurchaseEvent) {
        pending.add { it.purchaseTracked(sdk, event) }
    }

    override fun userPropertiesChanged(sdk: SdkInterface, properties: UserProperties) {
        pending.add { it.userPropertiesChanged(sdk, properties) }
    }

    override fun adOpportunityTracked(sdk: SdkInterface, event: AdOpportunityEvent) {
        pending.add { it.adOpportunityTracked(sdk, event) }
    }

    override fun adapterAlreadyInitialized(sdk: SdkInterface, adapterName: String) {
        pending.add { it.adapterAlreadyInitialized(sdk, adapterName) }
    }

    override fun initCompleted(sdk: SdkInterface, adapterInstances: List<Partner>) {
        pending.add { it.initCompleted(sdk, adapterInstances) }
    }

    override fun initFailed(sdk: SdkInterface) {
        pending.add { it.initFailed(sdk) }
    }

    /** Replays all pending events into the given collector. */
    fun replayTo(collector: HealthCheckCollector) {
        // ConcurrentLinkedQueue counts its size by walking the queue, so under concurrent adds the
        // logged number may differ from how many lambdas the loop below runs.
        XMediatorLogger.debug(Category.healthCheck) { "Flushing ${pending.size} pending events" }
        // Iteration is weakly consistent: events added during the replay may or may not be
        // included. If a lambda throws, the loop stops and later events are not delivered.
        pending.forEach { it(collector) }
    }

    fun clear() {
        // Empties the buffer so a later replayTo does not deliver these events again; events added
        // concurrently may or may not survive.
        pending.clear()
    }
}
