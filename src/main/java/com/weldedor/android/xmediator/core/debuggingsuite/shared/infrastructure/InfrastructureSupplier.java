/*
 * Wraps one of thirty static no-argument calls as a Function0, so callers can pass a deferred
 * value that is computed only when invoked. The int given at construction picks the call, and each
 * invoke runs it again, so toggle reads reflect the current state rather than the state at
 * construction. Cases 0 through 28 are explicit, and every other index falls to the last branch.
 * Within this document, AdRepoMetricsCollector stores index 7 as its enabled check, and
 * CrashTracker uses 10 for its detailed-report check and 9 for the message it hands to its logger.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.MetaViaAdMobNetworkStatusProvider;
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool;
import com.weldedor.android.xmediator.core.di.DIComponent;
import com.weldedor.android.xmediator.core.internal.AdRepoMetricsCollector;
import com.weldedor.android.xmediator.core.internal.SleepFinishedEventSender;
import com.weldedor.android.xmediator.core.internal.CrashTracker;
import com.weldedor.android.xmediator.core.internal.FullscreenAdRepository;
import com.weldedor.android.xmediator.core.internal.EventBatcher;
import com.weldedor.android.xmediator.core.internal.PurchasesRepository;
import com.weldedor.android.xmediator.core.internal.SdkStateEmitLoop;
import com.weldedor.android.xmediator.core.internal.DatabaseCallback;
import com.weldedor.android.xmediator.core.internal.ConsentDataLoader;
import com.weldedor.android.xmediator.core.internal.SdkStateEmitter;

import kotlin.jvm.functions.Function0;

public final class InfrastructureSupplier implements Function0<Object> {
    /**
     * Fixed index into the switch in invoke. It is not range-checked, so an unknown value quietly
     * yields the default branch's result instead of failing.
     */
    public final int action;

    public InfrastructureSupplier(int i) {
        this.action = i;
    }

    @Override
    public final Object invoke() {
        // Results come back boxed as Object. AdRepoMetricsCollector and CrashTracker cast the
        // results of indexes 7 and 10 back to Boolean, so changing the return type of those two
        // cases would break those casts at runtime.
        switch (this.action) {
            case 0:
                return OneShakeDetector.shakeDetectedMessage();
            case 1:
                return OneShakeDetector.sensorMissingMessage();
            case 2:
                return MetaViaAdMobNetworkStatusProvider.isAvailable();
            case 3:
                return TestingTool.GoogleTestingTool.enabledMessage();
            case 4:
                return TestingTool.GoogleTestingTool.disabledMessage();
            case 5:
                return TestingTool.GoogleTestingTool.failureMessage();
            case 6:
                // Each invoke with index 6 calls DIComponent.createDefault again; the result is
                // not kept between calls.
                return DIComponent.createDefault();
            case 7:
                return AdRepoMetricsCollector.isAdRepoMetricsEnabled();
            case 8:
                return SleepFinishedEventSender.sleepFinishedMessage();
            case 9:
                return CrashTracker.installedLogMessage();
            case 10:
                return CrashTracker.isDetailedCrashReportEnabled();
            case 11:
                return FullscreenAdRepository.repositoryMessage();
            case 12:
                return FullscreenAdRepository.isRepositoryEnabled();
            case 13:
                return EventBatcher.batchSentMessage();
            case 14:
                return PurchasesRepository.purchaseSavedMessage();
            case 15:
                return PurchasesRepository.purchaseFailedMessage();
            case 16:
                return SdkStateEmitLoop.loopStartedMessage();
            case 17:
                return DatabaseCallback.createdMessage();
            case 18:
                return DatabaseCallback.openedMessage();
            case 19:
                return DatabaseCallback.failedMessage();
            case 20:
                return ConsentDataLoader.loadingMessage();
            case 21:
                return ConsentDataLoader.loadedMessage();
            case 22:
                return ConsentDataLoader.notFoundMessage();
            case 23:
                return ConsentDataLoader.failedMessage();
            case 24:
                return ConsentDataLoader.cachedMessage();
            case 25:
                return ConsentDataLoader.emptyMessage();
            case 26:
                return SdkStateEmitter.emittedMessage();
            case 27:
                return SdkStateEmitter.isEmitEnabled();
            case 28:
                return SdkStateEmitter.isStateTrackingEnabled();
            // Index 29 lands here, and so does any out-of-range value such as 30 or -1.
            default:
                return SdkStateEmitter.isDebugEnabled();
        }
    }
}
