/*
 * Defers an expiration log message for an AdapterExpirationInfo until invoke. Kind 0 uses
 * ExpirationEventTracker.unknownReasonMessage, and any other kind uses
 * AdExpirationTracker.handleExpiredMessage.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo;

import kotlin.jvm.functions.Function0;

public final class ExpirationInfoMessage implements Function0 {
    public final AdapterExpirationInfo info;
    public final int kind;

    public ExpirationInfoMessage(AdapterExpirationInfo adapterExpirationInfo, int kind) {
        this.kind = kind;
        this.info = adapterExpirationInfo;
    }

    @Override 
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ExpirationEventTracker.unknownReasonMessage(this.info);
            default:
                return AdExpirationTracker.handleExpiredMessage(this.info);
        }
    }
}
