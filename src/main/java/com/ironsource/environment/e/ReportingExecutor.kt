/*
 * A scheduled thread pool, sized by ThreadPoolConfig, that inspects each task after it runs and
 * surfaces failures. Direct throwables and failures stored inside completed futures are formatted,
 * then given to logMessage and reportError. Both of those are empty lambdas here. An interrupted
 * wait is only logged, and the thread's interrupt flag is restored.
 */
package com.ironsource.environment.e

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import threading.NamedThreadFactory

class ReportingExecutor : ScheduledThreadPoolExecutor(
    ThreadPoolConfig.poolSize(),
    NamedThreadFactory()
) {

    companion object {
        /**
         * For a message m this yields "com.ironsource.environment.e.ReportingExecutor
         * RuntimeException caught: m", since the class's fully qualified name is used.
         */
        private fun formatMessage(message: String): String {
            return "${ReportingExecutor::class.java.name} RuntimeException caught: $message"
        }
    }

    private val reportError: (throwable: Throwable?) -> Unit = {}
    private val logMessage: (message: String) -> Unit = {}

    // Failures of completed futures are only visible through get(), so unwrap them here.
    override fun afterExecute(task: Runnable?, throwable: Throwable?) {
        super.afterExecute(task, throwable)
        when {
            throwable != null -> {
                logMessage(formatMessage(throwable.toString()))
                reportError(throwable)
            }
            else -> if (task is Future<*> && task.isDone) {
                try {
                    // get() on a done future returns at once, rethrowing the task's stored failure
                    // or its cancellation.
                    task.get()
                } catch (runtimeException: CancellationException) {
                    logMessage(formatMessage(runtimeException.toString()))
                    reportError(runtimeException)
                } catch (runtimeException: ExecutionException) {
                    logMessage(formatMessage(runtimeException.toString()))
                    // The cause is reported, because ExecutionException only wraps the exception
                    // the task itself threw.
                    reportError(runtimeException.cause)
                } catch (runtimeException: InterruptedException) {
                    logMessage(formatMessage(runtimeException.toString()))
                    // Restores the interrupt status that catching InterruptedException cleared.
                    Thread.currentThread().interrupt()
                }
            }
        }
    }
}
