/*
 * Runs NetworkCpmLoader on the source's callback scope and returns its list. It returns null when
 * there is no callback or when loading throws anything other than cancellation.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext

internal class LoadItemsLambda(
    private val source: NetworkReadyTracker,
    private val key: String,
) {
    suspend operator fun invoke(): List<*>? {
        return try {
            val coroutineScope = source.callback ?: return null
            // The loader runs with the callback scope's coroutine context rather than the
            // caller's.
            withContext(coroutineScope.coroutineContext) {
                NetworkCpmLoader(coroutineScope, key).invoke()
            }
        } catch (e: CancellationException) {
            // Rethrowing keeps cancellation propagating instead of turning it into a null result.
            throw e
        } catch (t: Throwable) {
            // Any other Throwable is logged here and becomes null.
            XMediatorLogger.warning { describeSafeCallError(t) }
            XMediatorLogger.debug { describeErrorMessage(t) }
            null
        }
    }
}
