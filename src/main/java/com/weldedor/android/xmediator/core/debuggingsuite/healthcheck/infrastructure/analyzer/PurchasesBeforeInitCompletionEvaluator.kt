/*
 * Flags purchases tracked before the SDK's first init completion as a critical issue. One pass
 * notes the first InitCompletedEvent timestamp. Each earlier PurchaseTrackedEvent is grouped by an
 * identifier into a Violation holding its count and earliest timestamp. The groups become evidence
 * sorted by that earliest timestamp, showing identifier and price. With no groups, evaluate
 * returns null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitCompletedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.PurchaseTrackedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState
import kotlin.math.min

internal class PurchasesBeforeInitCompletionEvaluator : CheckEvaluator {

    override val id: String = "purchases_before_init_completion"

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        val violations = mutableMapOf<String, Violation>()
        // Set by this call's first init completion.
        var initCompletedAt: Long? = null

        for (event in events) {
            when (event) {
                is InitCompletedEvent -> {
                    if (initCompletedAt == null) {
                        initCompletedAt = event.timestamp
                    }
                }

                is PurchaseTrackedEvent -> {
                    // A purchase listed before any completion counts whatever its timestamp; after
                    // one, only purchases with an earlier timestamp count.
                    if (initCompletedAt == null || event.timestamp < initCompletedAt) {
                        // Falls back from sku to name; purchases with neither all merge under
                        // "unknown".
                        val identifier = event.sku ?: event.name ?: "unknown"
                        val price = event.price
                        // The price stays that of the first violating purchase for this
                        // identifier, since copy changes only count and firstSeen. For example,
                        // sku "a" at 90 with one price and again at 40 with another gives count 2,
                        // firstSeen 40 and the first price.
                        violations[identifier] = violations[identifier]?.copy(
                            count = violations[identifier]!!.count + 1,
                            firstSeen = min(violations[identifier]!!.firstSeen, event.timestamp)
                        ) ?: Violation(
                            identifier = identifier,
                            price = price,
                            count = 1,
                            firstSeen = event.timestamp
                        )
                    }
                }
            }
        }

        if (violations.isEmpty()) {
            return null
        }

        // Evidence carries no timestamps; firstSeen serves only to order the entries.
        val evidence = violations.values
            .sortedBy { it.firstSeen }
            .map { violation ->
                HealthCheckIssueEvidence(
                    count = violation.count,
                    details = mapOf(
                        "purchase" to violation.identifier,
                        "price" to violation.price,
                    )
                )
            }

        return HealthCheckIssueState(
            checkId = id,
            severity = HealthCheckIssueSeverity.CRITICAL,
            title = "Purchase Tracked Before Initialization",
            description = "Avoid tracking purchases before SDK initialization. " +
                    "Wait for init completion to assure purchases are correctly attributed to the correct user.",
            evidence = evidence
        )
    }

    /**
     * There is one per identifier, and the identifier is also its map key in evaluate.
     */
    private data class Violation(
        val identifier: String,
        val price: String,
        val count: Int,
        val firstSeen: Long,
    )
}
