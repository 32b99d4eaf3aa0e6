package io.bidmachine.rendering.internal.meanbackground

import android.view.View
import io.bidmachine.rendering.internal.RenderingCoroutines
import io.bidmachine.util.JsonConverter
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import task.BackgroundTask

class MeanBackgroundProcessor(
    view: View,
    private val meanBackgroundExtractor: AgreementManager,
    private val performanceMeasurer: PerformanceMeasurer,
    private val onFallback: () -> Unit,
    private val onFinished: (Any) -> Unit
) : BackgroundTask() {

    private val timeoutMillis = 1000L
    /**
     * The processor holds the view weakly so it never keeps a detached view alive.
     */
    private val viewRef = WeakReference(view)

    override suspend fun extract(coroutineContext: CoroutineContext) {

        val extractionResult: Base64ContentEncoder? = performanceMeasurer.measure("Mean background extraction") {
            // If extraction runs past timeoutMillis, withTimeout cancels it and throws
            // TimeoutCancellationException; the catch below calls onFallback and yields null.
            try {
                withTimeout(timeoutMillis.milliseconds) {
                    // Null when the view has already been collected.
                    viewRef.get()?.let { view ->
                        return@withTimeout meanBackgroundExtractor.extract(coroutineContext, view)
                    }
                    null
                }
            } catch (e: TimeoutCancellationException) {
                withContext(coroutineContext + RenderingCoroutines.callbackDispatcher) {
                    onFallback()
                }
                null
            }
        }

        // A null result (collected view, or a timeout already reported above) skips both callbacks
        // here, but finish(true) still runs.
        extractionResult?.let { (cache, bitmap) ->
            bitmap?.let { JsonConverter.releaseBitmap(it) }
            withContext(coroutineContext + RenderingCoroutines.callbackDispatcher) {
                // onFinished returns Unit, so onFallback runs only when cache is null.
                cache?.let { onFinished(it) } ?: onFallback()
            }
        }
        finish(true)
    }
}
