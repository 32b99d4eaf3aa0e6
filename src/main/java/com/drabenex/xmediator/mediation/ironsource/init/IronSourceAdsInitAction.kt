/*
 * Adapts the IronSource Ads init call into a function that takes a SafeContinuation, so it can be
 * passed to wrapCallback. The continuation is handed to an IronSourceInitListener, which resumes
 * it when the SDK reports success or failure.
 */
package com.drabenex.xmediator.mediation.ironsource.init

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.mediation.ironsource.IronSourceInitParams
import com.unity3d.ironsourceads.InitRequest
import com.unity3d.ironsourceads.IronSourceAds

internal class IronSourceAdsInitAction(
    private val context: Context,
    private val request: InitRequest,
    private val initializer: IronSourceInitializer,
    private val initParams: IronSourceInitParams,
) : (SafeContinuation<Either<AdapterLoadError, Unit>>) -> Unit {
    override fun invoke(continuation: SafeContinuation<Either<AdapterLoadError, Unit>>) {
        IronSourceAds.init(context, request, IronSourceInitListener(initializer, initParams, continuation))
    }
}
