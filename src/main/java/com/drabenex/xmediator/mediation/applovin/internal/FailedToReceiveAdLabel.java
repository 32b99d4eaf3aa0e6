/*
 * Builds "failedToReceiveAd errorCode: " plus the stored code on invoke; the switch has only a
 * default branch, so the form never varies.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import kotlin.jvm.functions.Function0;

public final class FailedToReceiveAdLabel implements Function0 {
    public final int errorCode;

    public FailedToReceiveAdLabel(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public final Object invoke() {
        switch (0) {
            default:
                return "failedToReceiveAd errorCode: " + errorCode;
        }
    }
}
