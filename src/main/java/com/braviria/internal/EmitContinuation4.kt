/*
 * Suspends while emitting null through the owning ErrorEventCollector2's emit.
 */
package com.braviria.internal

internal class EmitContinuation4(private val owner: ErrorEventCollector2) {
    suspend fun run() {
        owner.emit(null)
    }
}
