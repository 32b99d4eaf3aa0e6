package com.braviria.internal

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope

internal class AdsCoroutineScope(
    val repository: AdCacheManager
) : CoroutineScope {

    override val coroutineContext = (kotlinx.coroutines.c0_2.f() + CoroutineName("AdsCenter") + SdkDispatchers.dispatcher.value)
}
