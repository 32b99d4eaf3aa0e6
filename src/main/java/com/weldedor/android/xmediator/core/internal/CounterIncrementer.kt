package com.weldedor.android.xmediator.core.internal

internal class CounterIncrementer(
    private val source: CpmHistoryRepository
) {

    // The next id follows the highest stored one, or starts at 0 when nothing is stored.
    suspend fun run() {
        // Example: a stored max id of 41 sets the sequence to 42.
        val maxId = source.dao.maxId()
        source.sequence.set((maxId ?: -1L) + 1L)
    }
}
