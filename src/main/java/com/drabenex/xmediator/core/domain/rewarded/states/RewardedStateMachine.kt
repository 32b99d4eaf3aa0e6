package com.drabenex.xmediator.core.domain.rewarded.states

import com.drabenex.xmediator.core.domain.StateMachine

/**
 * The life of one fullscreen ad object: Idle, Loading, Ready, Showing, then Closed for good. Events
 * that a state does not allow change nothing; the ones an app can cause report back through the
 * given callbacks.
 */
internal class RewardedStateMachine(
    loadErrorAlreadyUsed: () -> Unit,
    showAlreadyUsed: () -> Unit,
    showNotRequested: () -> Unit,
    showLoading: () -> Unit,
) {
    val machine = StateMachine<RewardedEvent>(RewardedStateIdle)

    init {
        machine.onTransition(RewardedStateShowing, RewardedEvent.Load, loadErrorAlreadyUsed)
        machine.onTransition(RewardedStateRewarded, RewardedEvent.Load, loadErrorAlreadyUsed)
        machine.onTransition(RewardedStateClosed, RewardedEvent.Load, loadErrorAlreadyUsed)
        machine.onTransition(RewardedStateShowing, RewardedEvent.Show, showAlreadyUsed)
        machine.onTransition(RewardedStateRewarded, RewardedEvent.Show, showAlreadyUsed)
        machine.onTransition(RewardedStateClosed, RewardedEvent.Show, showAlreadyUsed)
        machine.onTransition(RewardedStateIdle, RewardedEvent.Show, showNotRequested)
        machine.onTransition(RewardedStateLoading, RewardedEvent.Show, showLoading)
    }
}
