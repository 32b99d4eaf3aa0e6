/*
 * Helpers for placement filler code: a debug log tagged with the placement, an identity function
 * and a builder for a NetworkRetryController.
 */
package com.weldedor.android.xmediator.core.internal;

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline.DispatchFunction;

import kotlin.Unit;

public abstract class LogFillers {
    public static final Unit logFiller(AdSpotType adSpotType, String message) {
        Unit unit = Unit.INSTANCE;
        // The tag is the placement's string form plus "(filler)"; for example, a placement
        // printing as X gives "X(filler)".
        AdRepoLog.logDebug(adSpotType + "(filler)", new StringArgSupplier(message, 4));
        return unit;
    }

    public static final String identity(String msg) {
        return msg;
    }

    public static final NetworkRetryController createBuilder(CoroutineDispatchers dispatchers, AdSpotType placement, InitializationController logger) {
        // Each call creates a new ForegroundStateHolder, so controllers do not share one.
        return new NetworkRetryController(new ForegroundStateHolder(), dispatchers, logger, new DispatchFunction(placement, 5));
    }
}
