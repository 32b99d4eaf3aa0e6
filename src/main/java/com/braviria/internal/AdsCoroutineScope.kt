package com.braviria.internal

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

internal class AdsCoroutineScope(
    val repository: AdCacheManager
) : CoroutineScope {

    override val coroutineContext = (SupervisorJob() + CoroutineName("AdsCenter") + AppExecutors.sdkDispatcher.value)
}
