/*
 * Builds a short state log line for a MaxNativeAdapter, only when invoke runs, by passing a fixed
 * label through logger.describe. Kinds 0 to 5 map to Expired, Clicked, Render, Native Ad is null,
 * Destroy and Load. Any other kind, including negatives, gives "Disabling auto retry".
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class StateLogSupplier implements Function0 {
    // Selects which message this supplier builds
    public final int kind;
    public final MaxNativeAdapter logger;

    public StateLogSupplier(MaxNativeAdapter logger, int kind) {
        this.kind = kind;
        this.logger = logger;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return logger.describe("Expired");
            case 1:
                return logger.describe("Clicked");
            case 2:
                return logger.describe("Render");
            case 3:
                return logger.describe("Native Ad is null");
            case 4:
                return logger.describe("Destroy");
            case 5:
                return logger.describe("Load");
            default:
                return logger.describe("Disabling auto retry");
        }
    }
}
