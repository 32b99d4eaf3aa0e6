/*
 * Records each finished algorithm task on its screenshot task and, after the last running one
 * finishes uncancelled, passes all collected results to that task's callback.
 */
package io.bidmachine.rendering.internal.detector.brokencreative

import app.animation.AdCacheAccessor

internal class AlgorithmResultCallback(
    private val detectionTask: ScreenshotDetectionTask,
) : (AlgorithmTask, AdCacheAccessor?) -> Unit {

    override fun invoke(
        algorithmTask: AlgorithmTask,
        result: AdCacheAccessor?
    ) = with(detectionTask) {
        result?.let { completedResults.add(it) }
        runningTasks.remove(algorithmTask)
        if (runningTasks.isEmpty() && !cancelled.get()) callback(completedResults)
    }
}
