/*
 * Implements DataSource by forwarding each call: request hands its config to eventHandler.err,
 * suspendRequest builds a LoadableSource through loadSource on the IO dispatcher, and
 * suspendLookup logs the token under a tag derived from adSource before passing it to
 * eventHandler.runOnSerial.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

internal class AdCloseController(
    dispatchers: CoroutineDispatchers,
    private val stateStore: AdCache,
    private val eventHandler: AdConfig,
    private val sessionTracker: CallbackPromiseFactory,
    private val adSource: AdSpotType,
    private val loggerSource: DelegatingEventLogger
) : DataSource {
    companion object {
        private fun describeOnClose(ratio: String) = "#onClose $ratio"
    }

    /**
     * The log tag is built from adSource's string form; an adSource printing as X gives
     * "X(adRepository)".
     */
    private val adRepositoryName = "$adSource(adRepository)"

    private val scope = CoroutineScope(SupervisorJob() + dispatchers.defaultLazy.value)

    override suspend fun request(input: AdRequestConfig) {
        eventHandler.err(initToken = input)
    }

    /**
     * Switches to Dispatchers.IO so loadSource runs off the caller's dispatcher, and the caller
     * suspends until it returns.
     */
    override suspend fun suspendRequest(initToken: AdRequestInfo): LoadableSource =
        withContext(Dispatchers.IO) { loadSource(initToken = initToken) }

    override suspend fun suspendLookup(destroyToken: String) {
        // Logged before forwarding, so the entry appears even if runOnSerial throws.
        AdRepoLog.logDebug(adRepositoryName) { describeOnClose(ratio = destroyToken) }
        eventHandler.runOnSerial(destroyToken = destroyToken)
    }
}
