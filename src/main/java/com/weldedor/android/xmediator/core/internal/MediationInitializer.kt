/*
 * Coordinates initialization between callers. initialize2 asks enqueueRequest, under lock, to sort
 * each call into start, replay, key mismatch or wait. Only the starting caller gets
 * onStartRequested, and other code must then report finishInit and, after a success,
 * finishMediation. Those methods update the shared state and take snapshots of the waiting
 * callbacks under the same lock. Every callback then runs in its own IO coroutine, outside the
 * lock.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles mediation initialization concurrency.
 * If multiple initialize() calls happen concurrently or before initialization completes,
 * only the first call triggers actual initialization. All other callers wait and receive
 * the same result via callback.
 *
 * If initialization fails, the next initialize() call will retry automatically.
 */
internal class MediationInitializer(private val dependencies: LazyScope) {

    // Pending callbacks to notify once init, init attempt has concluded.
    private val pendingCallbacks = mutableListOf<(InitResult) -> Unit>()
    /**
     * Mediation callbacks are kept after a successful init until finishMediation, and are dropped
     * when init fails.
     */
    private val pendingResultCallbacks: MutableList<(MediationResult) -> Unit> = mutableListOf()

    /**
     * True from the Started decision until finishInit.
     */
    private var initializing: Boolean = false
    /**
     * Set only on success and never cleared, so later calls with the same key replay it.
     */
    private var successResult: InitResult.Success? = null
    /**
     * Once set, later callers get it in ReplayResult instead of being queued.
     */
    private var mediationResult: MediationResult? = null

    private val lock = Object()

    /**
     * Key of the current or successful attempt. It is cleared only when init fails.
     */
    private var initKey: String? = null

    fun initialize2(
        publisherKey: String,
        onInitializationResult: (InitResult) -> Unit,
        onMediationResult: (MediationResult) -> Unit,
        onStartRequested: () -> Unit,
    ) {
        // The decision is taken under the lock, but callbacks and onStartRequested run after it is
        // released.
        when (val requestState = enqueueRequest(publisherKey, onInitializationResult, onMediationResult)) {
            // onStartRequested runs on the caller's thread. Only this caller starts an attempt.
            Started -> onStartRequested()
            is ReplayResult -> {
                // Mediation is replayed only if it already finished; otherwise enqueueRequest
                // queued onMediationResult for finishMediation.
                runInitCallback { notifyCachedSuccess(onInitializationResult, requestState) }
                requestState.mediationResult?.let { runInitCallback { notifyMediationResult(onMediationResult, it) } }
            }
            // Nothing is queued, and this caller alone gets InitResult.Error.ReInit.
            KeyMismatch -> {
                XMediatorLogger.warning(Category.initialization) { reinitFailureMessage(publisherKey) }
                runInitCallback {
                    notifyReInit(onInitializationResult)
                }
            }
            // Both callbacks are already queued for finishInit and finishMediation.
            Queued -> Unit
        }
    }

    private fun enqueueRequest(
        publisherKey: String,
        onInitializationResult: (InitResult) -> Unit,
        onMediationResult: (MediationResult) -> Unit,
    ): MediationState = synchronized(lock) {
        // Already initialized successfully - return cached result, only if initKey match the publisherKey.
        val cachedSuccess = successResult
        // The key check comes before the cached-success check. Example: after "A" succeeds, a call
        // with "B" gets KeyMismatch and a call with "A" gets ReplayResult. A call with "B" during
        // an attempt for "A" also gets KeyMismatch.
        if (initKey != null && initKey != publisherKey) {
            return@synchronized KeyMismatch
        }
        if (cachedSuccess != null) {
            XMediatorLogger.debug(Category.initialization) { alreadyCalledMessage() }
            // Queuing only while mediation is unfinished stops the same callback from being
            // delivered twice.
            if (mediationResult == null) {
                pendingResultCallbacks.add(onMediationResult)
            }
            return@synchronized ReplayResult(cachedSuccess, mediationResult)
        }

        // Add to pending callbacks, waiting for current init attempt to finish
        pendingCallbacks.add(onInitializationResult)
        // Both lists gain this caller before the in-progress check, so starting and waiting
        // callers are notified the same way.
        pendingResultCallbacks.add(onMediationResult)

        // Check if initialization is already in progress
        if (initializing) {
            // The count includes this caller.
            XMediatorLogger.info(Category.initialization) { queuedMessage(this@MediationInitializer) }
            return@synchronized Queued
        }

        // Mark as initializing and proceed with actual initialization
        initializing = true
        // Records the key so that later calls with other keys are rejected.
        initKey = publisherKey
        XMediatorLogger.info(Category.initialization) { startingInitMessage(publisherKey) }
        return@synchronized Started
    }

