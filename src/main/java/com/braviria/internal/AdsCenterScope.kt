/*
 * Coroutine scope for ads work that holds the cache repository.
 */
package com.braviria.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

internal class AdsCenterScope(val repository: AdCacheManager) :
    CoroutineScope {
    /**
     * The SupervisorJob keeps one failed child from cancelling its siblings or the scope.
     */
    override val coroutineContext: CoroutineContext =
        (SupervisorJob() + CoroutineName("AdsCenter")) + AppExecutors.defaultDispatcher.value
}
