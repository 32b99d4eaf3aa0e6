/*
 * Builds lambdas that adapt initialization steps into callback form: one starts the Inneractive
 * SDK and hands its status to the Fyber network, the other routes a successful init result to
 * Initializer.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.content.Context
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.mediation.fyber.FyberInitParams
import com.drabenex.xmediator.mediation.fyber.XMediatorFyberMediationNetwork
import com.fyber.inneractive.sdk.external.InneractiveAdManager

/**
 * Nothing runs until the returned lambda is invoked with a continuation, which is then passed to
 * handleInitStatus when the SDK reports its status.
 */
internal fun FyberInitFunction(
    context: Context,
    params: FyberInitParams,
    network: XMediatorFyberMediationNetwork,
): (SafeContinuation<Either<AdapterLoadError, Unit>>) -> Unit = { safeContinuation ->
    InneractiveAdManager.initialize(context, params.appId) { status ->
        network.handleInitStatus(params, safeContinuation, status)
    }
}

fun InitSuccessHandler(
    callback: (InitResult) -> Any?,
    initializer: Initializer,
    onSuccess: (InitResult) -> Unit,
): (InitResult.Success) -> Any? = { success ->
    Initializer.handleInitSuccess(callback, initializer, onSuccess, success)
}