    /**
     * Complete initialization and notify all pending callbacks.
     */
    fun finishInit(result: InitResult) {
        val callbacksToNotify: List<(InitResult) -> Unit>
        var droppedCallbackCount = 0

        // State changes and the snapshot happen together under the lock, so a call arriving
        // meanwhile either joins this snapshot or sees the new state.
        synchronized(lock) {
            initializing = false
            when (result) {
                is InitResult.Success -> {
                    // Waiting mediation callbacks stay queued for finishMediation.
                    successResult = result
                }
                is InitResult.Error -> {
                    // Clearing the key lets the next call, with any key, start a new attempt.
                    initKey = null
                    droppedCallbackCount = pendingResultCallbacks.size
                    pendingResultCallbacks.clear()
                }
            }
            // The list is copied before clearing, so the notifications below work from a stable
            // list.
            callbacksToNotify = pendingCallbacks.toList()
            pendingCallbacks.clear()
        }

        if (result is InitResult.Success) {
            XMediatorLogger.info(Category.initialization) { successMessage(callbacksToNotify) }
        } else {
            XMediatorLogger.warning(Category.initialization) { failureMessage(result, callbacksToNotify) }
            if (droppedCallbackCount > 0) {
                XMediatorLogger.debug(Category.initialization) { droppedMessage(droppedCallbackCount) }
            }
        }

        // Each callback gets its own coroutine, so their order of delivery is not fixed.
        callbacksToNotify.forEach { callback ->
            runInitCallback { notifyInitResult(callback, result) }
        }
    }

    /**
     * Stores the result even when nobody is waiting, so later callers receive it in ReplayResult.
     */
    fun finishMediation(result: MediationResult) {
        val callbacksToNotify: List<(MediationResult) -> Unit>
        synchronized(lock) {
            mediationResult = result
            callbacksToNotify = pendingResultCallbacks.toList()
            pendingResultCallbacks.clear()
        }
        XMediatorLogger.debug(Category.initialization) { mediationFinishedMessage(callbacksToNotify) }
        callbacksToNotify.forEach { callback ->
            runInitCallback { notifyMediation(callback, result) }
        }
    }

    private fun runInitCallback(block: () -> Unit) {
        // A new scope is built on each call from the ioLazy context and is not kept, so this class
        // never cancels the launched callbacks.
        val scope = CoroutineScope(dependencies.ioLazy.value)
        scope.launch { block() }
    }

    companion object {
        @Suppress("FunctionOnlyReturningConstant")
        private fun alreadyCalledMessage() = "Mediation Init was called again, with same key"

        private fun queuedMessage(dependencies: MediationInitializer) =
            "Initialization already in progress, request queued (waiting requests: ${dependencies.pendingCallbacks.size})"

        private fun notifyMediationResult(callback: (MediationResult) -> Unit, result: MediationResult) =
            callback(result)

        private fun startingInitMessage(publisherKey: String) =
            "Starting initialization attempt with key $publisherKey"

        private fun notifyCachedSuccess(onInitializationResult: (InitResult) -> Unit, requestState: ReplayResult) =
            onInitializationResult(requestState.success)

        private fun notifyReInit(onInitializationResult: (InitResult) -> Unit) =
            onInitializationResult(InitResult.Error.ReInit)

        private fun reinitFailureMessage(publisherKey: String) =
            "Mediation reinitialization failure, with key $publisherKey"

        private fun notifyInitResult(callback: (InitResult) -> Unit, result: InitResult) =
            callback(result)

        private fun mediationFinishedMessage(callbacksToNotify: List<(MediationResult) -> Unit>) =
            "Mediation finished, notifying ${callbacksToNotify.size} waiting request(s)"

        private fun successMessage(callbacksToNotify: List<(InitResult) -> Unit>) =
            "Initialization finished successfully, notifying ${callbacksToNotify.size} waiting request(s)"

        /**
         * The cast relies on this being called only from the non-success branch of finishInit.
         */
        private fun failureMessage(result: InitResult, callbacksToNotify: List<(InitResult) -> Unit>) =
            "Initialization failed (${(result as InitResult.Error).errorCode}: ${result.message}), " +
                "notifying ${callbacksToNotify.size} waiting request(s). Next initialize() call will retry"

        private fun notifyMediation(callback: (MediationResult) -> Unit, result: MediationResult) =
            callback(result)

        private fun droppedMessage(droppedCallbackCount: Int) =
            "Dropped $droppedCallbackCount pending mediation callback(s) due to initialization failure"
    }
}
