// Stand-in for the Moloco SDK's crash delivery outcomes.
package com.moloco.sdk.internal.error.crash.delivery

sealed class DeliveryOutcome {
    object Delivered : DeliveryOutcome()

    /** Dropped for good; the stage names why. */
    class Failed(private val stage: String) : DeliveryOutcome() {
        fun reason(): String = stage
    }

    /** Left for later: not before notBeforeMs, or at the next pass when null. */
    class Deferred(val notBeforeMs: Long?) : DeliveryOutcome()
}
