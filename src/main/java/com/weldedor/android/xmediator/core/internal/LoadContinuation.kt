package com.weldedor.android.xmediator.core.internal

internal class LoadContinuation(
    private val owner: CacheEntryLoader,
) {
    var entry: PlacementCacheKey? = null

    var result: Any? = null

    var flags: Int = 0

    fun resume(result: Any?): Any? {
        this.result = result
        // Sets the resume bit before re-entering the owner's state machine.
        flags = flags or Int.MIN_VALUE

        // Every argument except this continuation is null, so only this object's fields reach
        // load.
        return owner.load(null, null, null, this)
    }
}
