/*
 * Runs a repeating background read loop for subclasses. onAttach stores a ReadResult holding the
 * rules, the interval and a listener. onEnable then starts a coroutine that calls the abstract
 * readRule for each rule, wraps each value or exception in ReaderCallback.Data and passes the list
 * to the listener. Data must be attached before onEnable, otherwise no loop starts; onDisable
 * cancels the loop while the scope stays usable for a later onEnable.
 */
package io.bidmachine.analytics.internal.reader

import android.content.Context

import io.bidmachine.analytics.ReaderConfig
import io.bidmachine.analytics.internal.errors.ReadErrorInfo
import io.bidmachine.analytics.internal.lifecycle.ModuleLifecycle
import io.bidmachine.analytics.internal.lifecycle.ReaderCallback
import io.bidmachine.analytics.internal.util.DispatcherProvider
import io.bidmachine.analytics.internal.util.messageOf

import java.io.FileNotFoundException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal abstract class BaseReader : ModuleLifecycle() {

    private var result: ReadResult? = null

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later launches still
     * work; reads run on the IO dispatcher.
     */
    val scope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + DispatcherProvider.instance.ioDispatcher)
    }

    /**
     * Handle to the current loop; onEnable cancels any old one before replacing it.
     */
    private var job: Job? = null

    override fun onAttach(data: Any) {
        // Data that is not a ReadResult makes this cast throw.
        setResult(data as ReadResult)
    }

    /**
     * Subclasses may return false to keep reading while withholding results from the listener; it
     * is checked every round.
     */
    open fun shouldReport(): Boolean = true

    override fun onDisable(context: Context) {
        job?.cancel()
    }

    override fun onEnable(context: Context) {
        job?.cancel()
        // The result is captured here, so a later setResult only takes effect on the next
        // onEnable; with nothing attached the method returns after cancelling and no loop runs.
        val currentResult = result ?: return
        // Reads every rule, reports the results, then waits before the next round.
        job = scope.launch {
            while (isActive) {
                // Rules are read one after another in list order, so results match rules index for
                // index; an empty rule list reports an empty list each round.
                val results = currentResult.rules.map { rule -> readRuleSafely(rule) }
                if (shouldReport()) {
                    currentResult.listener.onResult(results)
                }
                // The wait follows reporting, so the first round runs at once; with delayMillis
                // 60000, rounds start about a minute plus read time apart, and cancelling during
                // the wait ends the loop.
                delay(currentResult.delayMillis)
            }
        }
    }

    /**
     * Also used by onAttach; it does not restart a running loop.
     */
    fun setResult(result: ReadResult) {
        this.result = result
    }

    class ReadResult(
        val delayMillis: Long,
        val rules: List<ReaderConfig.Rule>,
        val listener: ReaderCallback
    )

    /**
     * A null return is reported as READER_INVALID with an empty message, and thrown exceptions are
     * classified in readRuleSafely.
     */
    abstract suspend fun readRule(rule: ReaderConfig.Rule): String?

    private suspend fun readRuleSafely(rule: ReaderConfig.Rule): ReaderCallback.Data {
        val result = kotlin.runCatching { readRule(rule) }
        /**
         * A non-null value gives data with no error; a failure picks its reason by exception type
         * in this order: FileNotFoundException to READER_NO_CONTENT, SecurityException to
         * READER_NO_ACCESS, IllegalStateException to READER_BAD_CONTENT, anything else to
         * READER_INVALID.
         */
        return result.fold(
            onSuccess = { data ->
                if (data != null) {
                    ReaderCallback.Data(rule, data, null)
                } else {
                    ReaderCallback.Data(rule, null, makeError(ReadErrorInfo.Reason.READER_INVALID))
                }
            },
            onFailure = { error ->
                // Cancellation has to reach the coroutine instead of being reported as a read error.
                if (error is CancellationException) {
                    throw error
                }
                val info = when (error) {
                    is FileNotFoundException -> makeError(ReadErrorInfo.Reason.READER_NO_CONTENT, error)
                    is SecurityException -> makeError(ReadErrorInfo.Reason.READER_NO_ACCESS, error)
                    is IllegalStateException -> makeError(ReadErrorInfo.Reason.READER_BAD_CONTENT, error)
                    else -> makeError(ReadErrorInfo.Reason.READER_INVALID, error)
                }
                ReaderCallback.Data(rule, null, info)
            }
        )
    }

    /**
     * Tags the error with this reader's getName(); the message is an empty string when no
     * exception is given.
     */
    private fun makeError(
        reason: ReadErrorInfo.Reason,
        error: Throwable? = null
    ): ReadErrorInfo {
        return ReadErrorInfo(
            readerName = getName(),
            reason = reason,
            message = error?.messageOf() ?: ""
        )
    }

}
