package com.drabenex.xmediator.core.domain.rewarded.states

import com.drabenex.xmediator.core.domain.StateMachine

/**
 * An ad is loaded and can be shown.
 */
internal object ReadyState : StateMachine.Transition<RewardedEvent> {
    override fun next(action: RewardedEvent): StateMachine.Transition<RewardedEvent>? = when (action) {
        RewardedEvent.Show -> RewardedStateShowing
        RewardedEvent.Destroy -> RewardedStateClosed
        else -> null
    }
}
