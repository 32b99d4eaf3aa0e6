/*
 * Formats the paid-event log line from an AdValue when invoke is called. Every kind produces
 * identical text, so the kind has no effect on the output.
 */
package com.drabenex.xmediator.mediation.google_ads.internal;

import com.google.android.gms.ads.AdValue;

import kotlin.jvm.functions.Function0;

public final class PaidEventLogMessage implements Function0 {
    public final int kind;
    /**
     * Read three times per invoke, so it must be non-null; its getters supply the currency,
     * precision type and micros value.
     */
    public final AdValue value;

    public PaidEventLogMessage(AdValue adValue, int kind) {
        this.kind = kind;
        this.value = adValue;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Concatenation happens per invoke, so an unrequested message costs nothing beyond this
        // object.
        switch (this.kind) {
            case 0:
                // Example: currency EUR, precision type 3 and valueMicros 250000 give
                // "onPaidEvent: currencyCode=EUR, precisionType=3, valueMicros=250000", where
                // 250000 micros is 0.25 of the currency unit.
                return "onPaidEvent: currencyCode=" + this.value.getCurrencyCode() + ", precisionType="
                        + this.value.getPrecisionType() + ", valueMicros=" + this.value.getValueMicros();
            case 1:
                return "onPaidEvent: currencyCode=" + this.value.getCurrencyCode() + ", precisionType="
                        + this.value.getPrecisionType() + ", valueMicros=" + this.value.getValueMicros();
            case 2:
                return "onPaidEvent: currencyCode=" + this.value.getCurrencyCode() + ", precisionType="
                        + this.value.getPrecisionType() + ", valueMicros=" + this.value.getValueMicros();
            case 3:
                return "onPaidEvent: currencyCode=" + this.value.getCurrencyCode() + ", precisionType="
                        + this.value.getPrecisionType() + ", valueMicros=" + this.value.getValueMicros();
            case 4:
                return "onPaidEvent: currencyCode=" + this.value.getCurrencyCode() + ", precisionType="
                        + this.value.getPrecisionType() + ", valueMicros=" + this.value.getValueMicros();
            case 5:
                return "onPaidEvent: currencyCode=" + this.value.getCurrencyCode() + ", precisionType="
                        + this.value.getPrecisionType() + ", valueMicros=" + this.value.getValueMicros();
            case 6:
                return "onPaidEvent: currencyCode=" + this.value.getCurrencyCode() + ", precisionType="
                        + this.value.getPrecisionType() + ", valueMicros=" + this.value.getValueMicros();
            // Kinds 1 to 6 and every other value, including negatives, yield the same string as
            // kind 0.
            default:
                return "onPaidEvent: currencyCode=" + this.value.getCurrencyCode() + ", precisionType="
                        + this.value.getPrecisionType() + ", valueMicros=" + this.value.getValueMicros();
        }
    }
}
