package com.drabenex.xmediator.mediation.google_ads.internal;

import com.google.android.gms.ads.AdValue;

import kotlin.jvm.functions.Function0;

/**
 * Builds the onPaidEvent log line for one AdValue. Every kind yields identical text, so the kind
 * only tells call sites apart, and any int, including values past 7, gives the same result.
 */
public final class PaidEventLogMessage implements Function0 {
    public final int kind;
    public final AdValue value;

    public PaidEventLogMessage(AdValue adValue, int kind) {
        this.kind = kind;
        this.value = adValue;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // valueMicros is in millionths of currencyCode. For example, 2500 means 0.0025 of that
        // currency.
        switch (this.kind) {
            case 0:
                AdValue adValue = this.value;
                return "onPaidEvent: currencyCode=" + adValue.getCurrencyCode() + ", precisionType="
                        + adValue.getPrecisionType() + ", valueMicros=" + adValue.getValueMicros();
            case 1:
                AdValue adValue2 = this.value;
                return "onPaidEvent: currencyCode=" + adValue2.getCurrencyCode() + ", precisionType="
                        + adValue2.getPrecisionType() + ", valueMicros=" + adValue2.getValueMicros();
            case 2:
                AdValue adValue3 = this.value;
                return "onPaidEvent: currencyCode=" + adValue3.getCurrencyCode() + ", precisionType="
                        + adValue3.getPrecisionType() + ", valueMicros=" + adValue3.getValueMicros();
            case 3:
                AdValue adValue4 = this.value;
                return "onPaidEvent: currencyCode=" + adValue4.getCurrencyCode() + ", precisionType="
                        + adValue4.getPrecisionType() + ", valueMicros=" + adValue4.getValueMicros();
            case 4:
                AdValue adValue5 = this.value;
                return "onPaidEvent: currencyCode=" + adValue5.getCurrencyCode() + ", precisionType="
                        + adValue5.getPrecisionType() + ", valueMicros=" + adValue5.getValueMicros();
            case 5:
                AdValue adValue6 = this.value;
                return "onPaidEvent: currencyCode=" + adValue6.getCurrencyCode() + ", precisionType="
                        + adValue6.getPrecisionType() + ", valueMicros=" + adValue6.getValueMicros();
            case 6:
                AdValue adValue7 = this.value;
                return "onPaidEvent: currencyCode=" + adValue7.getCurrencyCode() + ", precisionType="
                        + adValue7.getPrecisionType() + ", valueMicros=" + adValue7.getValueMicros();
            default:
                AdValue adValue8 = this.value;
                return "onPaidEvent: currencyCode=" + adValue8.getCurrencyCode() + ", precisionType="
                        + adValue8.getPrecisionType() + ", valueMicros=" + adValue8.getValueMicros();
        }
    }
}
