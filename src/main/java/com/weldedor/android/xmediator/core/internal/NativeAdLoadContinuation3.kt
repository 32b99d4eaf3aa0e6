/*
 * A continuation for NativeAd.showAdapter. When resumed it stores the result in its own field,
 * sets the sign bit of flags, and calls showAdapter again with five null arguments and itself as
 * the continuation.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.NativeView
import com.drabenex.xmediator.core.domain.native_.NativeAd
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class NativeAdLoadContinuation3(private val nativeAd: NativeAd, completion: Continuation2<Any?>?) : ContinuationImpl(completion) {
    var loader: NativeShowListener? = null
    var view: NativeView? = null
    var resolvedAd: NativeAd? = null
    var result: Any? = null
    var flags = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR with Integer.MIN_VALUE sets only the sign bit and leaves the lower bits of flags
        // unchanged.
        flags = flags or Integer.MIN_VALUE
        return nativeAd.showAdapter(null, null, null, null, null, this)
    }
}
