/*
 * Turns SDK calls into timestamped health-check events and runs the analysis that those events
 * drive. Each public callback goes through dispatchEvent, which drops the call while the gate is
 * Disabled. Otherwise it builds the event with the current clock time and queues it on an
 * unbounded channel. A single consumer coroutine, started in init, drains the channel in order and
 * appends each event to the repository. When the gate allows analysis, it re-analyzes the whole
 * event history, stores the resulting issues, logs a summary, and hands the derived state to the
 * report service and, when the gate allows, the badge notifier.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector

import android.content.Context
import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent
import com.drabenex.xmediator.core.api.entities.AppEvent
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.PurchaseEvent
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.mediation.adapters.DebuggingSuiteSupport
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.badge.HealthCheckBadgeNotifier
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdClosedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdCreatedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdOpportunityTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdShownEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.AdapterAlreadyInitializedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.EventTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitCompletedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitFailedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitStartedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsAdSpaceCappedCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsInitializedCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.IsReadyCheckedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.LoadRequestedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.PurchaseTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.UserPropertiesChangedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckGateResolver
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckGateState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report.HealthCheckReportService
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report.healthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckRepository
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer.HealthCheckAnalyzerFactory
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNamesCache
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.weldedor.android.xmediator.core.internal.Clock
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The default scope limits Dispatchers.Default to parallelism 1, so the consumer loop's repository
 * appends and analyses run one after another on that scope and never overlap each other.
 */
