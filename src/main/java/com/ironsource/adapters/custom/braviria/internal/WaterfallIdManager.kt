/*
 * Lazily creates one random UUID and returns its string form. Every getOrCreate call returns that
 * same id until reset clears it, and the next call after that creates a fresh one.
 */
package com.ironsource.adapters.custom.braviria.internal

import java.util.UUID

class WaterfallIdManager {

    @Volatile
    private var uuid: UUID? = null

    // Double-checked locking; the returned value is the one read or created here
    fun getOrCreate(): String? {
        var current = uuid
        if (current == null) {
            synchronized(this) {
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
            synchronized(this) { uuid = null }
        }
    }
}
