/*
 * Function reference that forwards one AdType2 argument to onResolved on the bound receiver; the
 * cast fails if the receiver is not an AdOptionsHolder.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnAdCacheResolvedReference(receiver: Any?) : FunctionReferenceImpl(
        1,
        receiver,
        AdOptionsHolder::class.java,
        "onResolved",
        "onResolved(Lcom/drabenex/xmediator/core/domain/adprovider/adrepository/entities/AdCacheType;)V",
        0
    ),
    Function1<AdType2, kotlin.Unit> {
    override fun invoke(cacheType: AdType2) {
        (receiver as AdOptionsHolder).onResolved(cacheType)
    }
}
