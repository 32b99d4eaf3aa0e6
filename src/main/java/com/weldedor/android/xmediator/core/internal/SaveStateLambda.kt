/*
 * Each invoke increments the session count in the given SessionTracker.
 */
package com.weldedor.android.xmediator.core.internal

internal class SaveStateLambda(private val store: SessionTracker) {
    suspend operator fun invoke() {
        store.incrementSessionCount()
    }
}
