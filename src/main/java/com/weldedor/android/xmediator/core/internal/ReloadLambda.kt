/*
 * Calls the controller's loadInstance with the stored failure while holding the controller's lock.
 */
package com.weldedor.android.xmediator.core.internal

internal class ReloadLambda(private val controller: AdWaterfallController, private val failure: LoadFailure) {
    suspend operator fun invoke() {
        with(controller) {
            lock.withLock("") {
                loadInstance(failure)
            }
        }
    }
}
