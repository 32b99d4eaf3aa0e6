/*
 * Runs one step of an event's animation, or a single event action, and passes control on through a
 * lambda that calls listener.a. A kind-0 task compares the animation's state groups with those
 * held by the owner's state-group controller. If they match, it asks the owner to run three child
 * tasks in sequence, kinds 1, 2 and 3, all built from the same parameters. Those child tasks hand
 * the before, main and after parameter lists to the owner's runEventTasks. A kind-4 task reads its
 * EventTaskParams and dispatches on the task type's ordinal to the owner's event callback
 * processor.
 */
package io.bidmachine.rendering.internal.event

import app.animation.AnimationParams
import app.animation.EventTaskParams
import io.bidmachine.rendering.internal.Logger2
import io.bidmachine.rendering.internal.Processable
import io.bidmachine.rendering.internal.controller.AdControllerEventAdapter
import io.bidmachine.rendering.internal.controller.RenderPhaseController
import io.bidmachine.rendering.model.EventType
import io.bidmachine.rendering.model.ExecutionMode
import games.my.mrgs.internal.payautotracker.google.d_2

/**
 * Implements Processable so the dispatcher can handle it like its other tasks; every field is a
 * val set once by a constructor.
 */
internal class EventTask : Processable {

    private val owner: EventDispatcher
    private val eventType: EventType
    private val events: List<Any?>
    /**
     * Holds AnimationParams for kinds 0 to 3 and EventTaskParams for kind 4; process casts it by
     * kind, so whoever builds a task must keep kind and params type paired.
     */
    private val params: Any

    // 0: checks the state groups and runs kinds 1..3 in sequence;
    // 1..3: before, main and after task lists; 4: a single event task
    private val kind: Int

    /**
     * Builds a kind-4 task that runs one event action; the kind is fixed here, so callers cannot
     * choose it.
     */
    constructor(
        owner: EventDispatcher,
        eventType: EventType,
        eventTaskParams: EventTaskParams,
        events: List<Any?>
    ) {
        kind = 4
        this.owner = owner
        this.eventType = eventType
        params = eventTaskParams
        this.events = events
    }

    /**
     * Builds a task of any kind over animation parameters; the kind-0 branch below uses it to
     * create its kind 1 to 3 children.
     */
    constructor(
        owner: EventDispatcher,
        params: AnimationParams,
        eventType: EventType,
        events: List<Any?>,
        kind: Int
    ) {
        this.kind = kind
        this.owner = owner
        this.params = params
        this.eventType = eventType
        this.events = events
    }

