/*
 * Pre-initializes, in parallel, each configured partner marked for early init and collects the
 * outcomes into one MediationResult. Each such partner gets its own InitWithTimeoutCoroutine,
 * started with async in the given scope, and invoke suspends until all of them finish.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class ParallelNetworkPreInitializer(
    private val scope: CoroutineScope,
    private val config: InitResponse,
    private val networkLoader: AdRequestProcessor
) {

    suspend operator fun invoke(): MediationResult {
        XMediatorLogger.info(Category.tag) { buildStartMessage(config) }
        // awaitAll returns results in the filtered partners' order and throws if any init fails;
        // with no partner to init, the result wraps an empty list.
        return config.partners.filter { it.earlyInit }
            .map { network ->
                scope.async {
                    InitWithTimeoutCoroutine(
                        config, network, networkLoader
                    ).invoke()
                }
            }
            .awaitAll()
            .let { MediationResult(it) }
    }

    companion object {
        private fun buildStartMessage(config: InitResponse): String =
            "Pre-initializing networks parallel: ${config.partners.size} networks."
    }
}
