package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * A countdown that only runs while the app is in the foreground and the device is online: the
 * remaining time is kept while paused and the countdown resumes from it.
 */
class ResumableTimer(
    private val scope: CoroutineScope,
    val tag: String,
    uuid: String,
    initializationController: InitializationController,
) {
    val label = "$tag($uuid)"

    /**
     * The countdown's step: the remaining time is checked every delayMs.
     */
    val delayMs = 100L
    val remainingMs = AtomicLong(0L)

    @Volatile
    var job: Job? = null

    @Volatile
    var pendingAction: (() -> Unit)? = null

    @Volatile
    var visible = true

    @Volatile
    var connected = initializationController.isReady()

    init {
        AppVisibilityState().visibilityFlow.onEach {
            visible = it != AppVisibility.Background
            log { "$tag visibility changed: visible=$visible, remaining=${remainingMs.get()} ms" }
            refresh()
        }.launchIn(scope)
        initializationController.observeState().onEach {
            ConnectivityChangedSuspendLambda(this)(it)
        }.launchIn(scope)
    }

    /**
     * Runs action once delayMillis have counted down; a pending countdown is replaced.
     */
    fun start(delayMillis: Long, action: () -> Unit) {
        job?.cancel()
        remainingMs.set(delayMillis)
        pendingAction = action
        refresh()
    }

    /**
     * Pauses the countdown when the app is in the background or offline, and resumes it when both
     * allow it again.
     */
    fun refresh() {
        val action = pendingAction ?: return
        if (visible && connected) {
            if (job?.isActive != true) {
                job = scope.launch { runTriggerLoop(action) }
            }
        } else {
            job?.cancel()
            job = null
        }
    }

    fun stop() {
        job?.cancel()
        job = null
        pendingAction = null
        remainingMs.set(0L)
    }

    fun log(message: () -> String) {
        XMediatorLogger.debug(Category.timer) { "$label ${message()}" }
    }
}

internal val Category.Companion.timer: Category
    get() = Category("TIMER")
