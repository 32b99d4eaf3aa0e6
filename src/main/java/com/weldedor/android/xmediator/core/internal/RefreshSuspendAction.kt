package com.weldedor.android.xmediator.core.internal

/**
 * Hands the current state of [owner] to its state store.
 */
private class RefreshSuspendAction(private val owner: RefreshController) {

    suspend fun run() {
        val stateStore = owner.stateStore
        // The state is read on each run, so the store gets the latest one.
        val state = owner.stateProvider.get()
        (stateStore as DefaultStateStore).update(state)
    }
}
