package com.drabenex.xmediator.core.domain.rewarded.states

import com.drabenex.xmediator.core.domain.StateMachine

/**
 * The ad is on screen.
 */
internal object RewardedStateShowing : StateMachine.Transition<RewardedEvent> {
    override fun next(action: RewardedEvent): StateMachine.Transition<RewardedEvent>? = when (action) {
        RewardedEvent.Dismissed -> RewardedStateClosed
        RewardedEvent.FailedToShow -> RewardedStateClosed
        RewardedEvent.Destroy -> RewardedStateClosed
        else -> null
    }
}
