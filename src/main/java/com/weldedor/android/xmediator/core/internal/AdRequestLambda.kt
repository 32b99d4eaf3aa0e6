/*
 * Suspends the caller until an ad result arrives. It adds an observer to the controller's state
 * store, starts the current options, and launches a cache sync on the controller's scope. The
 * observer does two jobs: it launches a cache refresh for each entry it hands back, and when a
 * result reaches its callback it resumes the suspended invoke with a success wrapping that result.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlinx.coroutines.launch

internal class AdRequestLambda(val adapter: AdCloseController, private val request: AdRequestInfo) {

    suspend operator fun invoke(): Any? {
        return wrapCallback { continuation ->
            startAdRequest(adapter, request, continuation)
        }
    }

    private companion object {
        fun startAdRequest(controller: AdCloseController, request: AdRequestInfo, continuation: SafeContinuation<Any?>) {
            AdPromiseLogTag.logDebug(controller.adRepositoryName) { "getAd: $request" }

            val adOptions = controller.loggerSource.options.current()
            val observer = AdRepositoryCacheObserver(
                controller,
                controller.stateStore,
                controller.sessionTracker,
                { entry -> launchResultCollector(controller, entry) },
                adOptions,
            ) { result ->
                resumeWithResult(controller, continuation, result)
            }
            // The observer is added before the sync coroutine below is launched, so it is in place
            // when that coroutine starts.
            controller.stateStore.addObserver(observer)
            adOptions.start()

            controller.scope.launch {
                CacheSyncCoroutine(controller, request).invoke()
            }
        }

        /**
         * The refresh is launched on the controller's scope, so the observer's entry callback
         * returns without waiting for it.
         */
        fun launchResultCollector(controller: AdCloseController, entry: CacheEntry) {
            controller.scope.launch {
                RefreshCacheLambda(controller, entry).invoke()
            }
        }

        /**
         * This path resumes with success only, wrapping whatever the observer passes in.
         */
        fun resumeWithResult(controller: AdCloseController, continuation: SafeContinuation<Any?>, result: AdResultProvider) {
            continuation.resume(success(result))
        }
    }
}
