/*
 * Turns an incoming event into a batch of tasks run on coroutines in the scope supplied as an
 * AdStateScopeObserver. processEvent looks up the event's task bucket. Without a bucket name it
 * dispatches straight away. With a name it first asks the event callback for permission and
 * resumes through an EventFilterRecord. dispatchSequentially and runEventTasks wrap params as
 * EventTask objects for runTasks, which runs them as lazy async jobs and then calls a completion
 * function.
 */
package io.bidmachine.rendering.internal.event

import app.animation.AnimationParams
import app.animation.EventTaskBucket
import app.animation.EventTaskParams
import games.my.mrgs.internal.payautotracker.google.d_2
import io.bidmachine.rendering.internal.CallbackTask
import io.bidmachine.rendering.internal.CoroutineDispatchers
import io.bidmachine.rendering.internal.ErrorHandler
import io.bidmachine.rendering.internal.state.AdStateScopeObserver
import io.bidmachine.rendering.model.EventTaskType
import io.bidmachine.rendering.model.EventType
import io.bidmachine.rendering.model.ExecutionMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import stategroup.StateGroupController

class EventDispatcher(
    val sourceName: String,
    val stateGroupController: StateGroupController,
    val eventCallbackProcessor: EventCallbackProcessor,
    coroutineScope: AdStateScopeObserver,
    val coroutineDispatchers: CoroutineDispatchers,
    val eventTaskConfigs: Map<EventType, EventTaskBucket>?
) {

    val coroutineScope: CoroutineScope = coroutineScope

    fun processEvent(eventType: EventType, payload: Any?, initialParams: List<EventTaskParams>?) {
        coroutineScope.launch(coroutineDispatchers.eventDispatcher()) {
            // A null config map or a missing bucket for this event type drops the event silently.
            val bucket = eventTaskConfigs?.get(eventType) ?: return@launch
            val eventTaskBucketParamsList = bucket.eventTaskBucketParamsList
            val requestPermissionUrl = bucket.name
            // A null or blank bucket name skips the permission step and dispatches the bucket's
            // params directly.
            if (requestPermissionUrl.isNullOrBlank()) {
                dispatchSequentially(eventType, eventTaskBucketParamsList, initialParams)
            } else {
                val callData = payload?.toString()
                // When called, this record dispatches either the list handed back to it or, on
                // null, this bucket's own params.
                val callback = EventFilterRecord(this@EventDispatcher, eventType, eventTaskBucketParamsList, initialParams)
                try {
                    val taskType = EventTaskType.RequestPermission
                    if (requestPermissionUrl.isBlank()) {
                        EventCallbackProcessor.logInvalidParameter(taskType, eventType, "request permission url")
                        callback(null)
                    } else {
                        eventCallbackProcessor.logEventTask(taskType, eventType, RequestPermissionMessage(requestPermissionUrl))
                        // Dispatch resumes only when the receiver invokes callback; until then no
                        // tasks run for this event.
                        eventCallbackProcessor.eventCallback.onRequestPermission(
                            eventCallbackProcessor.eventSource, eventType, callData,
                            eventTaskBucketParamsList, requestPermissionUrl, callback)
                    }
                } catch (e: Throwable) {
                    // On any failure the callback still runs with null, so the unfiltered bucket
                    // params dispatch anyway; a second failure is swallowed.
                    ErrorHandler.handle(e)
                    try {
                        callback(null)
                    } catch (ignored: Throwable) {
                    }
                }
            }
        }
    }

    fun dispatchSequentially(
        type: EventType,
        eventTaskList: List<AnimationParams>,
        initialParams: List<EventTaskParams>?) {
        // Every param becomes one EventTask, and the completion function here does nothing.
        runTasks(ExecutionMode.Sequence, eventTaskList.map { EventTask(this, it, type, initialParams, 0) }) {
        }
    }

    fun runTasks(
        mode: ExecutionMode,
        list: List<CallbackTask>,
        function: () -> Unit) {
        coroutineScope.launch(coroutineDispatchers.taskDispatcher()) {
            // Tasks start lazily and only run once awaited
            val jobList = list.map { task ->
                coroutineScope.async(coroutineDispatchers.taskDispatcher(), CoroutineStart.LAZY) {
                    try {
                        // The task receives the continuation wrapped in d_2, and this job stays
                        // suspended until that continuation is resumed or cancelled; any thrown
                        // error becomes a null result.
                        suspendCancellableCoroutine<Unit> { continuation -> task.execute(d_2(continuation)) }
                    } catch (e: Throwable) {
                        null
                    }
                }
            }
            try {
                // Sequence awaits the lazy jobs one by one, so each starts only after the previous
                // ends; other modes use awaitAll, which starts them all together.
                when (mode) {
                    ExecutionMode.Sequence -> jobList.forEach {
                        // A failed task does not stop the following ones
                        try {
                            it.await()
                        } catch (e: Throwable) {
                        }
                    }
                    else -> jobList.awaitAll()
                }
            } catch (e: Throwable) {
            }
            // Runs after every job has finished or failed, even when waiting threw.
            function()
        }
    }

    fun runEventTasks(
        eventTaskParamList: List<EventTaskParams>,
        mode: ExecutionMode,
        eventType: EventType,
        bucketParamList: List<AnimationParams>?,
        function: () -> Unit) {
        // Builds tasks from per-task params with a different EventTask constructor than
        // dispatchSequentially, passing along the optional bucket params.
        val list2 = eventTaskParamList.map(fun(it: EventTaskParams): EventTask {
            return EventTask(this@EventDispatcher, eventType, it, bucketParamList)
        })
        runTasks(mode, list2, function)
    }
}
