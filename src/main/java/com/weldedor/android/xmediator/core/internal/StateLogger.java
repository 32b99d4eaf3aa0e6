/*
 * Writes an ad repository metrics log line through the shared logger, at debug or info level
 * depending on the line's level.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.NoWhenBranchMatchedException;

public final class StateLogger {

    public static final StateLogger INSTANCE = new StateLogger();

    public final void logState(AdRepoMetricsLogLine adRepoMetricsLogLine) {
        adRepoMetricsLogLine.getClass();
        int ordinal = adRepoMetricsLogLine.level.ordinal();
        // Ordinal 0 logs at debug and ordinal 1 at info. Any other ordinal throws
        // NoWhenBranchMatchedException, so a new level constant needs a branch here.
        if (ordinal == 0) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(adRepoMetricsLogLine.category, new EventActionFunction(adRepoMetricsLogLine, 1));
        } else {
            if (ordinal != 1) {
                throw new NoWhenBranchMatchedException();
            }
            XMediatorLogger.INSTANCE.info_brL6HTI(adRepoMetricsLogLine.category, new EventActionFunction(adRepoMetricsLogLine, 0));
        }
    }

    /**
     * getTag and getName both return the line's message, so they always give the same text.
     */
    public static final String getTag(AdRepoMetricsLogLine adRepoMetricsLogLine) {
        return adRepoMetricsLogLine.message;
    }

    public static final String getName(AdRepoMetricsLogLine adRepoMetricsLogLine) {
        return adRepoMetricsLogLine.message;
    }
}
