package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import java.lang.ref.WeakReference

/**
 * A mediated network's SDK, initialized once with the partner parameters from the init answer.
 */
interface InitializableNetwork {
    suspend fun initialize(
        params: Map<String, Any?>,
        context: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit>

    suspend fun isInitialized(params: Map<String, Any?>, context: Context): Either<AdapterLoadError, Boolean>
}
