/*
 * Shows a floating health-check badge over the top activity when the health-check state holds
 * warning or critical issues not yet badged, and hides it when the user turns the auto badge off.
 * notifyIfNeeded records the state, applies the user's setting when the badge toggle is on, and
 * sends the issues of a Ready state to showBadge. showBadge skips issue sets already notified,
 * picks the icon and clickability, and posts the display on scope. The collector started in init
 * replays lastState when the setting turns on and resets and hides the badge when it turns off.
 * Both volatile fields are read and written by callers of notifyIfNeeded and by that collector.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.badge

import android.app.Activity
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.badge.HealthCheckBadgeNotifier
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.gate.HealthCheckState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report.healthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueSeverity
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckSettingsRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.LoomitDebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.FloatingButton
import com.weldedor.android.xmediator.core.debuggingsuite.utils.isDebuggingSuiteActivity
import com.weldedor.android.xmediator.core.domain.context.TopActivitiesLifecycleCallbacks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DefaultHealthCheckBadgeNotifier(
    private val isLoomitEnabled: () -> Boolean,
    private val settingsRepository: HealthCheckSettingsRepository,
    private val isBadgeEnabled: () -> Boolean = { XMediatorToggles.isHealthCheckBadgeToggleEnabled },
    private val isOpenOnHealthCheck: () -> Boolean = { XMediatorToggles.isHealthCheckBadgeDirectNavEnabled },
    private val topActivityProvider: () -> Activity? = { TopActivitiesLifecycleCallbacks.getTopActivity() },
    private val showButton: (
        Activity,
        Int,
        Boolean,
        Int?,
        () -> Unit,
    ) -> Unit = { activity, layId, programmaticallyClickable, iconResId, onClick ->
        FloatingButton().showIn(activity, layId, programmaticallyClickable, iconResId, onClick)
    },
    private val onHidden: () -> Unit = { FloatingButton().dismiss() },
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : HealthCheckBadgeNotifier {

    // Kept even when the badge is held back, so the collector can replay it once the user enables
    // the badge.
    @Volatile
    private var lastState: HealthCheckState? = null

    // Keys of the form "<id>_<severity>" from the last shown badge. A new badge appears only when
    // some current key is missing from this set.
    @Volatile
    private var notifiedIssueIds: Set<String> = emptySet()

    init {
        scope.launch {
            settingsRepository
                .autoBadgeEnabledByUser
                .collect { enabled ->
                    if (!isBadgeEnabled()) return@collect
                    // Turning the setting on replays the last state. Turning it off clears the
                    // keys so the same issues can badge again later, and dismisses the button.
                    if (enabled) {
                        lastState?.let { notifyIfNeeded(it) }
                    } else {
                        notifiedIssueIds = emptySet()
                        onHidden()
                    }
                }
        }
    }

    override fun notifyIfNeeded(state: HealthCheckState) {
        // Stored before the gate so that a state held back here is still available for the replay.
        lastState = state

        // The user's choice only applies when the badge toggle is available
        if (isBadgeEnabled() && !settingsRepository.autoBadgeEnabledByUser.value) {
            return
        }

        when (state) {
            is HealthCheckState.Ready -> showBadge(state.issues.values)
            HealthCheckState.InitFailed -> {
                // A failed init only logs, and the current badge is left untouched.
                XMediatorLogger.debug(Category.healthCheck) { "Init failed, skipping health check badge" }
            }
        }
    }

    private fun showBadge(
        issues: Collection<HealthCheckIssueState>
    ) {
        // INFO and any other severity never trigger a badge.
        val filtered = issues.filter {
            it.severity == HealthCheckIssueSeverity.CRITICAL ||
                it.severity == HealthCheckIssueSeverity.WARNING
        }
        val keys = filtered.map { it.id + "_" + it.severity }.toSet()
        // Returns when there are no new keys, which includes an empty list and a list that shrank
        // to a subset. For example, notified {"a_WARNING"} with issue a now CRITICAL gives the new
        // key "a_CRITICAL", so the badge shows again.
        if ((keys - notifiedIssueIds).isEmpty()) return

        // These returns come before the keys are stored, so the same issues are tried again on the
        // next call.
        val activity = topActivityProvider() ?: return
        if (isDebuggingSuiteActivity(activity)) {
            return
        }

        notifiedIssueIds = keys
        val hasCritical = filtered.any { it.severity == HealthCheckIssueSeverity.CRITICAL }
        // Any critical issue selects the high icon and turns off programmatic clicking; warnings
        // alone get the mid icon.
        val programmaticallyClickable = !hasCritical
        val iconResId = if (hasCritical) {
            R.drawable.com_weldedor_drawable_health_check_high
        } else {
            R.drawable.com_weldedor_drawable_health_check_mid
        }

        // The button is shown on scope, which uses the main dispatcher by default.
        scope.launch {
            showBadge(programmaticallyClickable, iconResId)
        }
    }

    private fun showBadge(programmaticallyClickable: Boolean, iconResId: Int) {
        // The top activity is fetched again when the badge is displayed. If none is found, nothing
        // is shown, but the keys were already stored above.
        val activity = topActivityProvider() ?: return
        // The Loomit check picks both the button layout and which suite a click opens.
        if (isLoomitEnabled()) {
            showButton(
                activity,
                R.layout.com_weldedor_layout_button_debugger_loomit_launch,
                programmaticallyClickable,
                iconResId
            ) {
                openLoomitSuite(activity)
            }
        } else {
            showButton(
                activity,
                R.layout.com_weldedor_layout_button_debugger_x3m_launch,
                programmaticallyClickable,
                iconResId
            ) {
                openDebuggingSuite(activity)
            }
        }
    }

    private fun openDebuggingSuite(activity: Activity) {
        // Read when the badge is clicked, not when it was shown.
        val openOnHealthCheck = isOpenOnHealthCheck()
        XMediatorLogger.info(Category.healthCheck) {
            "Health check badge clicked, opening X3M Debugging Suite (openOnHealthCheck: $openOnHealthCheck)"
        }
        DebuggingSuiteActivity.launch(activity, openOnHealthCheck)
    }

    private fun openLoomitSuite(activity: Activity) {
        // Read when the badge is clicked, the same as in openDebuggingSuite.
        val openOnHealthCheck = isOpenOnHealthCheck()
        XMediatorLogger.info(Category.healthCheck) {
            "Health check badge clicked, opening Loomit Debugging Suite (openOnHealthCheck: $openOnHealthCheck)"
        }
        LoomitDebuggingSuiteActivity.launch(activity, openOnHealthCheck)
    }
}
