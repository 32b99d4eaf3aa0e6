/*
 * Builds a deferred call that turns a captured argument list into a value when invoke() runs,
 * choosing one of fifteen branches by an integer index. Indexes 0 to 11 pass the whole list to a
 * static helper on a repository, adapter or manager class. Indexes 12 and 13 read only the first
 * element as a KType and return its classifier. Every other index, including the 14 that the
 * one-argument constructor sets, falls to the QueryStringEncoder branch.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.repository;

import com.braviria.internal.QueryStringEncoder;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.adapter.ABTestAdapter;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.adapter.IntegrationReportAdapter;
import com.weldedor.android.xmediator.core.internal.AdPlacementProvider;
import com.weldedor.android.xmediator.core.internal.ApiHostManager;
import com.weldedor.android.xmediator.core.internal.AppExitReporter;
import com.weldedor.android.xmediator.core.internal.BatchConfig;
import com.weldedor.android.xmediator.core.internal.DiscardedInstanceRepository;
import com.weldedor.android.xmediator.core.internal.HostRepositoryImpl;
import com.weldedor.android.xmediator.core.internal.SettingsInitializer;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KType;

public final class HealthCheckRepositoryThunk implements Function0 {

    /**
     * Fixed when the object is built; any value outside 0 to 13, negatives included, takes the
     * default branch.
     */
    public final int index;

    /**
     * Handed unchanged to whichever helper the index selects.
     */
    public final List arguments;

    /**
     * Stores 14, which no case matches, so invoke() on an object built here always returns
     * QueryStringEncoder.listAppendError(arguments).
     */
    public HealthCheckRepositoryThunk(List arguments) {
        this.index = 14;
        this.arguments = arguments;
    }

    @Override
    public final Object invoke() {
        // The index is read on every call, so repeated invokes of one object always run the same
        // branch.
        switch (this.index) {
            case 0: {
                return InMemoryHealthCheckRepository.eventRemovedMessage(this.arguments);
            }
            case 1: {
                return InMemoryHealthCheckRepository.issuesUpdatingMessage(this.arguments);
            }
            case 2: {
                return ABTestAdapter.describeUpdate(this.arguments);
            }
            case 3: {
                return IntegrationReportAdapter.buildUpdateLogMessage(this.arguments);
            }
            case 4: {
                return AdPlacementProvider.describePlacements(this.arguments);
            }
            case 5: {
                return ApiHostManager.saveHostsMessage(this.arguments);
            }
            case 6: {
                return SettingsInitializer.initializingPluginsMessage(this.arguments);
            }
            case 7: {
                return HostRepositoryImpl.describeHosts(this.arguments);
            }
            case 8: {
                return DiscardedInstanceRepository.addMessage(this.arguments);
            }
            case 9: {
                return DiscardedInstanceRepository.reportMessage(this.arguments);
            }
            case 10: {
                return BatchConfig.describeBatch(this.arguments);
            }
            case 11: {
                return AppExitReporter.foundExitsMessage(this.arguments);
            }
            case 12: {
                // An empty list throws IndexOutOfBoundsException here, and a first element that is
                // not a KType throws ClassCastException.
                return ((KType) this.arguments.get(0)).getClassifier();
            }
            case 13: {
                // Same as case 12: element 0 must exist and be a KType.
                return ((KType) this.arguments.get(0)).getClassifier();
            }
            default: {
                return QueryStringEncoder.listAppendError(this.arguments);
            }
        }
    }

    /**
     * Use this constructor to reach cases 0 to 13; an index of 14 gives the same result as the
     * one-argument form.
     */
    public HealthCheckRepositoryThunk(List arguments, int index) {
        this.index = index;
        this.arguments = arguments;
    }
}
