/*
 * Tracks internet connectivity through an AndroidConnectivitySource and exposes it as an
 * InitializationController. init starts the source with the application and launches a background
 * collector that logs later transitions to connected. isReady reads the source's current value.
 * initialize suspends on connectedFlow until a true value arrives or the optional timeout elapses.
 * The companion builds the log messages, and a Category extension supplies the CONNECTIVITY log
 * category.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * [InitializationController] backed by [AndroidConnectivitySource] that tracks internet connectivity.
 *
 * Call [isReady] for a synchronous check of the current connectivity state, or [initialize] to
 * suspend until connectivity is available (with an optional timeout).
 */
internal class ConnectivityMonitor : InitializationController {

    private val connectivitySource = AndroidConnectivitySource()
    /**
     * Runs the transition-logging collector that init launches, on the Default dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private val connectedFlow = connectivitySource.connectedFlow

    // ────────────────────────────────────────────────────────────
    // InitializationController
    // ────────────────────────────────────────────────────────────

    override fun isReady(): Boolean = connectivitySource.connected.value

    override fun observeState(): Flow<Boolean> = connectedFlow

    override fun init(context: Application) {
        connectivitySource.initialize(context)
        XMediatorLogger.debug(Category.connectivity) { initializedMessage(this) }
        // drop(1) skips the flow's first value, so only later emissions are seen; of those, only
        // true values log a restored message and false values are ignored.
        connectedFlow.drop(1).onEach {
            if (it) XMediatorLogger.info(Category.connectivity) { restoredMessage() }
        }.launchIn(scope)
    }

    /**
     * Returns true at once when already connected. Otherwise it waits for the first true from
     * connectedFlow, with no limit when timeout is null.
     */
    override suspend fun initialize(timeout: Duration?): Boolean = when (isReady()) {
        true -> {
            XMediatorLogger.debug(Category.connectivity) { alreadyOnlineMessage() }
            true
        }
        false -> {
            XMediatorLogger.info(Category.connectivity) { offlineMessage(timeout) }
            // withTimeoutOrNull yields null when the deadline passes, which becomes false. For
            // example, a 10s timeout with no connection returns false after about 10 seconds.
            val connected = when (timeout) {
                null -> awaitConnected()
                else -> withTimeoutOrNull(timeout.inWholeMilliseconds) { awaitConnected() } ?: false
            }
            when (connected) {
                true -> XMediatorLogger.info(Category.connectivity) { restoredMessage() }
                // This branch can only be reached with a non-null timeout, because an unbounded
                // wait can only end with true.
                false -> XMediatorLogger.warning(Category.connectivity) { timeoutMessage(timeout) }
            }
            connected
        }
    }

    /**
     * Returns the first emitted true, so the result is always true; only the timeout in initialize
     * produces false.
     */
    private suspend fun awaitConnected(): Boolean = connectedFlow.first { it }

    internal companion object {

        fun alreadyOnlineMessage(): String =
            "ConnectivityMonitor.awaitConnected: already online, continuing without wait."

        /**
         * Appends the timeout in whole seconds, truncated. A 90s timeout gives " (timeout=90s).",
         * 1500 ms reads as 1s, and null adds only the period.
         */
        fun offlineMessage(timeout: Duration?): String =
            "ConnectivityMonitor.awaitConnected: offline, waiting for connectivity" +
                timeout?.let { " (timeout=${it.toLong(DurationUnit.SECONDS)}s)" }
                    .orEmpty() + '.'

        fun restoredMessage(): String =
            "ConnectivityMonitor.awaitConnected: connectivity restored, resuming flow."

        /**
         * Uses the same truncation as offlineMessage, so a 1500 ms timeout reads "after 1s".
         */
        fun timeoutMessage(timeout: Duration?): String =
            "ConnectivityMonitor.awaitConnected: timed out waiting for connectivity" +
                timeout?.let { " after ${it.toLong(DurationUnit.SECONDS)}s" }
                    .orEmpty() + '.'

        fun initializedMessage(self: ConnectivityMonitor): String =
            "ConnectivityMonitor initialized. Connected=${self.isReady()}"
    }
}

/**
 * Builds a new CONNECTIVITY category on each access.
 */
internal val Category.Companion.connectivity: Category
    get() = Category("CONNECTIVITY")
