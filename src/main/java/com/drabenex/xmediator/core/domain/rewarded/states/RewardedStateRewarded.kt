package com.drabenex.xmediator.core.domain.rewarded.states

import com.drabenex.xmediator.core.domain.StateMachine

/**
 * The ad on screen has given its reward.
 */
internal object RewardedStateRewarded : StateMachine.Transition<RewardedEvent> {
    override fun next(action: RewardedEvent): StateMachine.Transition<RewardedEvent>? = when (action) {
        RewardedEvent.Dismissed -> RewardedStateClosed
        RewardedEvent.FailedToShow -> RewardedStateClosed
        RewardedEvent.Destroy -> RewardedStateClosed
        else -> null
    }
}
