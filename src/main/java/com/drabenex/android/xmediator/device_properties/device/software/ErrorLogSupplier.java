/*
 * Delays building an error log message about an exception until invoke is called, and the index
 * given at construction picks the formatter. Indexes 0 and 4 pass the exception and a builder that
 * starts with a fixed prefix to e.c. Indexes 1 to 3, 5 and 6 call a named static formatter. Any
 * other index uses the MAX testing-tool formatter.
 */
package com.drabenex.android.xmediator.device_properties.device.software;

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter;
import com.drabenex.xmediator.core.infrastructure.datastore.DataStoreWaterfallCache;
import com.drabenex.xmediator.core.infrastructure.providers.AdapterLoader;
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinAdapterInitializer;
import com.mbridge.msdk.advanced.manager.e;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.MetaViaAdMobNetworkStatusProvider;
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public final class ErrorLogSupplier implements Function0 {
    /**
     * Selects the branch in invoke. Every value outside 0 to 6, negatives included, goes to the
     * default branch.
     */
    public final int index;
    public final Exception exception;

    public ErrorLogSupplier(int index, Exception exception) {
        this.index = index;
        this.exception = exception;
    }

    @Override
    public final Object invoke() {
        // Formatting happens only here, so the message is rebuilt each time invoke is called.
        switch (this.index) {
            case 0:
                return e.c(this.exception, new StringBuilder("Error retrieving webview info: "));
            case 1:
                return InterstitialAdapter.errorDestroyingLogMessage(this.exception);
            case 2:
                return DataStoreWaterfallCache.saveFailedLogMessage(this.exception);
            case 3:
                return AdapterLoader.reflectionErrorLogMessage(this.exception);
            case 4: {
                Map<String, String> parameters = AppLovinAdapterInitializer.PARAMETERS;
                return e.c(this.exception, new StringBuilder("Intercept failed: "));
            }
            case 5:
                return MetaViaAdMobNetworkStatusProvider.fetchFailMessage(this.exception);
            case 6:
                return TestingTool.GoogleTestingTool.adInspectorFailErrorMsg(this.exception);
            // Example: index 7 and index -1 both reach this branch.
            default:
                return TestingTool.MaxTestingTool.maxFailErrorMsg(this.exception);
        }
    }

}
