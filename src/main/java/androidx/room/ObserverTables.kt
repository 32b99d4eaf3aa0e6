package androidx.room

/**
 * Binds an invalidation observer to the ids and names of the tables it observes.
 */
internal class ObserverTables internal constructor(
    val observer: InvalidationObserver,
    val tableIds: IntArray,
    private val tableNames: Array<String>,
) {
    /**
     * Holds only the first name; it is read only when exactly one table is observed.
     */
    val tableSet = if (tableNames.isEmpty()) emptySet() else setOf(tableNames[0])

    init {
        // Ids and names are parallel arrays: name i belongs to id i.
        check(tableIds.size == tableNames.size)
    }

    fun notifyInvalidated(invalidatedTablesIds: Set<Int>) {
        return when (tableIds.size) {
            0 -> emptySet()
            // A single observed table reuses the prebuilt set.
            1 -> if (invalidatedTablesIds.contains(tableIds[0])) tableSet else emptySet()
            else -> buildSet {
                for (i in tableIds.indices) {
                    if (invalidatedTablesIds.contains(tableIds[i])) {
                        add(tableNames[i])
                    }
                }
            }
        }.let { invalidated ->
            if (invalidated.isNotEmpty()) {
                observer.notifyInvalidated(invalidated)
            }
        }
    }
}
