package com.weldedor.android.xmediator.core.internal

class GroupedTopNetworks(
    private val repository: CpmHistoryRepository,
    private val placementId: String,
) {
    suspend fun run(): List<Map<String, Any?>> {
        val sinceSequence = repository.sequence.get()
        val entries = repository.dao.getEntries(placementId, sinceSequence, 3)
        // LinkedHashMap keeps groups in the order their counters first appear, and a null counter
        // forms a group of its own.
        val groupedByCounter = LinkedHashMap<Long?, MutableList<WaterfallNetwork>>()
        for (entry in entries) {
            groupedByCounter.getOrPut(entry.sessionCounter) { ArrayList() }.add(entry)
        }
        // Each group reports its first network and, when it has more than one, its last
        val groupedDetails = groupedByCounter.values.map { group ->
            if (group.size > 1) {
                mapOf(
                    "first" to mapOf("network" to group.first().network, "cpm" to group.first().ecpm),
                    "last" to mapOf("network" to group.last().network, "cpm" to group.last().ecpm),
                )
            } else {
                mapOf("first" to mapOf("network" to group.first().network, "cpm" to group.first().ecpm))
            }
        }
        return if (groupedDetails.isNotEmpty()) {
            // Caps the result at three groups, so five groups yield only the first three.
            groupedDetails.subList(0, minOf(3, groupedDetails.size))
        } else {
            emptyList()
        }
    }
}
