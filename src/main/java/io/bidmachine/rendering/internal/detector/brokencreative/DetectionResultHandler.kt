/*
 * Turns one round of algorithm results into a weighted verdict, records and forwards an event when
 * configured to, and decides whether the detector runs another round.
 */
package io.bidmachine.rendering.internal.detector.brokencreative

import app.animation.AdCacheAccessor
import app.animation.BrokenCreativeEvent
import io.bidmachine.rendering.internal.Logger
import io.bidmachine.rendering.internal.controller.AdController
import io.bidmachine.rendering.model.StopDetectorAfter
import java.util.concurrent.atomic.AtomicBoolean

internal class DetectionResultHandler(private val detector: BrokenCreativeDetector) : (List<AdCacheAccessor>) -> Unit {

    override fun invoke(algorithmsResults: List<AdCacheAccessor>) = with(detector) {
        if (isActive()) {
            var totalWeight = 0.0 // Total weight of algorithms
            var brokenWeight = 0.0 // Broken weight of algorithms

            algorithmsResults.forEach { result ->
                totalWeight += result.params.weight

                if (result.isBroken) {
                    brokenWeight += result.params.weight
                }
            }

            // Ratio of broken weight to total weight; for example weights 2 (broken) and 1 (valid)
            // give 2/3, about 0.67, which is broken at threshold 0.5. No results give 0, which is
            // broken only if threshold is 0 or less.
            val brokenThreshold = if (totalWeight == .0) .0 else brokenWeight / totalWeight
            val isBroken = brokenThreshold >= params.threshold

            // With onlyBrokenResults set, valid verdicts produce no event.
            if (!params.onlyBrokenResults || isBroken) {
                BrokenCreativeEvent(
                    isBroken = if (isBroken) 1.0 else .0,
                    adElementIndex = adElementIndex,
                    adElementName = adElementName,
                    processingTimeMs = System.currentTimeMillis() - startTime,
                    algorithmsResults = algorithmsResults
                ).run {
                    // Unless duplicates are allowed, an event equal to an already recorded one is
                    // neither stored nor sent.
                    if (params.allowDuplicates || !results.contains(this)) {
                        results.add(this)

                        // Rechecked so a detector stopped while the event was built sends nothing.
                        if (isActive()) {
                            Logger.log("BrokenCreativeDetector", "Notify detector result: %s", false, this)
                            val controller = listener.controller as AdController
                            // Events are not delivered once the controller is destroyed
                            if (!(controller.state.destroyed as AtomicBoolean).get()) {
                                controller.brokenCreativeEventListener?.onBrokenCreativeEvent(this)
                            }
                        }
                    }
                }
            }

            // stopAfter names the verdict that ends detection: Never always continues, while
            // BrokenCreative and ValidCreative mark the detector completed on the first broken or
            // valid verdict respectively.
            val shouldContinue = when (params.stopAfter) {
                StopDetectorAfter.Never -> true
                StopDetectorAfter.BrokenCreative -> !isBroken
                StopDetectorAfter.ValidCreative -> isBroken
            }
            if (shouldContinue) scheduleTask() else completed.set(true)
        }
    }
}
