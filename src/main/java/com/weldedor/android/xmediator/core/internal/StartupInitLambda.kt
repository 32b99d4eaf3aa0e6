/*
 * A suspend function object that builds an InitPartner from the adapter config when invoked. It
 * passes that, with the application and activity reference, to the loader.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

class StartupInitLambda(
    private val loader: AdapterLoader2,
    private val adConfig: AdapterConfig2,
    private val appHolder: AdapterLoader3,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope argument is ignored, and the result is whatever loader.initialize returns.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val initPartner = InitPartner(
            className = adConfig.className,
            partnerName = adConfig.partnerName,
            params = adConfig.params,
        )
        return loader.initialize(
            initPartner,
            appHolder.application,
            appHolder.activityRef,
        )
    }
}