    /**
     * Picks its work by kind; no branch returns a value, and the listener is passed on inside a
     * lambda to whichever owner method or callback continues the work.
     */
    override fun process(listener: d_2) {
        when (kind) {
            0 -> {
                val p = params as AnimationParams
                val stateGroupController = owner.stateGroupController
                val groups = p.stateGroups

                // An empty group list means no restriction; otherwise one match is enough. With
                // groups ["default"] the task runs whatever the controller holds, and with
                // ["intro"] it runs only if the controller's groups contain "intro".
                val isAllowed = if (groups.isEmpty()) {
                    true
                } else {
                    // The lookup holds the monitor of the controller's groups collection, so it
                    // does not interleave with other code that locks the same object while
                    // changing it.
                    synchronized(stateGroupController.groups) {
                        groups.any { g ->
                            g == "default" || stateGroupController.groups.contains(g)
                        }
                    }
                }

                if (isAllowed) {
                    // Sequence mode keeps the before, main and after lists in that order, and the
                    // lambda calling listener.a is handed to runTasks as its last argument.
                    owner.runTasks(
                        ExecutionMode.Sequence,
                        listOf(
                            EventTask(owner, p, eventType, events, 1),
                            EventTask(owner, p, eventType, events, 2),
                            EventTask(owner, p, eventType, events, 3)
                        ),
                        { listener.a() }
                    )
                } else {
                    // When no group matches, the whole animation is skipped, but listener.a is
                    // still called directly.
                    listener.a()
                }
            }
            1 -> {
                val p = params as AnimationParams
                // The before list always runs in Parallel mode, whatever executionMode the
                // animation sets.
                owner.runEventTasks(
                    p.beforeEventTaskParamsList,
                    ExecutionMode.Parallel,
                    eventType,
                    events,
                    { listener.a() }
                )
            }
            2 -> {
                val p = params as AnimationParams
                // Only the main list uses the animation's own executionMode.
                owner.runEventTasks(
                    p.eventTaskParamsList,
                    p.executionMode,
                    eventType,
                    events,
                    { listener.a() }
                )
            }
            3 -> {
                val p = params as AnimationParams
                // Like the before list, the after list is forced to Parallel.
                owner.runEventTasks(
                    p.afterEventTaskParamsList,
                    ExecutionMode.Parallel,
                    eventType,
                    events,
                    { listener.a() }
                )
            }
            else -> {
                // Any kind outside 0 to 3 lands here, and params must then be an EventTaskParams.
                val task = params as EventTaskParams
                val callback = owner.eventCallbackProcessor

                // One lambda is shared by every dispatch branch and by the error path, so each
                // path reaches listener.a through the same function.
                val result = { listener.a() }
                val type = task.eventTaskType
                val target = task.target
                val value = task.value

                // The adapter is read before the try block, so an exception thrown here is not
                // caught below and leaves process.
                val adapter: AdControllerEventAdapter = callback.adapter

                try {
                    // Each task type is handled by its own method, picked by the type's ordinal
                    when (type.ordinal) {
                        0 -> {
                            callback.processTaskType0(type, eventType, value, result)
                        }
                        1 -> {
                            callback.processTaskType1(type, eventType, value, events, result)
                        }
                        2 -> {
                            callback.processTaskType2(type, eventType, value, events, result)
                        }
                        3 -> {
                            callback.processTaskType3(type, eventType, task.animationParams, result)
                        }
                        4 -> {
                            callback.processTaskType4(type, eventType, task.animationParams, result)
                        }
                        5 -> {
                            callback.processTaskType5(type, eventType, target, events, result)
                        }
                        6 -> {
                            callback.processTaskType6(type, eventType, target, events, result)
                        }
                        7 -> {
                            callback.processTaskType7(type, eventType, target, result)
                        }
                        8 -> {
                            callback.processTaskType8(type, eventType, target, task.animationParams, result)
                        }
                        9 -> {
                            callback.processTaskType9(type, eventType, target, task.animationParams, result)
                        }
                        10 -> {
                            callback.processTaskType10(type, eventType, target, events, result)
                        }
                        11 -> {
                            callback.processTaskType11(type, eventType, target, value, result)
                        }
                        12 -> {
                            callback.processTaskType12(type, eventType, target, value, result)
                        }
                        13 -> {
                            callback.processTaskType13(type, eventType, target, value, events, result)
                        }
                        14 -> {
                            callback.processTaskType14(type, eventType, target, result)
                        }
                        15 -> {
                            callback.processTaskType15(type, eventType, target, value, result)
                        }
                        16 -> {
                            callback.processTaskType16(type, eventType, value, result)
                        }
                        17 -> {
                            callback.processTaskType17(type, eventType, value, result)
                        }
                        18 -> {
                            // Types 18 and 19 report the task with a null value before handing it
                            // to the render-phase controller's task listener.
                            callback.notifyTask(type, eventType, null)

                            // The adapter's controller must be a RenderPhaseController; any other
                            // controller makes this cast throw, and the catch below logs the error
                            // and calls result.
                            val controller = adapter.controller as RenderPhaseController
                            val taskListener = controller.taskListener
                            // Without a task listener, result is called directly so that
                            // listener.a is still reached.
                            if (taskListener != null) {
                                taskListener.processTaskType18(task.animationParams, result)
                            } else {
                                result()
                            }
                        }
                        19 -> {
                            callback.notifyTask(type, eventType, null)

                            val controller = adapter.controller as RenderPhaseController
                            val taskListener = controller.taskListener
                            if (taskListener != null) {
                                taskListener.processTaskType19(task.animationParams, result)
                            } else {
                                result()
                            }
                        }
                        20 -> {
                            // Type 20 uses no callback method: it only sends a User report through
                            // the static EventCallbackProcessor.report and then calls result at
                            // once.
                            EventCallbackProcessor.report(EventReportType.User)
                            result()
                        }
                        21 -> {
                            callback.processTaskType21(type, eventType, events, result)
                        }
                        22 -> {
                            callback.processTaskType22(type, eventType, target, result)
                        }
                        23 -> {
                            callback.processTaskType23(type, eventType, target, result)
                        }
                        24 -> {
                            callback.processTaskType24(
                                type,
                                eventType,
                                target,
                                value,
                                task.animationParams,
                                result
                            )
                        }
                        25 -> {
                            callback.processTaskType25(type, eventType, target, value, result)
                        }
                    }
                } catch (e: Throwable) {
                    // The error is logged before result is tried, so it is recorded even if result
                    // itself throws.
                    Logger2.logError(e)

                    // A failure of the callback itself is ignored
                    try {
                        result()
                    } catch (ignored: Throwable) {
                    }
                }
            }
        }
    }
}
