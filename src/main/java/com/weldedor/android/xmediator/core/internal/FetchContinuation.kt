package com.weldedor.android.xmediator.core.internal

internal class FetchContinuation(
    private val owner: CrashCollector,
) {
    var items: List<Any?>? = null

    var result: Any? = null

    var flags: Int = 0

    /**
     * Stores the result, then re-enters collectNewCrashes with this continuation.
     */
    fun resume(result: Any?): Any? {
        this.result = result
        // Sets the resume bit before re-entering the owner's state machine.
        flags = flags or Int.MIN_VALUE

        return owner.collectNewCrashes(this)
    }
}