internal class DefaultHealthCheckCollector(
    private val gateResolver: HealthCheckGateResolver,
    private val clock: Clock,
    private val analyzerFactory: HealthCheckAnalyzerFactory,
    private val repository: HealthCheckRepository,
    private val reportService: HealthCheckReportService,
    private val badgeNotifier: HealthCheckBadgeNotifier,
    private val context: Context,
    scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default.limitedParallelism(1)),
) : HealthCheckCollector {

    /**
     * Pure factories that map callback arguments onto event objects; they read no instance state,
     * so the only per-call input beyond the arguments is the timestamp supplied by dispatchEvent.
     */
    companion object {
        /**
         * userId is null when settings carry no user properties, and consentAutomationEnabled
         * falls back to false when consent information is absent.
         */
        private fun createInitStartedEvent(
            sdk: SdkInterface,
            settings: InitSettings,
            appId: String?,
            timestampMs: Long,
        ) = InitStartedEvent(
            timestamp = timestampMs,
            sdk = sdk,
            useTestServers = settings.test,
            verboseLogging = settings.verbose,
            userId = settings.userProperties?.userId,
            appId = appId,
            consentAutomationEnabled = settings.consentInformation?.isCMPAutomationEnabled ?: false,
        )

        private fun createInitFailedEvent(sdk: SdkInterface, timestampMs: Long) =
            InitFailedEvent(timestamp = timestampMs, sdk = sdk)

        private fun createLoadRequestedEvent(
            sdk: SdkInterface,
            adSpace: String,
            adType: AdType,
            timestampMs: Long,
        ) = LoadRequestedEvent(timestamp = timestampMs, sdk = sdk, adSpace = adSpace, adType = adType)

        private fun createIsReadyCheckedEvent(
            sdk: SdkInterface,
            adSpace: String?,
            adType: AdType,
            isReady: Boolean,
            timestampMs: Long,
        ) = IsReadyCheckedEvent(timestamp = timestampMs, sdk = sdk, adSpace = adSpace, adType = adType, isReady = isReady)

        private fun createAdCreatedEvent(
            sdk: SdkInterface,
            adSpace: String,
            adType: AdType,
            timestampMs: Long,
        ) = AdCreatedEvent(timestamp = timestampMs, sdk = sdk, adSpace = adSpace, adType = adType)

        private fun createInitCompletedEvent(sdk: SdkInterface, timestampMs: Long) =
            InitCompletedEvent(timestamp = timestampMs, sdk = sdk)

        /**
         * An empty custom-property map is stored as null rather than as an empty map, so an event
         * never carries an empty map.
         */
        private fun createUserPropertiesChangedEvent(
            sdk: SdkInterface,
            userProperties: UserProperties,
            timestampMs: Long,
        ) = UserPropertiesChangedEvent(
            timestamp = timestampMs,
            sdk = sdk,
            userId = userProperties.userId,
            customProperties = userProperties.customProperties.all.takeIf { it.isNotEmpty() },
        )

        /**
         * eventProperties is null both when the event has no properties and when its property map
         * is empty.
         */
        private fun createEventTrackedEvent(
            sdk: SdkInterface,
            event: AppEvent,
            timestampMs: Long,
        ) = EventTrackedEvent(
            timestamp = timestampMs,
            sdk = sdk,
            eventName = event.name,
            eventProperties = event.properties?.all?.takeUnless { it.isEmpty() },
        )

        /**
         * The amount is rendered as amount and currency separated by a space, e.g. amount 4.99
         * with currency "USD" gives "4.99 USD".
         */
        private fun createPurchaseTrackedEvent(
            sdk: SdkInterface,
            event: PurchaseEvent,
            timestampMs: Long,
        ) = PurchaseTrackedEvent(
            timestamp = timestampMs,
            sdk = sdk,
            sku = event.sku,
            name = event.name,
            amount = "${event.amount} ${event.currency}",
        )

        private fun createAdShownEvent(
            sdk: SdkInterface,
            adSpace: String?,
            adType: AdType,
            placementId: String?,
            timestampMs: Long,
        ) = AdShownEvent(timestamp = timestampMs, sdk = sdk, adSpace = adSpace, adType = adType, placementId = placementId)

        private fun createAdClosedEvent(
            sdk: SdkInterface,
            adSpace: String?,
            adType: AdType,
            timestampMs: Long,
        ) = AdClosedEvent(timestamp = timestampMs, sdk = sdk, adSpace = adSpace, adType = adType)

        private fun createIsAdSpaceCappedCheckedEvent(
            sdk: SdkInterface,
            adSpace: String?,
            adType: AdType,
            isCapped: Boolean,
            timestampMs: Long,
        ) = IsAdSpaceCappedCheckedEvent(
            timestamp = timestampMs,
            sdk = sdk,
            adSpace = adSpace,
            adType = adType,
            isCapped = isCapped,
        )

        private fun createIsInitializedCheckedEvent(
            sdk: SdkInterface,
            isInitialized: Boolean,
            timestampMs: Long,
        ) = IsInitializedCheckedEvent(timestamp = timestampMs, sdk = sdk, isInitialized = isInitialized)

        private fun createAdOpportunityTrackedEvent(
            sdk: SdkInterface,
            event: AdOpportunityEvent,
            timestampMs: Long,
        ) = AdOpportunityTrackedEvent(
            timestamp = timestampMs,
            sdk = sdk,
            adType = event.adType,
            adSpaceId = event.adSpace,
        )

        private fun createAdapterAlreadyInitializedEvent(
            sdk: SdkInterface,
            adapterName: String,
            timestampMs: Long,
        ) = AdapterAlreadyInitializedEvent(timestamp = timestampMs, sdk = sdk, adapterName = adapterName)

        private fun disabledMessage() = "HealthCheck disabled, ignoring event"

        /**
         * Example: issues A (CRITICAL) and B (INFO) produce "HealthCheck analysis completed: 2
         * issues - Critical: A - Warning: (none) - Info: B".
         */
        private fun analysisSummary(
            issues: List<HealthCheckIssueState>,
            issuesBySeverity: Map<HealthCheckIssueSeverity, List<HealthCheckIssueState>>,
        ) = "HealthCheck analysis completed: ${issues.size} issues - " +
            "Critical: ${formatIssuesBySeverity(issuesBySeverity, HealthCheckIssueSeverity.CRITICAL)} - " +
            "Warning: ${formatIssuesBySeverity(issuesBySeverity, HealthCheckIssueSeverity.WARNING)} - " +
            "Info: ${formatIssuesBySeverity(issuesBySeverity, HealthCheckIssueSeverity.INFO)}"

        /**
         * Joins the ids of the issues with the given severity using commas, and prints "(none)"
         * when the grouping has no entry for that severity.
         */
        private fun formatIssuesBySeverity(
            issuesBySeverity: Map<HealthCheckIssueSeverity, List<HealthCheckIssueState>>,
            severity: HealthCheckIssueSeverity,
        ): String = issuesBySeverity[severity]?.joinToString(",") { it.id } ?: "(none)"
    }

    /**
     * Unbounded, so trySend from the callbacks never has to wait for the consumer and events are
     * not dropped for lack of capacity; it decouples the calling thread from the repository and
     * analysis work.
     */
    private val eventChannel = Channel<HealthCheckEvent>(Channel.UNLIMITED)

    init {
        scope.launch {
            // Iterates in send order for as long as the channel stays open, so events reach the
            // repository in the order they were dispatched.
            for (event in eventChannel) {
                XMediatorLogger.debug(Category.healthCheck) {
                    "HealthCheck EVENT tracked: $event"
                }
                repository.appendEvent(event)
                // The gate is read per event rather than once, so analysis starts or stops with
                // the gate's current value while events keep being appended regardless.
                val gateState = gateResolver.gateState.value
                if (gateState is HealthCheckGateState.Enabled && gateState.analysisEnabled) {
                    // Analysis runs once per consumed event, each time over the full stored
                    // history rather than just the new event.
                    analyzeAndProject()
                }
            }
        }
    }

    override fun initStarted(sdk: SdkInterface, settings: InitSettings, appId: String?) {
        dispatchEvent { timestamp ->
            createInitStartedEvent(sdk, settings, appId, timestamp)
        }
    }

    override fun initFailed(sdk: SdkInterface) {
        dispatchEvent { createInitFailedEvent(sdk, it) }
    }

    override fun loadRequested(sdk: SdkInterface, adSpace: String, adType: AdType) {
        dispatchEvent { createLoadRequestedEvent(sdk, adSpace, adType, it) }
    }

    override fun isReadyChecked(sdk: SdkInterface, adSpace: String?, adType: AdType, isReady: Boolean) {
        dispatchEvent { createIsReadyCheckedEvent(sdk, adSpace, adType, isReady, it) }
    }

    override fun adCreated(sdk: SdkInterface, adSpace: String, adType: AdType) {
        dispatchEvent { createAdCreatedEvent(sdk, adSpace, adType, it) }
    }

    /**
     * Any AdapterAlreadyInitialized events are dispatched before InitCompleted, so on the channel
     * they always precede it for the same call.
     */
    override fun initCompleted(sdk: SdkInterface, cachedAdapters: List<Partner>) {
        // Reports every adapter whose base SDK says it is already initialized
        cachedAdapters.forEach { bidRequest ->
            val debuggingSuiteSupport = try {
                // Loads each partner's class by name and creates it through its no-argument
                // constructor; an instance that does not implement DebuggingSuiteSupport becomes
                // null through the safe cast.
                val sdkClass = Class.forName(bidRequest.classname)
                sdkClass.newInstance() as? DebuggingSuiteSupport
            } catch (e: Exception) {
                // Any exception from loading or constructing the class just skips that partner
                // instead of aborting the loop.
                null
            }

            // Comparing with true treats both a null support object and a false answer as "not
            // initialized".
            if (debuggingSuiteSupport?.isBaseSdkInitialized(context) == true) {
                // The med_key parameter is only used when it is a String; any other type yields no
                // alias.
                val mediationKey = bidRequest.params["med_key"]
                val adapterAlias = if (mediationKey is String) {
                    // Lower-cases with Locale.ENGLISH so the result does not change with the
                    // device locale, then accepts it only if it is an exact key of
                    // MediationNamesCache.mappings; e.g. "Foo" matches only a key "foo".
                    MediationNamesCache.mappings.keys.firstOrNull { it == mediationKey.lowercase(Locale.ENGLISH) }
                } else {
                    null
                }
                // These events are attributed to SdkInterface.Simplified regardless of the sdk
                // passed to initCompleted, and partners without a known alias produce no event.
                if (adapterAlias != null) adapterAlreadyInitialized(SdkInterface.Simplified, adapterAlias)
            }
        }
        dispatchEvent { createInitCompletedEvent(sdk, it) }
    }

    override fun userPropertiesChanged(sdk: SdkInterface, userProperties: UserProperties) {
        dispatchEvent { createUserPropertiesChangedEvent(sdk, userProperties, it) }
    }

    override fun eventTracked(sdk: SdkInterface, event: AppEvent) {
        dispatchEvent { createEventTrackedEvent(sdk, event, it) }
    }

    override fun purchaseTracked(sdk: SdkInterface, event: PurchaseEvent) {
        dispatchEvent { createPurchaseTrackedEvent(sdk, event, it) }
    }

    override fun adShown(sdk: SdkInterface, adSpace: String?, adType: AdType, placementId: String?) {
        dispatchEvent { createAdShownEvent(sdk, adSpace, adType, placementId, it) }
    }

    override fun adClosed(sdk: SdkInterface, adSpace: String?, adType: AdType) {
        dispatchEvent { createAdClosedEvent(sdk, adSpace, adType, it) }
    }

    override fun isAdSpaceCappedChecked(sdk: SdkInterface, adSpace: String, adType: AdType, isCapped: Boolean) {
        dispatchEvent { createIsAdSpaceCappedCheckedEvent(sdk, adSpace, adType, isCapped, it) }
    }

    override fun isInitializedChecked(sdk: SdkInterface, isInitialized: Boolean) {
        dispatchEvent { createIsInitializedCheckedEvent(sdk, isInitialized, it) }
    }

    override fun adOpportunityTracked(sdk: SdkInterface, event: AdOpportunityEvent) {
        dispatchEvent { createAdOpportunityTrackedEvent(sdk, event, it) }
    }

    override fun adapterAlreadyInitialized(sdk: SdkInterface, adapterName: String) {
        dispatchEvent { createAdapterAlreadyInitializedEvent(sdk, adapterName, it) }
    }

    /**
     * The factory receives the timestamp so every event is stamped at call time, before queueing,
     * rather than when the consumer processes it.
     */
    private fun dispatchEvent(eventFactory: (Long) -> HealthCheckEvent) {
        // Only the Disabled state drops the call; any other gate state lets the event into the
        // channel, and the consumer decides separately whether to analyze.
        if (gateResolver.gateState.value is HealthCheckGateState.Disabled) {
            XMediatorLogger.debug(Category.healthCheck) { disabledMessage() }
            return
        }

        val event = eventFactory(clock.now())
        // The result of trySend is not checked; the channel has no capacity limit, so a full
        // buffer never causes a failure.
        eventChannel.trySend(event)
    }

    /**
     * Must run on the consumer coroutine after the latest appendEvent, because it reads the
     * repository's full event list and replaces its issues.
     */
    private fun analyzeAndProject() {
        // A new analyzer is created for every run, so no analyzer state carries over between
        // events.
        val analyzer = analyzerFactory.create(context)
        val freshIssues = analyzer.analyze(repository.events)
        // The snapshot returned by updateIssues, not freshIssues, feeds the derived state.
        val issueSnapshot = repository.updateIssues(freshIssues)
        // The overall state combines that snapshot with the repository's current init-failed flag.
        val diagnosticsState = HealthCheckState.of(issueSnapshot, repository.initFailed.value)

        logIssuesBySeverity(freshIssues)
        // Called on every analysis; whether anything is actually published is left to the report
        // service based on the state.
        reportService.autoPublishIfNeeded(diagnosticsState)

        // The gate is read again after analysis, and the badge requires Enabled with both
        // debuggingSuiteEnabled and autoBadgeEnabled set; analysisEnabled alone is not enough.
        val currentGate = gateResolver.gateState.value
        if (currentGate is HealthCheckGateState.Enabled &&
            currentGate.debuggingSuiteEnabled &&
            currentGate.autoBadgeEnabled
        ) {
            badgeNotifier.notifyIfNeeded(diagnosticsState)
        }
    }

    /**
     * Groups by severity only to build the summary; severities with no issues have no group and
     * are shown as "(none)".
     */
    private fun logIssuesBySeverity(issues: List<HealthCheckIssueState>) {
        val issuesBySeverity = issues.groupBy { it.severity }
        XMediatorLogger.debug(Category.healthCheck) {
            analysisSummary(issues, issuesBySeverity)
        }
    }
}
