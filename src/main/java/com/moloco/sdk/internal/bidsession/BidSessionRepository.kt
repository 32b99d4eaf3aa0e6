/*
 * Keeps one bid session that expires after an idle limit, resumes it from a JSON record in
 * DataStoreService, and saves each change in the background. An enable call from
 * setEnabledAndRestore, or the first touchWithFallback, bumps a generation number and marks a
 * restore pending. touchSession refuses to touch until restoreFromPersisted or
 * clearRestoreIfCurrent releases that restore. Most state sits under the object's monitor, while
 * persist runs on the injected scope and orders its saves with a coroutine Mutex. Generations let
 * a restore that ends after a later enable or disable be ignored.
 */
package com.moloco.sdk.internal.bidsession

import com.moloco.sdk.acm.CountEvent
import com.moloco.sdk.acm.recorder.MetricsRecorder
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.client_metrics_data.MetricEventType
import com.moloco.sdk.internal.scheduling.dispatcherProvider
import com.moloco.sdk.internal.services.DataStoreService
import com.moloco.sdk.internal.services.TimeProvider
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Thread-safe bid session repository with lifecycle-driven session state.
 */
internal class BidSessionRepository(
    private val dataStoreService: DataStoreService,
    private val timeProvider: TimeProvider,
    private val metricsRecorder: MetricsRecorder = MetricsRecorder.withNoMediation(),
    private val scope: CoroutineScope = CoroutineScope(dispatcherProvider().io + SupervisorJob()),
) {
    /**
     * Result of prepareFallbackTouch. A non-null fallbackGeneration means the caller must run the
     * restore itself; otherwise restoreCompletion, if set, is the pending restore to await. The
     * two are never both non-null.
     */
    data class FallbackTouchPreparation(
        val fallbackGeneration: Int?,
        val restoreCompletion: CompletableDeferred<Unit>?,
    )

    /**
     * JSON shape of the record stored under STORE_KEY; restoreFromPersisted drops a record whose
     * sessionId does not round-trip through UUID.
     */
    @Serializable
    data class SessionData(
        val sessionId: String,
        val createdAtMs: Long,
        val updatedAtMs: Long
    )

    companion object {
        private const val STORE_KEY = "bid_session_store"
        private const val LOG_TAG = "BidSessionRepository"
    }

    /**
     * Orders the background saves; it is separate from the monitor, so a save holds the monitor
     * only while reading its snapshot.
     */
    private val mutex = Mutex()

    // Session state guarded by `this` monitor.

    private var started: Boolean = false

    /**
     * Copies the enabled flag of the latest enable or disable call; while false, no session is
     * created or returned.
     */
    private var active: Boolean = false

    /**
     * Idle limit read by isExpired; replaced on every enable or disable call.
     */
    private var maxIdleMs: Long = 0L

    private var session: Transport? = null

    /**
     * Only incrementSessionCounter changes this; touches return it unchanged.
     */
    private var sessionCounter: Long = 0L

    /**
     * Bumped on every enable or disable; a restore carries the value it started with and is
     * dropped once the value has moved on.
     */
    private var generation: Int = 0

    /**
     * True from an enable call until its restore is released; touchSession returns null meanwhile.
     */
    private var fallbackPending: Boolean = false

    /**
     * Completed when the pending restore ends or is superseded, which wakes callers waiting in
     * touchWithFallback.
     */
    private var restoreCompletion: CompletableDeferred<Unit>? = null

    /**
     * A time at or before the last update counts as fresh, and an elapsed time that overflows Long
     * counts as expired. With maxIdleMs 1_800_000 and lastUpdateMs 1_000, nowMs 1_801_000 gives
     * exactly 1_800_000 and is still live, while 1_801_001 is expired.
     */
    fun isExpired(lastUpdateMs: Long, nowMs: Long): Boolean {
        if (nowMs <= lastUpdateMs) return false
        val elapsedMs = try {
            Math.subtractExact(nowMs, lastUpdateMs)
        } catch (_: ArithmeticException) {
            return true
        }
        return elapsedMs > maxIdleMs
    }

    /**
     * Reads the session under the monitor, because persist calls this from a coroutine that does
     * not hold it.
     */
    private fun getSessionData(): SessionData? {
        val snapshot = synchronized(this) { session }
        return snapshot?.let {
            SessionData(
                sessionId = it.id,
                createdAtMs = it.startedAtMs,
                updatedAtMs = it.lastActivityMs
            )
        }
    }

    /**
     * Touches the active session, persists the updated snapshot and returns the session counter.
     *
     * Returns `null` while a generation-bound fallback restore is still pending.
     */
    @Synchronized
    fun touchSession(): Long? {
        // Without this check, a session created here would make restoreFromPersisted skip the
        // stored record, and persist would overwrite that record.
        if (fallbackPending) return null

        rotateSessionState()
        // The counter is returned even when rotateSessionState did nothing because the repository
        // is not started or not active.
        return sessionCounter
    }

    fun getActiveSession(): Transport? =
        synchronized(this) { session.takeIf { started && active } }

    @Synchronized
    fun getSessionSnapshot(): Long {
        return sessionCounter
    }

    /**
     * Before any enable call, this enables with an idle limit of 1_800_000 ms and hands the new
     * generation to the caller. After that, it only returns the pending restore, which may be
     * none.
     */
    fun prepareFallbackTouch(): FallbackTouchPreparation = synchronized(this) {
        if (!started) {
            return FallbackTouchPreparation(
                fallbackGeneration = setEnabledAndGetGeneration(enabled = true, maxIdleMs = 1_800_000L),
                restoreCompletion = null,
            )
        }

        FallbackTouchPreparation(
            fallbackGeneration = null,
            restoreCompletion = restoreCompletion,
        )
    }

    /**
     * A disable returns no generation, so no restore runs. It still wakes anyone waiting on the
     * previous restore.
     */
    suspend fun setEnabledAndRestore(enabled: Boolean, maxIdleMs: Long) {
        val restoreGeneration = synchronized(this) {
            setEnabledAndGetGeneration(enabled = enabled, maxIdleMs = maxIdleMs)
        }
        if (restoreGeneration != null) {
            restore(restoreGeneration = restoreGeneration)
        }
    }

    /**
     * Loops because another enable call can start a new restore between the wait and the touch,
     * making touchSession return null. When the repository is disabled, touchSession returns the
     * counter without a session.
     */
    suspend fun touchWithFallback(): Long {
        while (true) {
            val fallbackTouchPreparation = prepareFallbackTouch()
            val fallbackGeneration = fallbackTouchPreparation.fallbackGeneration
            if (fallbackGeneration != null) {
                restore(restoreGeneration = fallbackGeneration)
            } else {
                fallbackTouchPreparation.restoreCompletion?.await()
            }
            touchSession()?.let { return it }
        }
    }

    @Synchronized
    fun incrementSessionCounter() {
        sessionCounter += 1
    }

    /**
     * Caller must hold the monitor. The old completion is completed only after the new state is
     * set, so woken waiters that retry see the new pending restore.
     */
    private fun setEnabledAndGetGeneration(enabled: Boolean, maxIdleMs: Long): Int? {
        val previousRestoreCompletion = restoreCompletion
        started = true
        active = enabled
        this.maxIdleMs = maxIdleMs
        val requestedGeneration = ++generation

        if (!enabled) {
            session = null
            fallbackPending = false
            restoreCompletion = null
            previousRestoreCompletion?.complete(Unit)
            return null
        }

        fallbackPending = true
        restoreCompletion = CompletableDeferred()
        previousRestoreCompletion?.complete(Unit)
        return requestedGeneration
    }

    /**
     * Loads outside the monitor. On cancellation or a read error, it releases waiters only if its
     * generation is still current, so a superseded restore never clears a newer one's pending
     * state.
     */
    private suspend fun restore(restoreGeneration: Int) {
        val persisted: String? = try {
            dataStoreService.load(STORE_KEY)
        } catch (incoming: CancellationException) {
            clearRestoreIfCurrent(restoreGeneration)
            throw incoming
        } catch (error: Exception) {
            MolocoLogger.error(LOG_TAG, "Error reading persisted bid session", error)
            clearRestoreIfCurrent(restoreGeneration)
            return
        }
        restoreFromPersisted(persisted = persisted, generation = restoreGeneration)
    }

    @Synchronized
    private fun rotateSessionState() {
        if (!started || !active) return

        val now = timeProvider.nowMs()
        val currentSession = session

        if (currentSession == null || isExpired(currentSession.lastActivityMs, now)) {
            // A missing or expired session is not replaced while a restore is pending, so the
            // stored one can still be resumed.
            if (fallbackPending) return
            if (currentSession != null) {
                metricsRecorder.recordCountEvent(CountEvent(MetricEventType.BidSessionExpired.value))
            }
            metricsRecorder.recordCountEvent(CountEvent(MetricEventType.BidSessionStarted.value))

            val newSessionId = UUID.randomUUID().toString()
            session = Transport(
                id = newSessionId,
                startedAtMs = now,
                lastActivityMs = now
            )
        } else {
            session = currentSession.copy(lastActivityMs = now)
        }
        // Runs under the monitor but only launches a coroutine; the save happens later on scope.
        persist()
    }

    private fun persist() {
        scope.launch {
            mutex.withLock {
                try {
                    // The snapshot is taken when the save runs, not when it was launched, so each
                    // queued save writes the newest session.
                    val snapshot = getSessionData()
                    snapshot?.let { sessionData ->
                        val json = Json.encodeToString(value = sessionData)
                        dataStoreService.save(STORE_KEY, json)
                    }
                } catch (incoming: CancellationException) {
                    // Cancellation is rethrown so it is not logged as a save error.
                    throw incoming
                } catch (error: Exception) {
                    MolocoLogger.error(LOG_TAG, "Error persisting bid session", error)
                }
            }
        }
    }

    @Synchronized
    private fun restoreFromPersisted(persisted: String?, generation: Int) {
        // A stale generation returns before the try, so the newer restore keeps its pending state;
        // a disable call has already released waiters.
        if (generation != this.generation || !active) return

        try {
            // When a session already exists or no record is stored, state is left as it is, but
            // the finally block still releases waiters.
            if (session == null && persisted != null) {
                val sessionData = try {
                    Json.decodeFromString<SessionData>(persisted)
                } catch (e: Exception) {
                    MolocoLogger.error(LOG_TAG, "Error deserializing persisted bid session", e)
                    return
                }
                val restoredSessionId = try {
                    UUID.fromString(sessionData.sessionId)
                } catch (_: IllegalArgumentException) {
                    null
                }
                // The id must parse and print back equal, ignoring case, so any form that
                // UUID.fromString accepts but does not print the same way is dropped.
                if (restoredSessionId == null || !restoredSessionId.toString()
                        .equals(sessionData.sessionId, ignoreCase = true)
                ) {
                    MolocoLogger.error(LOG_TAG, "Discarding persisted bid session with invalid sessionId")
                    return
                }
                val now = timeProvider.nowMs()
                // An expired record is counted and dropped, so the next touch starts a new
                // session.
                if (isExpired(sessionData.updatedAtMs, now)) {
                    metricsRecorder.recordCountEvent(CountEvent(MetricEventType.BidSessionExpired.value))
                    return
                }
                // Keeps the stored timestamps instead of now, so the next touch measures idle time
                // from the stored update.
                session = Transport(
                    id = sessionData.sessionId,
                    startedAtMs = sessionData.createdAtMs,
                    lastActivityMs = sessionData.updatedAtMs
                )
                metricsRecorder.recordCountEvent(CountEvent(MetricEventType.BidSessionResumed.value))
            }
        } finally {
            // Always release waiters of this restore, whatever the outcome.
            releaseRestore()
        }
    }

    private fun clearRestoreIfCurrent(generation: Int) = synchronized(this) {
        if (generation == this.generation) {
            releaseRestore()
        }
    }

    /**
     * Caller must hold the monitor. The fields are cleared before completing, so woken callers
     * find no restore pending.
     */
    private fun releaseRestore() {
        fallbackPending = false
        val completion = restoreCompletion
        restoreCompletion = null
        completion?.complete(Unit)
    }
}
