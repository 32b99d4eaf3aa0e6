/*
 * Starts collecting the app visibility flow as soon as the service is built, in its own scope on
 * the cache dispatcher. Going to the background disables every registered task and cancels its
 * job. Any other visibility state re-enables each task and, when its job is not active, retries it
 * with its stored params and action. Tasks take part only while they are in retryTasks.
 */
package com.drabenex.xmediator.core.domain.buffer

import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.buffer.utils.BufferTask
import com.drabenex.xmediator.core.utils.AppDispatchers
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * This class handles the retry of [BufferTask]s and resumes the tasks when the app is brought back on the foreground
 * and pauses the tasks when the app is sent to background.
 */
internal class RetryService(
    appVisibility: AppVisibilityState,
    dispatchers: AppDispatchers,
    internal val logger: ((String) -> Unit)? = null,
) {

    /**
     * A copy-on-write list lets tasks be added or removed while the visibility handler iterates,
     * because each forEach walks a snapshot.
     */
    internal val retryTasks = CopyOnWriteArrayList<BufferTask>()
    internal val scope = CoroutineScope(Job() + dispatchers.cacheLazy.value)

    init {
        appVisibility.visibilityFlow
            .onEach { currentAppVisibility ->
                when (currentAppVisibility) {
                    AppVisibility.Background -> {
                        logger?.invoke("RetryService is paused")
                        retryTasks.forEach { retryTask ->
                            retryTask.enabled = false
                            retryTask.job?.cancel()
                        }
                    }

                    else -> {
                        logger?.invoke("RetryService is resumed")
                        retryTasks.forEach { retryTask ->
                            retryTask.enabled = true
                            // A task whose job is still running is left alone, so no second retry
                            // starts alongside it.
                            if (retryTask.job?.isActive == true) {
                                return@forEach
                            }
                            // A task with no action is only re-enabled and is not retried.
                            retryTask.action?.let { retryTask.retry(retryTask.params.get(), it) }
                        }
                    }
                }
            }.launchIn(scope)
    }
}
