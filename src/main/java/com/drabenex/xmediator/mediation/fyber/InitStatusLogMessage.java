/*
 * Formats the initialization status log text from the status enum and a kind code, using the enum
 * constant's name.
 */
package com.drabenex.xmediator.mediation.fyber;

import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

import kotlin.jvm.functions.Function0;

public final class InitStatusLogMessage implements Function0 {
    public final int kind;
    public final OnFyberMarketplaceInitializedListener.FyberInitStatus status;

    public InitStatusLogMessage(OnFyberMarketplaceInitializedListener.FyberInitStatus fyberInitStatus, int kind) {
        this.kind = kind;
        this.status = fyberInitStatus;
    }

    @Override
    public final Object invoke() {
        // Kind 0 gives plain "Initialization: " plus the name, and any other kind inserts "error"
        // before it.
        switch (this.kind) {
            case 0:
                return "Initialization: " + this.status.name();
            default:
                return "Initialization: error " + this.status.name();
        }
    }
}
