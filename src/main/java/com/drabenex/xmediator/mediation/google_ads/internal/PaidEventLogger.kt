/*
 * Formats an AdValue's currency, precision type and micro amount as a paid-event log line, built
 * only when invoked.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.AdValue

internal class PaidEventLogger(private val value: AdValue) : () -> String {
    override fun invoke(): String =
        "onPaidEvent: currencyCode=${value.currencyCode}, precisionType=${value.precisionType}, valueMicros=${value.valueMicros}"
}
