/*
 * Lazily creates one random UUID shared by all callers until reset() clears it, using
 * double-checked locking over a volatile field.
 */
package com.ironsource.adapters.custom.mrgs

import java.util.UUID

class WaterfallIdManager {
    @Volatile
    private var uuid: UUID? = null

    fun getOrCreate(): String? {
        var current = uuid
        if (current == null) {
            synchronized(this) {
                // Re-read under the lock so two racing callers cannot each create a different id.
                current = uuid
                if (current == null) {
                    uuid = UUID.randomUUID()
                    current = uuid
                }
            }
        }
        return current?.toString()
    }

    fun reset() {
        if (uuid != null) {
            synchronized(this) {
                uuid = null
            }
        }
    }
}
