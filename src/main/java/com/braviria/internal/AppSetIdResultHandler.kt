/*
 * Receives an App Set ID result and caches it on the identifier store with ad tracking not
 * limited. It then resumes the waiting coroutine with that cached value.
 */
package com.braviria.internal

import com.google.android.gms.appset.AppSetIdInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private class AppSetIdResultHandler(
    private val provider: IdentifierStore,
    private val continuation: Continuation<AdIdInfo?>,
) : (AppSetIdInfo) -> Unit {
    override fun invoke(info: AppSetIdInfo) {
        provider.cachedInfo = AdIdInfo(info.id, limitAdTracking = false)
        continuation.resume(provider.cachedInfo)
    }
}
