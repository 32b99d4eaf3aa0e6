/*
 * Decides from the last InitStartedEvent in the list whether consent was set up at init, and
 * returns at most one issue. With CMP automation on, it only asks GoogleChecker whether the UMP
 * provider is present. With it off, it reads consent strings from the injected ConsentSource. A
 * consent version of 1 with neither a TC nor a GPP string gives a warning. Otherwise, if a Google
 * Ads dependency is reported and no TC, GPP or US privacy string is set, it gives an informational
 * issue.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.analyzer.CheckEvaluator
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitStartedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueEvidence
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState
import com.drabenex.xmediator.consent.domain.ConsentSource

/**
 * Checks that the consent setup is in place at the time of init, based on the last init started event.
 */
internal class CMPEvaluator(
    private val cmpProvider: ConsentSource,
    private val googleChecker: GoogleChecker = DefaultGoogleChecker(),
) : CheckEvaluator {

    /**
     * Every issue this evaluator returns uses this one id.
     */
    private val checkId = "privacy_gate_before_init"

    override val id: String get() = getId()
    @JvmName("checkIdValue") fun getId() = checkId

    override fun evaluate(events: List<HealthCheckEvent>): HealthCheckIssueState? {
        // lastOrNull lets the most recent init decide. An empty list, or one with no init event,
        // gives null and so no issue.
        val cmpAutomationEnabled = events.filterIsInstance<InitStartedEvent>().lastOrNull()?.isCMPAutomationEnabled
        return when {
            cmpAutomationEnabled == null -> {
                // No init started event found, there is no evidence
                null
            }

            cmpAutomationEnabled == true -> {
                when {
                    // In this flow only the dependency is checked, and no consent string is read.
                    googleChecker.hasCMPDependency().not() -> {
                        HealthCheckIssueState(
                            checkId = getId(),
                            severity = HealthCheckIssueSeverity.CRITICAL,
                            title = "Google UMP is not present",
                            description = "When selecting the cmpAutomationEnabled flow, you are required to provide the Google UMP SDK for us to use. Please add the dependency.",
                        )
                    }
                    else -> {
                        null
                    }
                }
            }

            else -> {
                // Consent values are read when evaluate runs, and only the automation flag comes
                // from the init event.
                val snapshot = cmpProvider
                val hasGoogleDependency = googleChecker.hasGoogleAdsDependency()

                // A null result lets the Google Ads check below run, while a GDPR warning is
                // returned as it is and skips that check.
                val gdprMissingStateDetected = when {
                    // GDPR is not known to apply
                    snapshot.consentVersion != 1 -> {
                        null
                    }

                    // Either string is enough, so a GPP string with no TC string passes.
                    snapshot.tcString != null || snapshot.gppString != null -> {
                        // TCF is properly configured.
                        null
                    }

                    else -> {
                        // GDPR applies, but TCF is missing.
                        HealthCheckIssueState(
                            checkId = getId(),
                            severity = HealthCheckIssueSeverity.WARNING,
                            title = "CMP consent missing",
                            description = "You are running in a GDPR region but there is no CMP consent at the time of our init. CMP consent is recommended for better ad revenue and making sure all mediators work correctly.",
                            evidence = listOf(
                                HealthCheckIssueEvidence(
                                    count = 1,
                                    details = mapOf(
                                        "TC string" to (snapshot.tcString ?: "(missing)"),
                                        "AC string" to (snapshot.gppString ?: "(missing)"),
                                    ),
                                ),
                            ),
                        )
                    }
                }

                // Example: version 1 with no TC or GPP string returns the warning. Version 0 with
                // only a US privacy string skips the warning and returns null, since one string is
                // present. Version 0 with no strings returns the info issue.
                if (gdprMissingStateDetected != null) {
                    gdprMissingStateDetected
                } else if (hasGoogleDependency) {
                    when {
                        // Unlike the GDPR check, a US privacy string alone is enough here.
                        snapshot.tcString == null && snapshot.gppString == null && snapshot.usPrivacy == null -> {
                            // No consent string at all, so only inform.
                            HealthCheckIssueState(
                                checkId = getId(),
                                severity = HealthCheckIssueSeverity.INFO,
                                title = "CMP consent missing for Google Ads",
                                description = "Google Ads requires CMP consent to work correctly. Add CMP integration before calling the XMediator init. This check may fail if running in a non-CMP-relevant region; in that case, dismiss it or run in CMP-relevant region.",
                                evidence = listOf(
                                    HealthCheckIssueEvidence(
                                        count = 1,
                                        details = mapOf(
                                            "TC string" to (snapshot.tcString ?: "(missing)"),
                                            "AC string" to (snapshot.gppString ?: "(missing)"),
                                            "US privacy string" to (snapshot.usPrivacy ?: "(missing)"),
                                            "Google dependency" to "detected",
                                        ),
                                    ),
                                ),
                            )
                        }
                        else -> {
                            null
                        }
                    }
                } else {
                    null
                }
            }
        }
    }
}
