/*
 * Defers describing a BatchPayload until invoke. Kind 0 calls BatchConfig.describeConfig, and any
 * other kind calls describeConfigUpdate.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ConfigurationMessage implements Function0 {
    public final BatchPayload config;
    public final int kind;

    public ConfigurationMessage(BatchPayload batchPayload, int kind) {
        this.kind = kind;
        this.config = batchPayload;
    }

    @Override 
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BatchConfig.describeConfig(this.config);
            default:
                return BatchConfig.describeConfigUpdate(this.config);
        }
    }
}
