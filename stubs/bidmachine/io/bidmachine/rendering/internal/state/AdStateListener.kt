// Stand-in for the BidMachine SDK's ad state observer contract and the events AdState reports.
package io.bidmachine.rendering.internal.state

internal interface AdStateListener {
    enum class AdStateEvent {
        LoadingStarted, Loaded, FailedToLoad, Appeared, Disappeared, CommitVisible, Shown, Destroyed
    }

    fun onStateChanged(source: AdState, event: AdStateEvent)
}
