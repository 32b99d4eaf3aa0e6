/*
 * A no-argument function that forwards a dismissal to the holder's delegate; a null delegate makes
 * it a no-op.
 */
package com.braviria.internal

import com.braviria.internal.ads.AdResultReceiver

internal class AdResourceRelease(val adHolder: AdResultReceiver) :
    kotlin.jvm.functions.Function0<kotlin.Unit> {

    override fun invoke() {
        adHolder.delegate?.onAdDismissed()
    }
}
