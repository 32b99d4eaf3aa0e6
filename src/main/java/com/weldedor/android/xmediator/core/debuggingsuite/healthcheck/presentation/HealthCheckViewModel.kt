/*
 * Turns the health-check service's state stream into screen data: per-severity counts, three issue
 * sections with locally held expanded flags, and one-shot share events. uiState combines the
 * service state with the sectionExpanded map, so toggling a section rebuilds all three sections.
 * Each issue's evidence becomes a typed EvidenceItem chosen by the first recognized key in its
 * info map. User actions launch on the injected scope, and onCleared cancels it, so coroutines
 * launched after that call are cancelled at once.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.HealthCheckShareInfo
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.service.HealthCheckService
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.EvidenceItem
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.HealthCheckSummaryUi
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.HealthCheckUiState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.IssueSection
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.SdkIssue
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNamesCache
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import java.util.Locale

internal class HealthCheckViewModel(
    private val service: HealthCheckService,
    private val resolver: MediationNetworkMappingService,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers.mainDispatcher()),
) : HealthCheckContract {

    /**
     * Every Ready state is re-counted in full by severity. InitFailed maps to a summary with no
     * counts.
     */
    override val healthCheckSummary: Flow<HealthCheckSummaryUi> = service.observeState().map { state ->
        when (state) {
            is HealthCheckState.InitFailed -> HealthCheckSummaryUi.InitFailed
            is HealthCheckState.Ready -> {
                val issues = state.issues.values
                HealthCheckSummaryUi.Success(
                    blocking = issues.count { it.severity == HealthCheckIssueSeverity.CRITICAL },
                    recommended = issues.count { it.severity == HealthCheckIssueSeverity.WARNING },
                    informative = issues.count { it.severity == HealthCheckIssueSeverity.INFO },
                )
            }
        }
    }

    /**
     * Every section starts expanded. Only onClicked changes this map, and each change makes
     * uiState emit again.
     */
    private val sectionExpanded = MutableStateFlow(
        mapOf(
            IssueSection.Type.BLOCKING to true,
            IssueSection.Type.RECOMMENDED to true,
            IssueSection.Type.INFORMATIVE to true,
        ),
    )

    /**
     * combine waits for both sources to emit. sectionExpanded always holds a value, so the
     * service's first state produces the first UI state.
     */
    override val uiState: Flow<HealthCheckUiState> =
        combine(service.observeState(), sectionExpanded) { state, sections ->
            buildIssueSections(state, sections)
        }

    /**
     * With no replay, a share emitted while nothing collects is dropped. While collectors exist,
     * emit suspends until each one receives the value.
     */
    private val shareEvents = MutableSharedFlow<HealthCheckShareInfo>()
    override val shareInfo: Flow<HealthCheckShareInfo> = shareEvents.asSharedFlow()

    override val isHealthCheckEnabled: Flow<Boolean> = service.isHealthCheckEnabled()
    override val isAutoBadgeOptionVisible: Flow<Boolean> = service.isAutoBadgeOptionVisible()
    override val isAutoBadgeEnabledByUser: Flow<Boolean> = service.isAutoBadgeEnabledByUser()

    /**
     * This map is always empty here, so every SdkIssue gets an empty suggestions list through
     * orEmpty.
     */
    private val suggestionsById: Map<String, List<String>> = emptyMap()

    private fun buildIssueSections(
        state: HealthCheckState,
        sections: Map<IssueSection.Type, Boolean>,
    ): HealthCheckUiState {
        // A failed initialization yields the dedicated failed UI state instead of sections.
        if (state is HealthCheckState.InitFailed) return HealthCheckUiState.initFailed()
        // groupBy keeps the original issue order within each severity. A severity with no issues
        // is absent from the map, so the lookups below return null for it.
        val bySeverity = state.issues.values.groupBy { it.severity }
        // Sections are always built in the fixed order blocking, recommended, informative, even
        // when a section is empty.
        return HealthCheckUiState(
            toIssueSection(HealthCheckIssueSeverity.CRITICAL, bySeverity[HealthCheckIssueSeverity.CRITICAL], sections),
            toIssueSection(HealthCheckIssueSeverity.WARNING, bySeverity[HealthCheckIssueSeverity.WARNING], sections),
            toIssueSection(HealthCheckIssueSeverity.INFO, bySeverity[HealthCheckIssueSeverity.INFO], sections),
        )
    }

    private fun toIssueSection(
        severity: HealthCheckIssueSeverity,
        list: List<HealthCheckIssueState>?,
        sections: Map<IssueSection.Type, Boolean>,
    ): IssueSection {
        val type = when (severity) {
            HealthCheckIssueSeverity.CRITICAL -> IssueSection.Type.BLOCKING
            HealthCheckIssueSeverity.WARNING -> IssueSection.Type.RECOMMENDED
            HealthCheckIssueSeverity.INFO -> IssueSection.Type.INFORMATIVE
        }
        // A null list, meaning no issues of that severity, becomes an empty section rather than
        // being left out.
        val issues = list?.map { state ->
            SdkIssue(
                title = state.title,
                description = state.description,
                evidence = state.evidence.map { it.toEvidenceItem() },
                suggestions = suggestionsById[state.id].orEmpty(),
                severity = state.severity,
            )
        } ?: emptyList()
        // A type that is missing from the expanded map defaults to expanded.
        return IssueSection(type, issues, sections[type] ?: true)
    }

    override fun onAutoBadgeToggled(enabled: Boolean) {
        scope.launch { service.setAutoBadgeEnabledByUser(enabled) }
    }

    override fun onCleared() {
        scope.cancel()
    }

    override fun onClicked(type: IssueSection.Type) {
        // The map is copied before the flag is flipped, so the StateFlow receives a new, unequal
        // value. A missing entry counts as expanded, so the first click on it collapses the
        // section.
        sectionExpanded.update { it.toMutableMap().also { map -> map[type] = !(map[type] ?: true) } }
    }

    override fun onShareClicked() {
        scope.launch {
            // first() suspends until the service emits a state, then stops collecting, so the
            // share uses a single snapshot.
            val currentState = service.observeState().first()
            val shareInfo = HealthCheckShareInfo.from(currentState)
            shareEvents.emit(shareInfo)
        }
    }

    /**
     * Evidence is classified by the first key present, in this priority: adapter, adType, event,
     * purchase, then userId or customProperties. For example, info {adType="banner", event="x"}
     * yields an AdTypeEvidenceItem because adType is checked before event.
     */
    private fun HealthCheckIssueEvidence.toEvidenceItem(): EvidenceItem {
        val infoMap = info
        var adapter = infoMap["adapter"]?.toString()
        if (adapter != null) {
            val name = adapter
            // The English-lowercased adapter is compared exactly against the cache keys. For
            // example, "NetA" matches the key "neta" and is replaced by that mapping's name, or by
            // the key itself if the mapping has no name. Adapters that match no key keep their raw
            // string.
            val alias = MediationNamesCache.mappings.keys.firstOrNull { alias ->
                alias == name.lowercase(Locale.ENGLISH)
            }
            if (alias != null) {
                val mapping = MediationNamesCache.mappings[alias]
                adapter = mapping?.name ?: alias
            }
        }
        val adType = infoMap["adType"]?.toString()
        val event = infoMap["event"]?.toString()
        val purchase = infoMap["purchase"]?.toString()
        val userId = infoMap["userId"]?.toString()
        // Entries are rendered as "k=v" and joined with joinToString's default ", ", so {a=1, b=2}
        // becomes "a=1, b=2". A value that is not a map gives null.
        val customProps = (infoMap["customProperties"] as? Map<*, *>)
            ?.entries
            ?.joinToString { (k, v) -> "${k}=${v}" }
        return when {
            adapter != null -> EvidenceItem.AdapterEvidenceItem(count, adapter)
            adType != null -> EvidenceItem.AdTypeEvidenceItem(count, adType, infoMap["placementId"]?.toString())
            event != null -> {
                val eventProps = (infoMap["properties"] as? Map<*, *>)
                    ?.entries?.joinToString { (k, v) -> "${k}=${v}" }
                EvidenceItem.EventEvidenceItem(count, event, eventProps)
            }
            purchase != null -> EvidenceItem.PurchaseEvidenceItem(count, purchase, infoMap["price"]?.toString())
            // This branch runs when either the user id or the custom properties exist, and the
            // other one is passed as possibly null.
            userId != null || customProps != null -> EvidenceItem.UserPropertiesEvidenceItem(count, userId, customProps)
            else -> EvidenceItem.GenericEvidenceItem(count)
        }
    }
}
