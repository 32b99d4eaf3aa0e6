/*
 * Schedules a Runnable on a TaskManager either immediately or after a delay that is converted to
 * milliseconds first.
 */
package app.bidmachine

import io.bidmachine.util.taskmanager.TaskManager
import java.util.concurrent.TimeUnit

fun scheduleTask(manager: TaskManager, task: Runnable) {
    manager.schedule(task, 0L)
}

fun scheduleTaskDelayed(manager: TaskManager, task: Runnable, delay: Long, timeUnit: TimeUnit) {
    manager.schedule(task, timeUnit.toMillis(delay))
}
