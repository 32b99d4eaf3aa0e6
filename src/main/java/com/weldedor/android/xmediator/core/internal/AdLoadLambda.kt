package com.weldedor.android.xmediator.core.internal

/**
 * Runs the given ad request through the processor.
 */
internal class AdLoadLambda(
    private val loader: AdRequestProcessor,
    private val adRequest: Partner2) {
        /**
         * The start time is read on each call, not when this object is built.
         */
        suspend operator fun invoke() = loader.process(adRequest, loader.timeProvider.now())
    }
