/*
 * Supplies one of many log or status values on demand, picked by a caseIndex fixed at
 * construction, so a single Function0 type stands in for many zero-argument lambdas. Most cases
 * forward to static helpers on report, badge, collector, repository, toolbar and screen classes.
 * The rest return a string literal directly. The result is typed Object, so callers get a String
 * from the literal cases and whatever the chosen helper returns otherwise.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report;

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.service.DefaultHealthCheckService;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.badge.DefaultHealthCheckBadgeNotifier;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector.DefaultHealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.repository.InMemoryHealthCheckRepository;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.fullscreen.AdSimulationAppOpenAdapter;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.LoomitDebuggingSuiteActivity;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar;
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity;
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.widget.X3MToolbar;
import com.weldedor.android.xmediator.core.debuggingsuite.memory.view.MemoryInspectorScreen;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.DebuggingSuiteRepositoryDefault;

import kotlin.jvm.functions.Function0;

/**
 * Shared supplier; caseIndex selects which value is produced.
 */
public final class HealthCheckReportSupplier implements Function0 {

    /**
     * Values 0 through 28 each have their own case. Any other value, whether negative or above 28,
     * returns the persisted-flag message from the default branch.
     */
    public final int caseIndex;

    public HealthCheckReportSupplier(int i) { this.caseIndex = i; }

    @Override
    public final Object invoke() {
        // Nothing is cached. Each call re-runs the chosen helper, so any side effect in that
        // helper repeats on every invoke.
        switch (caseIndex) {
            case 0:
                return DefaultHealthCheckReportService.criticalChangeMessage();
            case 1:
                return DefaultHealthCheckReportService.cooldownActiveMessage();
            case 2:
                return DefaultHealthCheckReportService.noIssuesMessage();
            case 3:
                return DefaultHealthCheckReportService.cooldownChangeMessage();
            case 4:
                // Cases 4, 6 and 7 return whatever the toggle-reading helpers yield, boxed as
                // Object by the Function0 signature.
                return DefaultHealthCheckService.isHealthCheckBadgeToggleEnabled();
            case 5:
                return DefaultHealthCheckBadgeNotifier.getInitFailedMessage();
            case 6:
                return DefaultHealthCheckBadgeNotifier.isBadgeToggleEnabled();
            case 7:
                return DefaultHealthCheckBadgeNotifier.isDirectNavEnabled();
            case 8:
                // Cases 8 and 9 also go through DefaultHealthCheckBadgeNotifier, so the value
                // returned depends on that class's state at call time.
                return DefaultHealthCheckBadgeNotifier.getTopActivity();
            case 9:
                return DefaultHealthCheckBadgeNotifier.dismissFloatingButton();
            case 10:
                return DefaultHealthCheckCollector.disabledMessage();
            case 11:
                return InMemoryHealthCheckRepository.repositoryClearedMessage();
            case 12:
                // The literal cases 12, 17, 18, 19 and 28, plus the default, depend on no other
                // class, so changing their text touches only this switch.
                return "In-App Network Test: Stopped test";
            case 13:
                return AdSimulationAppOpenAdapter.nullRewardListener();
            case 14:
                // The fixed message is passed through echo rather than returned directly, and
                // echo's result is what invoke returns.
                return LoomitDebuggingSuiteActivity.echo("LoomitDebuggingSuiteActivity opened before SDK initialization. Finishing activity.");
            case 15:
                return ((LoomitDebuggingSuiteActivity.Companion) null).creationMessage();
            case 16:
                // Cases 16 and 22 return whatever the toolbar Button helpers yield.
                return LoomitToolbar.Button.doNothing();
            case 17:
                return "loading initializationStatus";
            case 18:
                return "loading viewmodel mediators";
            case 19:
                return "Menu - Stopped In-App Test";
            case 20:
                // Same pattern as case 14, with the message passed through identity.
                return DebuggingSuiteActivity.identity("DebuggingSuiteActivity opened before SDK initialization. Finishing activity.");
            case 21:
                return ((DebuggingSuiteActivity.Companion) null).creationMessage();
            case 22:
                return X3MToolbar.Button.noOpAction();
            case 23:
                return MemoryInspectorScreen.logMessage();
            case 24:
                return ((MemoryInspectorScreen.Companion) null).creationMessage();
            case 25:
                // Cases 25 to 27 supply the repository's read, write and reset messages, one per
                // case.
                return DebuggingSuiteRepositoryDefault.readLogMessage();
            case 26:
                return DebuggingSuiteRepositoryDefault.writeLogMessage();
            case 27:
                return DebuggingSuiteRepositoryDefault.resetLogMessage();
            case 28:
                return "Debugging suite initialized";
            // Fallback for every unmatched caseIndex, not just 29.
            default:
                return "Debugging suite opened flag persisted";
        }
    }
}
